/*
 * Base activity that ties ads, analytics and engagement SDKs to the Android lifecycle. onCreate
 * runs overridable hooks around super.onCreate, then setupAds builds a
 * TwoMultiBannersAndInterstitialGeneric from the layouts a subclass supplies and requests the
 * first banner refresh. onStart, onStop, onResume, onPause and onDestroy each call their Pre hook,
 * forward to the ad helper and the trackers that apply, and end with their Post hook. Back presses
 * first request an interstitial, then exit directly or after a confirmation dialog. It also
 * schedules reward reminder notifications and shows a bottom earnings dialog that fades out on its
 * own.
 */
package com.minevex.libadsactivity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minevex.libads.AdSlot;
import com.minevex.libads.TwoMultiBannersAndInterstitialGeneric;
import com.minevex.notifications.NotificationScheduler;
import com.minevex.utils.GoogleAnalyticsTracker;
import com.minevex.utils.Utils;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.sessionm.api.SessionM;

import java.util.Random;

public class LibAdsActivity extends FragmentActivity{
	protected Random rand = new Random();
	
	/**
	 * Self-reference for the anonymous dialog listener; it is set in onCreate, so it is null
	 * before that.
	 */
	protected LibAdsActivity localAdsActivity;
	protected LinearLayout adLayout;
	protected LinearLayout adLayout2;

	protected static final String KIIP_TAG = "kiip_fragment_tag";
	
	/**
	 * Null until setupAds runs, which is why the lifecycle forwards check it.
	 */
	protected TwoMultiBannersAndInterstitialGeneric adHelper = null;
	
	/**
	 * backPressed records that the first back press has already requested an interstitial; exitNow
	 * lets the next press reach the default back handling.
	 */
	boolean backPressed = false;
	boolean exitNow = false;	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Exceptions and OutOfMemoryError are printed and swallowed, so a failure in any step
		// skips the remaining steps without crashing the activity.
		try {
			onCreatePreSuperCreate();
			super.onCreate(savedInstanceState);
			onCreatePostSuperCreate();

			localAdsActivity = this;
			
			// The content view is set before onCreateMain and setupAds, so views inflated here
			// already exist when setupAdLayouts runs.
			onCreateSetContentView();
		
			
			onCreateMain();
			setupAds();
			// refreshAds does not null-check adHelper and relies on setupAds having just created
			// it; if helper setup is not yet complete, the refresh is only marked pending.
			refreshAds();
			
			if (LibAdsConstants.PERK_ENABLED) {	
			}
			
			onCreateFinished();

		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}
	
	// override to inject code in main onCreate flow
	protected void onCreatePreSuperCreate() {
	}
	
	// override to inject code in main onCreate flow
	protected void onCreatePostSuperCreate() {	
	}
	
	// override to inject code in main onCreate flow
	protected void onCreateSetContentView() {	
	}
	
	// override to inject code in main onCreate flow
	protected void onCreateMain() {
	}
	
	// override to inject code in main onCreate flow
	protected void onCreateFinished() {
	}
	
	/**
	 * A missing "notifications" preference counts as enabled (1); cancelling first clears earlier
	 * reminders before the seven are scheduled again.
	 */
	public void scheduleNotificationMessages() {
		SharedPreferences prefs = getSharedPreferences(LibAdsConstants.PREFERENCES_FILENAME, MODE_PRIVATE);
		int isNotifEnabled = prefs.getInt("notifications", 1);
		
		// first cancel previous notifications
		NotificationScheduler.cancelAllNotifications(this);
		
		if (isNotifEnabled == 1) {
			scheduleNotificationMessage(LibAdsConstants.NOTIF_1, LibAdsConstants.NOTIF_1_DELAY);
			scheduleNotificationMessage(LibAdsConstants.NOTIF_2, LibAdsConstants.NOTIF_2_DELAY);
			scheduleNotificationMessage(LibAdsConstants.NOTIF_3, LibAdsConstants.NOTIF_3_DELAY);
			scheduleNotificationMessage(LibAdsConstants.NOTIF_4, LibAdsConstants.NOTIF_4_DELAY);
			scheduleNotificationMessage(LibAdsConstants.NOTIF_5, LibAdsConstants.NOTIF_5_DELAY);
			scheduleNotificationMessage(LibAdsConstants.NOTIF_6, LibAdsConstants.NOTIF_6_DELAY);
			scheduleNotificationMessage(LibAdsConstants.NOTIF_7, LibAdsConstants.NOTIF_7_DELAY);
		}
	}
	
