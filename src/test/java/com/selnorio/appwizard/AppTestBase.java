/*
 * Base class for the app tests. Before each test it points the config URLs away from any server,
 * registers four packages with Robolectric's package manager and clears ShadowLog. Subclasses call
 * start() to build and resume LibMainAppActivity, and call settle() after any action that loads in
 * the background. They then read state through fragment(), names(), row() and logged(), which all
 * go through the current activity field.
 */
package com.selnorio.appwizard;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.minevex.libads.AdUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Shared setup: a few installed apps, a config server with no files, and a way to let loads finish. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Kept so that tests can recreate the activity; after that, activity must be reassigned from
     * it.
     */
    protected ActivityController<LibMainAppActivity> controller;
    protected LibMainAppActivity activity;

    @Before
    public void setUpApps() {
        AdUtils.CONFIG_BASE_URL = new File("target/no-config").toURI().toString();
        LibConstants.APPCONFIG_FILE_URL = null;
        // The packages are installed out of alphabetical order, so sorting is tested, and one is
        // not launchable, so filtering is tested.
        install("com.example.zeta", "Zeta", true);
        install("com.example.alpha", "alpha", true);
        install("com.example.beta", "Beta", true);
        install("com.example.service", "Service Only", false);
        // Clears the log, so logged() counts only lines written during this test.
        ShadowLog.clear();
    }

    /**
     * Registers the package with its label as the app name. A launchable package also gets a
     * main/launcher activity named pkg + ".Main", which is the component that tapping a row
     * starts.
     */
    protected static void install(String pkg, String label, boolean launchable) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.versionName = "1.0";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
        if (launchable) {
            ResolveInfo ri = new ResolveInfo();
            ri.activityInfo = new ActivityInfo();
            ri.activityInfo.packageName = pkg;
            ri.activityInfo.name = pkg + ".Main";
            ri.activityInfo.applicationInfo = pi.applicationInfo;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), ri);
        }
    }

    protected LibMainAppActivity start() {
        // setup() runs create, start, resume and makes the window visible before the loads are
        // settled.
        controller = Robolectric.buildActivity(LibMainAppActivity.class).setup();
        activity = controller.get();
        settle();
        return activity;
    }

    /** Waits for the loader and config threads and runs what they posted to the UI thread. */
    protected static void settle() {
        // Caps the wait at 200 rounds of 10 ms. If a thread is still alive after that, the method
        // returns anyway rather than failing. Each round first runs the main looper, which may
        // start or finish the threads it then checks.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = false;
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                String n = t.getName();
                // Only threads named "AppLoaderThread" or ending in "Config" count, so the method
                // waits only for those.
                busy |= t.isAlive() && (n.equals("AppLoaderThread") || n.endsWith("Config"));
            }
            if (!busy)
                break;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A last idle runs whatever the threads posted just before they ended.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected FragmentBase fragment(int tab) {
        // Reads the pager adapter's fragments array, indexed by tab: 0 is Installed and 1 is
        // Favorites.
        return ((TabsPagerAdapter) ((ViewPager) activity.findViewById(R.id.pager)).getAdapter()).fragments[tab];
    }

    /** The app names that a tab lists. */
    protected List<String> names(int tab) {
        List<String> names = new ArrayList<String>();
        ListAdapter adapter = fragment(tab).lv.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
            names.add(((FragmentBase.AppInfo) adapter.getItem(i)).getAppName());
        return names;
    }

    /** A row of a tab as its adapter makes it, with its listeners. */
    protected View row(int tab, int position) {
        ListView lv = fragment(tab).lv;
        // Passing a null convertView makes the adapter build a new view, so each call gives a
        // different row.
        return lv.getAdapter().getView(position, null, lv);
    }

    /** How many times the stand-in of an SDK logged a line holding text. */
    protected static int logged(String tag, String text) {
        int n = 0;
        // Counts by substring, so "banner load" matches every line that contains it, whatever
        // follows.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            if (item.msg.contains(text))
                n++;
        return n;
    }
}
