package com.minevex.libads;

import android.app.Activity;
import android.location.Location;
import android.widget.LinearLayout;

import com.flurry.android.ads.FlurryAdBanner;
import com.flurry.android.ads.FlurryAdTargeting;

public class FlurryBannerAd{
	FlurryAdBanner	mFlurryAdBanner		= null;
	
	LinearLayout	layout				= null;
	
	FlurryAdListener listener = null;
	
	String id = null;
	
	Activity parentActivity;
	 
	/**
	 * The listener is built once and reused by every banner that refreshAd creates.
	 */
	FlurryBannerAd(Activity context, AdSlot adslot, String id){
		this.parentActivity = context;
		this.id  = id;
		
		layout = new LinearLayout(parentActivity);
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		layout.setLayoutParams(ll);
		
		listener = new FlurryAdListener(adslot);
		
	}
	

	
	public LinearLayout getView() {
		return layout;
	}
	
	
	/**
	 * Each call builds a new Flurry banner into the same layout, so the previous ad's views are
	 * cleared first.
	 */
	public void refreshAd(){
		layout.removeAllViews();
		
		mFlurryAdBanner = new FlurryAdBanner(parentActivity, layout, id);
		mFlurryAdBanner.setListener(listener);
		
		//fetch targeting info
		Location lastLocation = LocationFinder.getInstance(parentActivity).getLocation();
		// Targeting is set only when a last known location exists. Coordinates are narrowed to
		// float.
		if (lastLocation != null){
			FlurryAdTargeting adTargeting = new FlurryAdTargeting();
			adTargeting.setLocation(
					(float)lastLocation.getLatitude(),
					(float)lastLocation.getLongitude());
			
			mFlurryAdBanner.setTargeting(adTargeting);
		}
		
		
		mFlurryAdBanner.fetchAndDisplayAd();
		
	}
	
	/**
	 * Call on games on pause and whenever ad is not in view
	 */
	public void pause(){
	}
	/**
	 * Call on games resume and whenever ad is being seen by user
	 */
	public void resume(){
	}
	/**
	 * Call before rendering a new Ad or when activity is finishing
	 */
	public void destroy(){
		if (mFlurryAdBanner != null)
			mFlurryAdBanner.destroy();
		// Cleared so the next refreshAd starts from a fresh banner.
		mFlurryAdBanner = null;
	}
}