	/**
	 * Passes the canonical name of the running subclass rather than LibAdsActivity, and delayInMin
	 * in minutes together with the constant hour window.
	 */
	public void scheduleNotificationMessage(int id, int delayInMin) {
		String contentText = "";
		String tickerText = "Have you Earned Rewards today ?";
		String contentTitle = tickerText;	    
		contentText = "Play " + getResources().getString(R.string.app_name) + " and Earn Rewards !";
		
		NotificationScheduler.NotificationContext context = new NotificationScheduler.NotificationContext(this, id, this.getClass().getCanonicalName(), delayInMin, tickerText, contentTitle, contentText, LibAdsConstants.NOTIF_FROM_HR, LibAdsConstants.NOTIF_TO_HR, "");
	    NotificationScheduler.scheduleNotification(context);
	}

	/**
	 * Only onStartPre runs before super.onStart; the SessionM session, EasyTracker activity
	 * tracking and the Flurry session all start after it.
	 */
	@Override
	public void onStart() {
	    onStartPre();
	    super.onStart();

	    if (LibAdsConstants.SESSIONM_ENABLED) {
	    	SessionM.getInstance().onActivityStart(this);
	    }
	    
	    EasyTracker.getInstance(this).activityStart(this);
	    
	    // Flurry init
	    if (LibAdsConstants.FLURRY_ENABLED) {
	    	FlurryAgent.init(this, LibAdsConstants.FLURRY_APPKEY);
	    	FlurryAgent.onStartSession(this);
		}
	    
		onStartPost();
	}
	
	protected void onStartPre() {
	}
	
	protected void onStartPost() {
	}
	
	/**
	 * Ads stop and tracking sessions end before super.onStop, and onStopPost runs after it.
	 */
	@Override
	public void onStop() {
		onStopPre();
		
		if (adHelper != null)
			adHelper.onStop();
		
		EasyTracker.getInstance(this).activityStop(this);
		
		if (LibAdsConstants.FLURRY_ENABLED) {
			FlurryAgent.onEndSession(this);
		}

		super.onStop();
		
		onStopPost();
	}
	
	protected void onStopPre() {
	}
	
	protected void onStopPost() {
	}
	
	@Override
	protected void onResume() {
		onResumePre();
		super.onResume();
		
		if (adHelper != null)
			adHelper.onResume();
		
		if (LibAdsConstants.SESSIONM_ENABLED) {
			SessionM.getInstance().onActivityResume(this);
		}
		
		onResumePost();
	}
	
	protected void onResumePre() {
	}
	
	protected void onResumePost() {
	}
		
	/**
	 * The ad helper pauses before super.onPause, while SessionM is told only after it.
	 */
	@Override
	public void onPause() {
		onPausePre();
		
		if (adHelper != null)
			adHelper.onPause();		
	
		super.onPause();
		
		if (LibAdsConstants.SESSIONM_ENABLED) {
			SessionM.getInstance().onActivityPause(this);
		}
		
		onPausePost();
	}
	
	protected void onPausePre() {
	}
	
	protected void onPausePost() {
	}	
	
	@Override
	public void onDestroy() {
		onDestroyPre();
		
		// The application context, not the activity, is passed so the helper can trim caches and
		// files after its teardown.
		if (adHelper != null)
			adHelper.onDestroy(getApplicationContext());
				
		super.onDestroy();	
		
		onDestroyPost();
	}
	
