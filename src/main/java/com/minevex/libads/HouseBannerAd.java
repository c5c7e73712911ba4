/*
 * Builds house-ad banners that promote a list of apps and reports each refresh to a
 * HouseAdListener as a load. The constructor seeds the app list from defaultApps and builds either
 * a two-tile MREC view or a standard banner that rotates icons and a message. It then hands this
 * object to HouseAdsConfig, which can call setupApps to swap in another list. Both inner banner
 * types read the outer apps, rand and parentActivity fields. Callers drive the banner through
 * getView, refreshAd, pause, resume and destroy.
 */
package com.minevex.libads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minevex.utils.PicassoUrlImageView;
import com.minevex.utils.Utils;

import java.net.URL;
import java.util.ArrayList;
import java.util.Random;

public class HouseBannerAd implements HouseAdsConfigInterface{
	Activity parentActivity;
	BannerAdSlot.BannerSize adSize;
	
	private ArrayList<HouseAppInfo> apps;
	
	Random rand;
	
	HouseBanner banner;
	
	String id;
	
	HouseAdListener mListener = null;
	
	HouseBannerAd(Activity context, String id){
		createInstance(context, id, BannerAdSlot.BannerSize.BANNER);
	}

	HouseBannerAd(Activity context, String id, BannerAdSlot.BannerSize size){
		createInstance(context, id , size);
	}
	
	/**
	 * Order matters: the banner constructors read rand and apps, so those are set first. A null
	 * context leaves every field unset. A size other than MREC or BANNER leaves banner null and
	 * skips the config fetch, so getView and the lifecycle methods expect one of these two sizes.
	 */
	private void createInstance(Activity context, String id , BannerAdSlot.BannerSize size){
		if (context == null)
			return;
		
		this.parentActivity = context;
		this.id = id;
		
		rand = new Random();
		
		setupDefaultApps();
		
		if (size == BannerAdSlot.BannerSize.MREC){
			banner = new HouseMRecBanner1();
		}
		else if (size == BannerAdSlot.BannerSize.BANNER){
			banner = new HouseStandardBanner1(6);
		}
		else{
			return;
		}
		
		setupConfig();
	}
	
	
	public void setListener(HouseAdListener l){
		this.mListener = l;
	}
	
	private void setupDefaultApps(){
		apps = defaultApps();
	}
	
	/** The maker's apps that house ads show until the house-ads config gives others. */
	static ArrayList<HouseAppInfo> defaultApps(){
		
		ArrayList<HouseAppInfo> apps = new ArrayList<HouseAppInfo>();
		
		apps.add(new HouseAppInfo("com.minevex.theoddnewsapp", "The Odd News App", "http://www.houseapps.example/icons/oddnews.png"));
		apps.add(new HouseAppInfo("com.minevex.dailycomic" , "Daily Comic" , "http://www.houseapps.example/icons/dailycomic.png"));
		apps.add(new HouseAppInfo("com.minevex.thegossipapp" , "The Gossip App" , "http://www.houseapps.example/icons/gossipapp.png"));
		apps.add(new HouseAppInfo("com.minevex.lefootball" , "Football: Learn n Earn" , "http://www.houseapps.example/icons/lefootball.png"));
		return apps;
	}
	
	/**
	 * Registers this object as the HouseAdsConfigInterface callback, keyed by the host
	 * application's package name.
	 */
	private void setupConfig(){
		HouseAdsConfig cfg = new HouseAdsConfig(
				this,
				parentActivity.getApplication().getPackageName());
		cfg.fetchApplyConfigAndSetupAds();
	}
	
	
	@Override
	public void setupApps(ArrayList<HouseAppInfo> applist) {
		// A null or empty list is ignored, so apps keeps at least one entry once set up. This
		// keeps every rand.nextInt(apps.size()) below valid, since nextInt throws for zero.
		if ( (applist != null) && (applist.size() > 0)){
			apps = applist;
		}
	}
	
	@Override
	public void setTitle(String title) {
		
	}
	
	@Override
	public void setupAds(boolean showAds) {
		
	}
	
	public View getView(){
		return banner.getView();
	}
	
