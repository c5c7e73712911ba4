/*
 * Lists all installed packages and shows a blocking progress dialog while each load runs.
 */
package com.selnorio.appwizard;

import android.app.ProgressDialog;
import android.content.pm.PackageInfo;

import java.util.List;

public class FragmentInstalled extends FragmentBase {

    @Override
    ProgressDialog getProgressDialog() {
        return  ProgressDialog.show(local, "Hold on...",
                "Loading your apps...", true);
    }

    @Override
    protected List<PackageInfo> getPackageList(boolean getSysPackages) {
        List<PackageInfo> packs = allPacksInfo;

        // Queries the PackageManager again only on the first load or when the host flags it;
        // otherwise it reuses allPacksInfo.
        if (allPacksInfo == null || local.isPackageRefreshNeeded() ) {
            packs = local.getPackageManager().getInstalledPackages(0);
            local.setPackageRefreshNeeded(false);
        }
        return packs;
    }
}
