/*
 * setListener must come before loadNewAd, because loadNewAd always reports through the listener.
 * setupAds starts the config fetch, whose results arrive later through the HouseAdsConfigInterface
 * methods. Those results change the apps, title and showAds used by the next load. loadNewAd fills
 * the units and marks the ad ready, and each show builds a new dialog from those units.
 */
package com.minevex.libads;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minevex.utils.Utils;

import java.util.ArrayList;
import java.util.Random;

/**
 * The maker's own full-screen ad: a dialog with a title, units of randomly picked house apps and
 * a close button. The house-ads config may give other apps, a title, or say not to show ads. A
 * shown ad is used up until the next loadNewAd.
 */
public class HouseInterstitialAd implements HouseAdsConfigInterface {
	/**
	 * Four units at two per row make a grid of two rows of two.
	 */
	static final int NUM_UNITS = 4;
	static final int UNITS_PER_ROW = 2;

	Activity parentActivity;
	HouseAdListener mListener = null;
	ArrayList<HouseAppInfo> apps = HouseBannerAd.defaultApps();
	String title = "Apps That Pay You !!";
	boolean showAds = true;
	boolean ready = false;
	HouseAdAppViews[] units = new HouseAdAppViews[NUM_UNITS];
	Dialog dialog;
	Random rand = new Random();

	public HouseInterstitialAd(Activity activity) {
		parentActivity = activity;
	}

	public void setListener(HouseAdListener l) {
		mListener = l;
	}

	public void setupAds() {
		new HouseAdsConfig(this, parentActivity.getApplication().getPackageName()).fetchApplyConfigAndSetupAds();
	}

	@Override
	public void setupApps(ArrayList<HouseAppInfo> applist) {
		// A null or empty list keeps the current apps, so a config without app elements leaves the
		// defaults in place.
		if (applist != null && applist.size() > 0)
			apps = applist;
	}

	@Override
	public void setTitle(String title) {
		if (title != null)
			this.title = title;
	}

	@Override
	public void setupAds(boolean showAds) {
		this.showAds = showAds;
	}

	public void loadNewAd() {
		if (!showAds || apps.isEmpty()) {
			ready = false;
			mListener.onInterstitialFailedToLoad(this);
			return;
		}
		for (int i = 0; i < units.length; i++) {
			// Picks with replacement, so one app can fill several units; with a single app, all
			// four units show it.
			HouseAppInfo app = apps.get(rand.nextInt(apps.size()));
			// Views are created on the first load and reused after that, with update pointing them
			// at the new pick.
			if (units[i] == null)
				units[i] = new HouseAdAppViews(parentActivity, app);
			else
				units[i].update(parentActivity, app);
		}
		ready = true;
		mListener.onInterstitialLoaded(this);
	}

	public boolean isReady() {
		return ready;
	}

	public void show() {
		if (!ready)
			return;
		// Cleared before the dialog is built, so each load is shown at most once.
		ready = false;

		LinearLayout root = new LinearLayout(parentActivity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER_HORIZONTAL);
		root.setBackgroundResource(AdUtils.backgroundResources[rand.nextInt(AdUtils.backgroundResources.length)]);

		TextView titleView = new TextView(parentActivity);
		titleView.setText(title);
		titleView.setTextSize(24);
		titleView.setTextColor(Color.BLACK);
		titleView.setGravity(Gravity.CENTER);
		root.addView(titleView);

		// Each icon is a square unitWidth pixels on a side, and each unit is
		// HOUSE_INTERSTITIAL_UNIT_HEIGHT dp tall.
		int unitWidth = Utils.dpToPixel(AdUtils.HOUSE_INTERSTITIAL_UNIT_WIDTH, parentActivity);
		LinearLayout row = null;
		for (int i = 0; i < units.length; i++) {
			// i = 0 and i = 2 start new rows, so units 0 and 1 share the first row and units 2 and
			// 3 the second.
			if (i % UNITS_PER_ROW == 0) {
				row = new LinearLayout(parentActivity);
				root.addView(row);
			}
			LinearLayout unit = new LinearLayout(parentActivity);
			unit.setOrientation(LinearLayout.VERTICAL);
			unit.setGravity(Gravity.CENTER_HORIZONTAL);
			unit.addView(detach(units[i].getIcon()), new LinearLayout.LayoutParams(unitWidth, unitWidth));
			unit.addView(detach(units[i].getText()), new LinearLayout.LayoutParams(unitWidth,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			unit.addView(detach(units[i].getRating()), new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			row.addView(unit, new LinearLayout.LayoutParams(unitWidth,
					Utils.dpToPixel(AdUtils.HOUSE_INTERSTITIAL_UNIT_HEIGHT, parentActivity)));
		}

		dialog = new Dialog(parentActivity, android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
		// Added after the rows, so the close button sits below the grid.
		root.addView(closeButton(parentActivity, dialog));
		dialog.setContentView(root);
		dialog.show();
	}

	/** A button that dismisses the dialog, as the full-screen ads' close control. */
	static Button closeButton(Activity activity, final Dialog dialog) {
		Button close = new Button(activity);
		close.setText("Close");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismiss hides the dialog, but the unit views stay in it until the next show
				// detaches them.
				dialog.dismiss();
			}
		});
		return close;
	}

	// A unit's views move to the new dialog, so they leave the one shown before.
	private static View detach(View v) {
		if (v.getParent() != null)
			((ViewGroup) v.getParent()).removeView(v);
		return v;
	}
}