	/**
	 * Redraws the current banner, then reports success to the listener with no failure path.
	 * setListener is expected to be called before the first refresh.
	 */
	public void refreshAd(){
		banner.refreshAd();
		mListener.onAdLoaded(this);
	}
	
	
	/**
	 * Call on game's (or ad's fragment's) onPause()
	 */
	public void pause(){
		banner.pause();
	}
	/**
	 * Call on game's (or ad's fragment's) onResume() when it's view is in focus
	 */
	public void resume(){
		banner.resume();
	}
	/**
	 * Call before rendering a new Ad or when finishing
	 */
	public void destroy(){
		banner.destroy();
	}
	
	interface HouseBanner{
		public View getView();
		public void refreshAd();
		public void destroy();
		public void pause();
		public void resume();
	}
	
	/**
	 * Medium-rectangle layout: NUM_APPS tiles side by side, each a vertical stack of icon, name
	 * and rating for a randomly picked app. Apps are drawn with replacement, so both tiles can
	 * show the same app.
	 */
	class HouseMRecBanner1 implements HouseBanner{
		
		HouseAdAppViews[] appViews = null;
		final int NUM_APPS = 2;
		
		LinearLayout topLayout;
		
		
		HouseMRecBanner1(){
			setupLayouts();
		}
		
		
		@Override
		public View getView() {
			return topLayout;
		}
		
		public void setupLayouts(){
			topLayout = new LinearLayout(parentActivity);
			topLayout.setOrientation(LinearLayout.VERTICAL);
			
			LinearLayout hl = new LinearLayout(parentActivity);
			hl.setOrientation(LinearLayout.HORIZONTAL);
			appViews = new HouseAdAppViews[NUM_APPS];
			
			for (int i=0; i < appViews.length; i++){
				LinearLayout adLayout = new LinearLayout(parentActivity);
				adLayout.setOrientation(LinearLayout.VERTICAL);
				
				HouseAppInfo app = apps.get(rand.nextInt(apps.size()));
				
				HouseAdAppViews appview = new HouseAdAppViews(parentActivity, app);
				appViews[i] = appview;
				
				// The icon is square and uses the tile width for both sides.
				LinearLayout.LayoutParams lli = new LinearLayout.LayoutParams(
						Utils.dpToPixel(AdUtils.HOUSE_INTERSTITIAL_UNIT_WIDTH, parentActivity),
						Utils.dpToPixel(AdUtils.HOUSE_INTERSTITIAL_UNIT_WIDTH, parentActivity));
				adLayout.addView(appview.getIcon(), lli);
				
				LinearLayout.LayoutParams llt = new LinearLayout.LayoutParams(
						Utils.dpToPixel(AdUtils.HOUSE_INTERSTITIAL_UNIT_WIDTH, parentActivity),
						LinearLayout.LayoutParams.WRAP_CONTENT);
				adLayout.addView(appview.getText(), llt);
				
				LinearLayout.LayoutParams llr = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				adLayout.addView(appview.getRating(), llr);
				
				
				LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
						Utils.dpToPixel(AdUtils.HOUSE_INTERSTITIAL_UNIT_WIDTH, parentActivity),
						Utils.dpToPixel(AdUtils.HOUSE_INTERSTITIAL_UNIT_HEIGHT, parentActivity));
				hl.addView(adLayout, ll);
				
			}
			
			LinearLayout.LayoutParams llh = new LinearLayout.LayoutParams(
					Utils.dpToPixel(AdUtils.MREC_WIDTH, parentActivity),
					Utils.dpToPixel(AdUtils.MREC_HEIGHT, parentActivity));
			
			llh.gravity = Gravity.CENTER;
			llh.leftMargin =2;
			
			hl.setLayoutParams(llh);
			hl.setGravity(Gravity.CENTER);
			topLayout.addView(hl, llh);
			
			topLayout.setBackgroundResource(AdUtils.backgroundResources[rand.nextInt(AdUtils.backgroundResources.length)]);
			
		}
		
		@Override
		public void refreshAd() {
			// Reuses the tile views built in setupLayouts and only swaps in new random apps and a
			// new background, so no views are added on refresh.
			for(HouseAdAppViews appv  : appViews){
				HouseAppInfo app = apps.get(rand.nextInt(apps.size()));
				appv.update(parentActivity, app);
			}

			topLayout.setBackgroundResource(AdUtils.backgroundResources[rand.nextInt(AdUtils.backgroundResources.length)]);

		}

		@Override
		public void destroy() {
			
		}

