/*
 * Robolectric tests that run the app's ad activity end to end through AppTestBase's start() and
 * controller. They cover banners falling through to house ads, refresh timing, a config from a
 * local stub folder, interstitials and their analytics counts, session calls, lifecycle pausing,
 * cache trimming, reminders, and location passed to ad requests. Results are checked through
 * logged counts, view text and dialogs.
 */
package com.minevex.libadsactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minevex.libads.AdUtils;
import com.minevex.notifications.NotificationScheduler;
import com.selnorio.appwizard.AppTestBase;
import com.selnorio.appwizard.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

public class LibAdsJobsTest extends AppTestBase {
    /**
     * Advances the main looper's clock and runs every task due within that many seconds, so timers
     * fire without real waiting.
     */
    static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Collects TextView text depth first with a | after each one; a layout holding one title
     * TextView gives "Apps That Pay You !!|".
     */
    static String textIn(View v) {
        if (v instanceof TextView)
            return ((TextView) v).getText().toString() + "|";
        String s = "";
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                s += textIn(((ViewGroup) v).getChildAt(i));
        return s;
    }

    LinearLayout layout(int id) {
        return (LinearLayout) activity.findViewById(id);
    }

    @Test
    public void bannersFallThroughToHouseAdsAndRefreshOnLaunchesAndTheTimer() {
        start();
        assertEquals("Apps That Pay You !!|", textIn(layout(R.id.adviewLayout)));
        assertEquals("Apps That Pay You !!|", textIn(layout(R.id.adviewLayout2)));
        assertTrue(logged("AmazonAds", "banner load") > 0 && logged("FlurryAds", "banner fetch genericbanner") > 0);
        int loads = logged("GoogleAds", "320x50");

        // Each refreshAds call loads one 320x50 Google banner per slot, hence two.
        activity.refreshAds();
        assertEquals(loads += 2, logged("GoogleAds", "320x50"));
        // No timed refresh happens within 15 s, but one has happened by 26 s, so the automatic
        // refresh period lies between the two.
        idleFor(15);
        assertEquals(loads, logged("GoogleAds", "320x50"));
        idleFor(11);
        assertEquals(loads + 2, logged("GoogleAds", "320x50"));

        int screen = activity.getResources().getDisplayMetrics().heightPixels;
        // New layers fill the screen height at 50 px each: an 800 px screen gives 16 new layers
        // plus the 2 already there.
        activity.adHelper.addVerticalAdLayers(activity, 0);
        int layers = layout(R.id.adviewLayout).getChildCount() + layout(R.id.adviewLayout2).getChildCount();
        assertEquals(2 + screen / 50, layers);
        assertTrue(textIn(layout(R.id.adviewLayout)).startsWith("Apps That Pay You !!|Apps That Pay You !!|"));
    }

    @Test
    public void remoteConfigSetsOrdersPassThroughAndIntervals() {
        // Points config lookups at the local stubs/config folder, whose config turns off the
        // Flurry banner.
        AdUtils.CONFIG_BASE_URL = new File("stubs/config").toURI().toString();
        start();
        assertEquals(0, logged("FlurryAds", "banner fetch genericbanner"));
        int loads = logged("GoogleAds", "320x50");
        idleFor(11);
        // Eleven idle seconds and two back-to-back refreshes together add only one load per slot.
        activity.refreshAds();
        activity.refreshAds();
        assertEquals(loads + 2, logged("GoogleAds", "320x50"));

        activity.onBackPressed();
        // The exit dialog is expected to open with "More Apps That Pay You", and the refreshed
        // interstitial is expected to list none of the three apps below.
        assertTrue(textIn(ShadowDialog.getLatestDialog().getWindow().getDecorView()).startsWith("More Apps That Pay You|"));
        activity.refreshIntersitialAd();
        String shown = textIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        for (String app : new String[] {"The Odd News App", "The Gossip App", "Football: Learn n Earn"})
            assertFalse(shown.contains(app));

        idleFor(6);
        ViewGroup banner = (ViewGroup) ((ViewGroup) layout(R.id.adviewLayout).getChildAt(0)).getChildAt(0);
        ((ViewGroup) banner.getChildAt(0)).getChildAt(1).performClick();
        String store = shadowOf(activity).getNextStartedActivity().getDataString();
        assertTrue(store, store.matches("market://details\\?id=com\\.minevex\\.(appwizardrewards|dailycomic|quizpays)"));

        // Destroy is expected to reach both Google banners.
        controller.pause().stop().destroy();
        assertEquals(2, logged("GoogleAds", "banner destroy"));
    }

