/*
 * Lists the favorite apps: each package name in the favorites preference set is resolved through
 * the PackageManager, and the base class turns the results into rows. A reload here also clears
 * the host's refresh flag.
 */
package com.selnorio.appwizard;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FragmentFavorites extends FragmentBase {

    @Override
    protected void updateRefreshNeeded() {
        local.setRefreshNeeded(false);
    }

    @Override
    protected List<PackageInfo> getPackageList(boolean getSysPackages) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(local);
        Set<String> storedFavs = prefs.getStringSet(LibConstants.FAVORITE_APPS, new HashSet<String>());
        ArrayList<PackageInfo> packList = new ArrayList<PackageInfo>();
        PackageInfo packInfo;
        // The getSysPackages argument is not used here; every stored name is looked up.
        for (String aname : storedFavs) {
            packInfo = null;
            try {
                packInfo = local.getPackageManager().getPackageInfo(aname,0);
            }
            catch (PackageManager.NameNotFoundException e) {
            } catch (Exception e) {
                Log.e("PROC:", e.getMessage());
                toastOnUiThread("Encountered Exception " + e.getMessage());
            }

            // A favorite that is no longer installed throws NameNotFoundException and is dropped
            // from the list, though its name stays in the stored set.
            if ( packInfo != null)
                packList.add(packInfo);
        }
        return packList;
    }

    @Override
    protected String getEmptyListMessage() {
        return "No Favorite Apps found. Please hit the green refresh button at the top to refresh this list.";

    }
}