	protected void onDestroyPre() {
	}	
	
	protected void onDestroyPost() {
	}	
	
	// disable the back button unless you hit by twice
	@Override
	public void onBackPressed() {
		// The first press requests an interstitial and sets backPressed; if showDialogOnExit is
		// false, it also sets exitNow, so the second press exits. Otherwise every later press
		// shows the confirm dialog, whose Yes sets exitNow and calls this method again. Because
		// backPressed is never cleared, the interstitial is requested only once per activity
		// instance.
		if (exitNow) {
			super.onBackPressed();
		}
		else if (!backPressed) {
			refreshIntersitialAd();
			backPressed = true;
			
			if (! LibAdsConstants.showDialogOnExit) {
				exitNow = true;
			}
		}
		else {
			Utils.showDialogBoxMsgWithPNButtons(this, "Cancel", "Do you want to Exit ?", "Yes", new DialogInterface.OnClickListener() {				
				@Override
				public void onClick(DialogInterface dialog, int id) {
					exitNow = true;
					dialog.cancel();
					// exitNow is set, so this back press exits
					localAdsActivity.onBackPressed();
				}
			}, "No", new DialogInterface.OnClickListener() {								

				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();							
				}
			});			
		}
	}
	
	/**
	 * setupAdLayouts must assign adLayout and adLayout2 before the helper is built, since a null
	 * layout disables its slot and makes that slot's setVerticalAdLayers call do nothing. Both
	 * banner slots get the same SMAATO id, while the MILLENIAL_MEDIA banner id goes to slot 1
	 * only.
	 */
	public void setupAds() {
		GoogleAnalyticsTracker.init(getApplication(), LibAdsConstants.GA_PROPERTY_ID);

		// let the subclass take this
		setupAdLayouts();
		
		adHelper = new TwoMultiBannersAndInterstitialGeneric(this);
		
		if (adLayout == null) {
			adHelper.setAdSlot1Enabled(false);
		}
		if (adLayout2 == null) {
			adHelper.setAdSlot2Enabled(false);
		}
		
		adHelper.setAmazonId(LibAdsConstants.AMZN_ID);
		adHelper.setGoogleBannerId(LibAdsConstants.GOOG_TOP_AD_UNIT_ID);
		adHelper.setGoogleBannerId2(LibAdsConstants.GOOG_BOTTOM_AD_UNIT_ID);
		adHelper.setGoogleInterstitialId(LibAdsConstants.GOOG_INTERSTITIAL_AD_UNIT_ID);

		adHelper.setMMId(LibAdsConstants.MM_TOP_ID);
		adHelper.setMMInterstitialId(LibAdsConstants.MM_INTERSTITIAL_ID);
		
		adHelper.setProviderId(AdSlot.Provider.SMAATO, LibAdsConstants.SMAATO_ID);
		adHelper.setProviderId2(AdSlot.Provider.SMAATO, LibAdsConstants.SMAATO_ID);
		adHelper.setInterstitialProviderId(AdSlot.Provider.SMAATO, LibAdsConstants.SMAATO_ID);
		
		if (adLayout != null) {
			adHelper.setAdLayout(adLayout);
		}
		if (adLayout2 != null) {
			adHelper.setAdLayout2(adLayout2);
		}
		
		adHelper.setGoogleTopDominant(LibAdsConstants.USE_GOOG_DOMINANT_POSITION);
				
		int verticalAdLayers = 1;
		adHelper.setVerticalAdLayers(verticalAdLayers);
		adHelper.setVerticalAdLayers2(verticalAdLayers);
		// When APPCONFIG_FILE_URL is non-null, the helper uses it and does not apply the TEST_MODE
		// flag.
		adHelper.initConfigFromServer(getPackageName(), LibAdsConstants.TEST_MODE, LibAdsConstants.APPCONFIG_FILE_URL);
		// The helper's no-argument setupAds passes false and so sets up no slots; slot setup waits
		// for a setupAds(true) call.
		adHelper.setupAds();
	}
	
	/**
	 * Subclasses assign adLayout and adLayout2 here; leaving either one null disables that banner
	 * slot.
	 */
	protected void setupAdLayouts() {		
	}

	public void refreshAds() {
		adHelper.refreshAds();
	}
	
	public void refreshIntersitialAd() {
		if (adHelper != null)
			adHelper.refreshIntersitialAd();		
	}
	
	protected void presentSessionMAchv(String achievementName) {
		if (LibAdsConstants.SESSIONM_ENABLED) {
			SessionM.getInstance().logAction(achievementName);
		}
	}
	
	protected void presentPerkEvent(String eventName) {
		if (LibAdsConstants.PERK_ENABLED) {
		}
	}
	
	protected void presentKiipMoment(String momentId) {		
	}
	
	 /**
	  * Shows a full-width dialog pinned to the bottom with a black background and no dimming, and
	  * both buttons only dismiss it. Otherwise a two-second countdown starts a two-second fade,
	  * and the end of the fade dismisses the dialog about four seconds after it was shown.
	  */
	 public void showEarningDialog() {
	        final Dialog dialog = new Dialog(this);
	        dialog.setCancelable(true);
	        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        dialog.setContentView(R.layout.perknotification);
	        final RelativeLayout claimCustomNotificationLayout = (RelativeLayout) dialog.findViewById(R.id.claimCustomNotificationLayout);
	        TextView earnedPoints = (TextView) dialog.findViewById(R.id.earnedPoints);
	        
	        // the button to  close the dialog
	        final Button claimButton = (Button) dialog.findViewById(R.id.claimButton);
	        final ImageButton closeButton = (ImageButton) dialog.findViewById(R.id.closeButton);

	        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
	        Window window = dialog.getWindow();
	        WindowManager.LayoutParams wlp = window.getAttributes();
	        wlp.copyFrom(window.getAttributes());
	        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
	        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
	        wlp.gravity = Gravity.BOTTOM;      
	        // Clears only the dim-behind bit and leaves the other window flags as they were.
	        wlp.flags &= (~WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	        window.setAttributes(wlp);             
	        
	        closeButton.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                        dialog.dismiss();
	                }
	        });
	        
	        claimButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        dialog.dismiss();
                    }
	        });
	        
	        dialog.show();
	        
	        
			//Countdown timer with duration 2sec and every onTick of 1 sec
	        new CountDownTimer(2000, 1000) {					
				@Override
				public void onTick(long millisUntilFinished) {
					
				}
				@Override
				public void onFinish() {
					fadeOutAndHideImage(claimCustomNotificationLayout, dialog);//when countdown completed, fade out the layout within 2sec and dismiss the dialog
				}
			}.start();	//triggers the countdowntimer.         
	    }
	    
	    /**
	     * The dialog is dismissed from onAnimationEnd, so it closes only after the 2000 ms fade of
	     * the layout has finished.
	     */
	    public static void fadeOutAndHideImage(RelativeLayout layout, Dialog dialog) {
			Animation fadeOut = new AlphaAnimation(1, 0);		//to change visibility from visible to invisible
			fadeOut.setInterpolator(new AccelerateInterpolator());	//透明度の制御方法
			fadeOut.setDuration(2000);	//2000 ミリ秒（＝2秒）
			fadeOut.setAnimationListener(new Animation.AnimationListener() {		//progress of animation
				//called when the animation ends
				@Override
				public void onAnimationEnd(Animation animation) {
					dialog.dismiss();	//hide the dialog
				}
				@Override
			public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationStart(Animation animation) {
				}
			});
			layout.startAnimation(fadeOut);
		}                
}