		@Override
		public void pause() {
		}

		@Override
		public void resume() {			
		}
	}
	
	/**
	 * Standard banner that alternates between a text message and a row of app icons, driven by a
	 * Handler loop that keeps reposting mTask.
	 */
	class HouseStandardBanner1 implements HouseBanner{
		
		int NUM_IMAGES = 8;
		PicassoUrlImageView[] images = null;
		/**
		 * True while the icon row is on screen; run() reads it to pick the next view. setupLayouts
		 * overwrites the initial value through addMsgView or addImagesLayout.
		 */
		boolean imgViewLoaded = true;
		
		LinearLayout imagesLayout, topLayout;
		TextView msgView;
		
		int IMG_LOADED_TIME = 6000;
		int MSG_LOADED_TIME = 2000;
		
		boolean loadImgViewFirst = false;
		
		/**
		 * Cleared by pause and destroy, so a run() that still fires does nothing and does not
		 * repost.
		 */
		boolean isRunning = true;
		
		Handler mHandler;
		Runnable mTask;
		
		HouseStandardBanner1(){
			this(6);
		}
		
		HouseStandardBanner1(int num_images){
			this.NUM_IMAGES = num_images;
			
			mTask = createNewRunnable();
			// new Handler() binds to the Looper of the constructing thread, so the banner has to
			// be built on a thread with a Looper, normally the UI thread.
			mHandler = new Handler();
			
			setupLayouts();			
		}
		
		Runnable createNewRunnable(){
			
			return new Runnable(){
				@Override
				public void run() {
					
					if (isRunning){
						int runAgainTime = MSG_LOADED_TIME;
						
						// Each run flips the view and reschedules itself: from icons to the
						// message with a 2000 ms wait, and from the message to icons with a 6000
						// ms wait. After refreshAd posts with IMG_LOADED_TIME, the message shows
						// for 6 s, then icons for 6 s, the message for 2 s, icons for 6 s, and so
						// on.
						if (imgViewLoaded){
							runAgainTime = MSG_LOADED_TIME;
							addMsgView();
						}
						else{
							runAgainTime = IMG_LOADED_TIME;
							addImagesLayout();
						}
						mHandler.postDelayed(mTask, runAgainTime);
					}
				}							
			};
		}

		@Override
		public View getView() {			
			return topLayout;
		}

		public void setupLayouts(){	
			topLayout = new LinearLayout(parentActivity);
			topLayout.setOrientation(LinearLayout.VERTICAL);
			topLayout.setGravity(Gravity.CENTER);
			
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			llp.gravity = Gravity.CENTER;
			
			topLayout.setLayoutParams(llp);
			
			
			imagesLayout = new LinearLayout(parentActivity);
			imagesLayout.setOrientation(LinearLayout.HORIZONTAL);
			imagesLayout.setGravity(Gravity.CENTER);
			
			//Add an initial view
			View vs = new View(parentActivity);
			// Zero-width views with weight 1 sit before the first icon and after each one, so
			// spare row width is shared equally among NUM_IMAGES+1 gaps.
			LinearLayout.LayoutParams llvs = new LinearLayout.LayoutParams(
					Utils.dpToPixel(0, parentActivity),
					Utils.dpToPixel(LinearLayout.LayoutParams.FILL_PARENT, parentActivity));
			llvs.weight=1.0f;
			imagesLayout.addView(vs, llvs);
			
			images = new PicassoUrlImageView[NUM_IMAGES];
			// Integer division sizes each square icon, capped by the height. For example, a width
			// of 300 with 6 images gives 50, unless MREC_HEIGHT is smaller.
			int imgSize = Math.min(AdUtils.MREC_WIDTH/NUM_IMAGES, AdUtils.MREC_HEIGHT);
			
			for (int i=0; i<images.length; i++){			   
				   final PicassoUrlImageView imgView = new PicassoUrlImageView(parentActivity);		   
				   
				   images[i] = imgView;
				   LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
						   Utils.dpToPixel(imgSize, parentActivity),
						   Utils.dpToPixel(imgSize, parentActivity));
				   
				   imagesLayout.addView(imgView, ll);
				   
				   loadUrlImageView(imgView);
				   //add a view (horizontal spacer)
				  View v = new View(parentActivity);
				  LinearLayout.LayoutParams llv = new LinearLayout.LayoutParams(
						  Utils.dpToPixel(0, parentActivity),
						  Utils.dpToPixel(LinearLayout.LayoutParams.FILL_PARENT, parentActivity));
				  llv.weight = 1.0f;
				  
				  imagesLayout.addView(v, llv);
			   }	
			
			// Only one of imagesLayout and msgView is attached here; the handler loop swaps them
			// later.
			if (loadImgViewFirst){
				addImagesLayout();
			}

			msgView = new TextView(parentActivity);
			msgView.setGravity(Gravity.CENTER);
			msgView.setText("Apps That Pay You !!");
			msgView.setTextSize(24);
			msgView.setTextColor(Color.BLACK);
			msgView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					//Show list of apps									
					Utils.showApps(false, parentActivity);				
				}				
			});

			if (!loadImgViewFirst)
				addMsgView();
			
			topLayout.setBackgroundResource(AdUtils.backgroundResources[rand.nextInt(AdUtils.backgroundResources.length)]);
		}
		
		private void addImagesLayout(){
				   LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
						   LinearLayout.LayoutParams.FILL_PARENT,
						   LinearLayout.LayoutParams.WRAP_CONTENT);
				   ll.gravity = Gravity.CENTER;
				   // Both swap helpers clear topLayout first, so only one of the two views is
				   // attached at a time. imagesLayout and msgView are kept as fields and
				   // reattached rather than rebuilt.
				   topLayout.removeAllViews();
				   topLayout.setGravity(Gravity.CENTER);
				   topLayout.addView(imagesLayout, ll);
				   
				   imgViewLoaded = true;
		}
		
		private void addMsgView(){
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			ll.gravity = Gravity.CENTER;
			
			topLayout.removeAllViews();
			topLayout.setGravity(Gravity.CENTER);
			topLayout.addView(msgView, ll);
			 
			imgViewLoaded = false;
		}
		   
		@Override
		public void refreshAd() {
			for(PicassoUrlImageView imgView : images){
				loadUrlImageView(imgView);
			}	
			
			topLayout.setBackgroundResource(AdUtils.backgroundResources[rand.nextInt(AdUtils.backgroundResources.length)]);
				
			// Cancels any pending step before reshowing the first view, so repeated refreshes do
			// not stack parallel loops. isRunning is left unchanged, so a refresh after pause
			// posts a task whose run() does nothing.
			if (mHandler != null){
				mHandler.removeCallbacksAndMessages(null);
				if (loadImgViewFirst)
					addImagesLayout();
				else
					addMsgView();
				mHandler.postDelayed(mTask, IMG_LOADED_TIME);
			}
			
		}
		
		public void loadUrlImageView(PicassoUrlImageView imgView){
			// The click listener captures this same app, so a tap opens the package whose icon was
			// loaded.
			final HouseAppInfo app = apps.get(rand.nextInt(apps.size()));
			URL url=null;
			// A malformed or null iconUrl makes new URL throw; the exception is swallowed and the
			// view falls back to R.drawable.default_icon.
			try {
				url = new URL(app.iconUrl);
			}
			catch (Exception e){
			}
			if (url != null){
				imgView.setImageURL(url);
			}
			else{
				imgView.setImageDrawable(parentActivity.getResources().getDrawable(R.drawable.default_icon));
			}
			imgView.setOnClickListener(new View.OnClickListener(){
				   @Override
				   public void onClick(View v) {
						   Utils.showApp(false, parentActivity, app.pkgName);
				   }
			   });
		}

		@Override
		public void destroy() {
			// The flag turns any run() already in flight into a no-op, and
			// removeCallbacksAndMessages(null) drops queued posts on this Handler.
			isRunning = false;
			if (mHandler != null)
				mHandler.removeCallbacksAndMessages(null);		
		}

		@Override
		public void pause() {
			isRunning = false;
			if (mHandler != null)
				mHandler.removeCallbacksAndMessages(null);					
		}

		@Override
		public void resume() {
			// Cancels first, so a resume without a matching pause does not start a second loop.
			// The next view change comes after IMG_LOADED_TIME.
			if (mHandler != null){
				mHandler.removeCallbacksAndMessages(null);
				isRunning=true;
				mHandler.postDelayed(mTask, IMG_LOADED_TIME);
			}
		}		
	}
}