    @Test
    public void interstitialShowsTheMultiBannerAdAndReportsCounts() {
        start();
        activity.onBackPressed();
        // Pressing back shows the interstitial, here the house medium rectangle: "Close", then one
        // of four app names.
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        String houseMrec = "Close\\|(The Odd News App|Daily Comic|The Gossip App|Football: Learn n Earn)\\|.*";
        assertTrue(textIn(shown.getWindow().getDecorView()).matches(houseMrec));
        assertEquals(2, logged("GoogleAds", "interstitial load"));

        controller.pause().stop().destroy();
        // Destroy flushes the counts: two Amazon interstitial calls, one multibanner display and
        // one Google failure.
        assertEquals(1, logged("GoogleAnalytics", "&ea=amazon_InterstitialCalled, &ec=ads, &el=YOUR_AMAZON_APP_ID, &ev=2"));
        assertEquals(1, logged("GoogleAnalytics", "&ea=multibanner_interstitial_InterstitialDisplayed"));
        assertEquals(1, logged("GoogleAnalytics", "&ea=google_InterstitialFailed"));
    }

    @Test
    public void analyticsAndSessionsFollowTheActivity() {
        start();
        assertEquals(1, logged("GoogleAnalytics", "activityStart"));
        assertEquals(1, logged("FlurryAgent", "init YOUR_FLURRY_APP_KEY"));
        assertEquals(1, logged("FlurryAgent", "onStartSession"));
        assertEquals(1, logged("SessionM", "onActivityStart"));
        assertEquals(1, logged("SessionM", "onActivityResume"));
        // Pausing and stopping end each session once: SessionM pause, Analytics stop and Flurry
        // end.
        controller.pause().stop();
        assertEquals(1, logged("SessionM", "onActivityPause"));
        assertEquals(1, logged("GoogleAnalytics", "activityStop"));
        assertEquals(1, logged("FlurryAgent", "onEndSession"));
    }

    @Test
    public void lifecycleReachesSlotsAndTimerAndDestroyTrimsTheCache() throws Exception {
        start();
        int loads = logged("GoogleAds", "320x50");
        controller.pause();
        // Pause reaches both banners and stops the refresh timer, so a minute of idling loads
        // nothing. After resume, both slots reload within a second.
        assertEquals(2, logged("GoogleAds", "banner pause"));
        idleFor(60);
        assertEquals(loads, logged("GoogleAds", "320x50"));
        controller.resume();
        assertEquals(2, logged("GoogleAds", "banner resume"));
        idleFor(1);
        assertEquals(loads + 2, logged("GoogleAds", "320x50"));

        File cached = new File(activity.getCacheDir(), "icons/a.png");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        File kept = new File(activity.getFilesDir(), "kept");
        assertTrue(kept.createNewFile());
        // Destroy empties the cache folder, subfolders included, but keeps the files folder unless
        // deep clean is set.
        controller.pause().stop().destroy();
        assertEquals(2, logged("GoogleAds", "banner destroy"));
        assertFalse(cached.getParentFile().exists());
        assertTrue(kept.exists());

        start();
        activity.adHelper.setDeepClean(true);
        controller.pause().stop().destroy();
        assertFalse(kept.exists());
    }

    @Test
    public void remindersAreScheduledWithinTheHoursAndShowANotification() {
        LibAdsActivity lib = Robolectric.buildActivity(LibAdsActivity.class).setup().get();
        lib.scheduleNotificationMessages();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) lib.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        // Seven reminders are scheduled, and deliveryTime must put every trigger hour inside
        // NOTIF_FROM_HR to NOTIF_TO_HR.
        assertEquals(7, scheduled.size());
        Calendar when = Calendar.getInstance();
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            when.setTimeInMillis(alarm.triggerAtTime);
            int hour = when.get(Calendar.HOUR_OF_DAY);
            assertTrue(hour >= LibAdsConstants.NOTIF_FROM_HR && hour < LibAdsConstants.NOTIF_TO_HR);
        }

        // Passes the first alarm's saved Intent straight to onReceive, as the alarm would, and
        // expects a notification that opens LibAdsActivity.
        new NotificationScheduler().onReceive(lib, shadowOf(scheduled.get(0).operation).getSavedIntent());
        NotificationManager nm = (NotificationManager) lib.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Have you Earned Rewards today ?", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(LibAdsActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // A "notifications" value of 0 in the library's preferences file makes scheduling cancel
        // everything, so no alarms and no notifications remain.
        lib.getSharedPreferences(LibAdsConstants.PREFERENCES_FILENAME, 0).edit().putInt("notifications", 0).commit();
        lib.scheduleNotificationMessages();
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void earningDialogClosesByItselfOrOnAButton() {
        start();
        activity.showEarningDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is expected to close by itself between 1.5 and 4.5 s after it appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(dialog.isShowing());
        idleFor(3);
        assertFalse(dialog.isShowing());

        activity.showEarningDialog();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.closeButton).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void lastKnownLocationReachesGoogleAndFlurryRequests() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(12.5);
        location.setLongitude(45.25);
        location.setTime(1000);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
        start();
        // With coarse-location permission and a last known network location, the location goes out
        // on four Google and four Flurry banner requests and on the Google interstitial request.
        assertEquals(4, logged("GoogleAds", "320x50 location=12.5,45.25"));
        assertEquals(4, logged("FlurryAds", "genericbanner location=12.5,45.25"));
        assertEquals(1, logged("GoogleAds", "interstitial load YOUR_INTERSTITIAL_AD_UNIT_ID location=12.5,45.25"));
    }
}
