/*
 * Behaviour tests for LibMainAppActivity. Each test calls start() from AppTestBase, which builds
 * the activity over the installed packages and then settles the background loads. The tests then
 * act through list rows, menu items, the back key and dialogs. They check the results in tab
 * fragments, started intents, toasts, preferences and ShadowLog line counts. After any action that
 * reloads a tab, settle() must run before names() is read.
 */
package com.selnorio.appwizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.sessionm.api.PortalButton;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

public class AppJobsTest extends AppTestBase {
    @Test
    public void installedListsLaunchableAppsSortedBehindAProgressDialog() {
        start();
        // Only the three launchable packages are listed, and "Service Only" is left out. They are
        // in plain String order, so the capitalised labels come before "alpha".
        assertEquals(Arrays.asList("Beta", "Zeta", "alpha"), names(0));
        // The fragment keeps its progress dialog after loading, and the dialog must be dismissed
        // once the list is filled.
        ProgressDialog progress = (ProgressDialog) fragment(0).progressDialog;
        assertEquals("Loading your apps...", shadowOf(progress).getMessage());
        assertFalse(progress.isShowing());
    }

    @Test
    public void tappingARowStartsTheAppAndCountsLaunches() {
        start();
        // start() has already logged banner loads, so the count after a tap is compared with this
        // baseline; one launch must add exactly two.
        int bannerLoads = logged("GoogleAds", "banner load");
        // Position 0 is Beta after sorting, so the started component is Beta's registered Main
        // activity.
        fragment(0).lv.performItemClick(null, 0, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.beta", started.getComponent().getPackageName());
        assertEquals("com.example.beta.Main", started.getComponent().getClassName());
        assertEquals(bannerLoads + 2, logged("GoogleAds", "banner load"));

        fragment(0).lv.performItemClick(null, 1, 1);
        // Only the third launch logs LAUNCHAPPS1; the second does not, and LAUNCHAPPS2 is not
        // reached within three launches.
        assertEquals(0, logged("SessionM", "logAction LAUNCHAPPS1"));
        fragment(0).lv.performItemClick(null, 2, 2);
        assertEquals(1, logged("SessionM", "logAction LAUNCHAPPS1"));
        assertEquals(0, logged("SessionM", "logAction LAUNCHAPPS2"));

        fragment(0).lv.getOnItemLongClickListener().onItemLongClick(fragment(0).lv, null, 1, 1);
        assertEquals("This will launch Zeta", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLaunchThatFailsSaysSo() {
        start();
        // With activity checking on, an intent that no registered activity resolves throws instead
        // of starting, so the activity must catch the failure and show an alert.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        fragment(0).lv.performItemClick(null, 0, 0);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .startsWith("Could not start App"));
    }

    @Test
    public void theHeartTogglesAFavoriteAndTheFavoritesTabReloads() {
        start();
        // Nothing is a favourite yet, so the Favorites tab shows its empty view.
        TextView empty = (TextView) fragment(1).lv.getEmptyView();
        assertTrue(empty.getText().toString().startsWith("No Favorite Apps found"));
        assertEquals(View.VISIBLE, empty.getVisibility());

        // row() builds a fresh row for Beta, and this same view is clicked twice below, so both
        // toggles act on Beta.
        View heart = row(0, 0).findViewById(R.id.applauncherrow_fav);
        heart.performClick();
        // Favourites are stored as a set of package names in the default shared preferences.
        assertEquals(Collections.singleton("com.example.beta"), PreferenceManager
                .getDefaultSharedPreferences(activity).getStringSet(LibConstants.FAVORITE_APPS, null));
        assertEquals(R.drawable.heart_full, shadowOf(heart.getBackground()).getCreatedFromResId());
        // The toggle only sets a flag; the Favorites tab reloads when it is selected and settled.
        assertTrue(activity.isRefreshNeeded());

        activity.getActionBar().selectTab(activity.getActionBar().getTabAt(1));
        settle();
        assertEquals(Arrays.asList("Beta"), names(1));

        heart.performClick();
        assertEquals(R.drawable.heart_empty, shadowOf(heart.getBackground()).getCreatedFromResId());
        // Removing the last favourite leaves an empty set, not null.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity)
                .getStringSet(LibConstants.FAVORITE_APPS, null).isEmpty());
    }

    @Test
    public void deleteOpensUninstallAndTheNextRefreshRereadsThePackages() {
        start();
        View row = row(0, 0);
        row.findViewById(R.id.applauncherrow_del).performClick();
        Intent delete = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.example.beta", delete.getDataString());
        // Opening uninstall sets both flags, so the next reload reads the package list again
        // instead of reusing the loaded apps.
        assertTrue(activity.isRefreshNeeded() && activity.isPackageRefreshNeeded());

        shadowOf(activity.getPackageManager()).deletePackage("com.example.beta");
        activity.getActionBar().selectTab(activity.getActionBar().getTabAt(1));
        // Switching away and back makes the Installed tab reload, and with the package flag set
        // the removed Beta is gone.
        activity.getActionBar().selectTab(activity.getActionBar().getTabAt(0));
        settle();
        assertEquals(Arrays.asList("Zeta", "alpha"), names(0));

        // The row was built for Beta before the reload, so its settings button still targets
        // Beta's package.
        row.findViewById(R.id.applauncherrow_settings).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.example.beta", settings.getDataString());

        // Long clicks on the row buttons only explain them with a toast.
        row.findViewById(R.id.applauncherrow_del).performLongClick();
        assertEquals("Uninstall App", ShadowToast.getTextOfLatestToast());
        row.findViewById(R.id.applauncherrow_settings).performLongClick();
        assertEquals("App Settings", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refreshReloadsTheCurrentTab() {
        start();
        install("com.example.gamma", "Gamma", true);
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        settle();
        // The refresh item reloads the current tab and reads new packages, placing Gamma in sorted
        // order.
        assertEquals(Arrays.asList("Beta", "Gamma", "Zeta", "alpha"), names(0));

        controller.recreate();
        // recreate() builds a new activity, so the field must be reassigned; fragment() and
        // clickMenuItem read from it.
        activity = controller.get();
        settle();
        install("com.example.delta", "Delta", true);
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        settle();
        assertTrue(fragment(0).isAdded());
        // The refresh after recreation must reach the fragment attached to the new activity, which
        // must be added and listing Delta.
        assertEquals(Arrays.asList("Beta", "Delta", "Gamma", "Zeta", "alpha"), names(0));
    }

    @Test
    public void searchBarFiltersByLabel() {
        start();
        FragmentBase installed = fragment(0);
        shadowOf(activity).clickMenuItem(R.id.action_search);
        // The search item inserts the search bar as the first child of the fragment's root view.
        assertSame(installed.searchLayout, installed.rootView.getChildAt(0));

        installed.searchText.setText("ta");
        installed.searchButton.performClick();
        settle();
        // "ta" matches by substring of the label, so Beta and Zeta match and alpha does not.
        assertEquals(Arrays.asList("Beta", "Zeta"), names(0));

        installed.searchText.setText("  ");
        installed.searchText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        settle();
        // A query of spaces sent with Enter lists all three apps again.
        assertEquals(3, names(0).size());

        installed.searchText.setText("ta");
        installed.searchButton.performClick();
        // A second search starts before the first settles; only the latest result may show, and
        // the first progress dialog must not stay open.
        ProgressDialog first = (ProgressDialog) installed.progressDialog;
        installed.searchText.setText("alp");
        installed.searchButton.performClick();
        settle();
        assertEquals(Arrays.asList("alpha"), names(0));
        assertFalse(first.isShowing());
        shadowOf(activity).clickMenuItem(R.id.action_search);
        settle();
        // The search item toggles the bar: a second press removes it and restores the full list.
        assertEquals(-1, installed.rootView.indexOfChild(installed.searchLayout));
        assertEquals(3, names(0).size());
    }

    @Test
    public void appsItemOpensTheMakersStoreListing() {
        start();
        shadowOf(activity).clickMenuItem(R.id.action_apps);
        assertEquals("market://search?q=pub:Minevex", shadowOf(activity).getNextStartedActivity().getDataString());
        // Opening the store listing also logs the APPS action once.
        assertEquals(1, logged("SessionM", "logAction APPS"));

        // With this static flag set, the same item opens the Amazon store scheme instead of
        // market.
        LibConstants.AMAZON_BUILD = true;
        shadowOf(activity).clickMenuItem(R.id.action_apps);
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("amzn://apps/android?showAll=1"));
    }

    @Test
    public void homeShowsHowToUse() {
        start();
        // The home item is sent directly as a RoboMenuItem, because the action bar's home button
        // is not in the options menu.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(help.isShowing());
        assertEquals("How to Use", shadowOf(help).getTitle());
        assertNotNull(help.findViewById(R.id.helpMsg));
    }

    @Test
    public void rewardsMenuShowsThePortalButtonAndHidesPerk() {
        start();
        MenuItem mpoints = shadowOf(activity).getOptionsMenu().findItem(R.id.action_mpoints);
        // The rewards item's action view holds the PortalButton, drawn with the points icon.
        PortalButton portal = (PortalButton) mpoints.getActionView().findViewById(R.id.portalButton);
        assertEquals(R.drawable.mpointsicon, shadowOf(portal.getDrawable()).getCreatedFromResId());
        assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.action_perk).isVisible());
    }

    @Test
    public void backShowsAnInterstitialThenAsksBeforeExit() {
        start();
        activity.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The first back press shows a dialog and keeps the activity open.
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to Exit ?", shadowOf(exit).getMessage());
        // On the second press an exit prompt appears; its negative button dismisses it and leaves
        // the activity running.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertFalse(exit.isShowing() || activity.isFinishing());

        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Confirming the prompt on the third press finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void colorButtonShowsBlackTextOverItsDrawableThenTheCustomColour() {
        ColorButton button = new ColorButton(RuntimeEnvironment.getApplication());
        assertEquals(Color.BLACK, button.getCurrentTextColor());
        assertEquals(R.drawable.mydefaultbutton, shadowOf(button.getBackground()).getCreatedFromResId());
        button.setCustomBackgroundColor(Color.RED);
        // A custom colour replaces the drawable background with a plain ColorDrawable.
        assertEquals(Color.RED, ((ColorDrawable) button.getBackground()).getColor());
    }
}
