/*
 * Main screen with two action-bar tabs, "Installed" and "Favorites", kept in step with a ViewPager
 * backed by TabsPagerAdapter. Tab taps and page swipes each select the other, and every tab
 * selection tells the adapter which tab is current. The adapter then routes the refresh and search
 * menu actions to that tab's fragment. The refresh action raises refreshNeeded, and onTabSelected
 * reads it. App launches are counted, and achievements are presented at fixed multiples of that
 * count.
 */
package com.selnorio.appwizard;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.minevex.libadsactivity.LibAdsActivity;
import com.minevex.utils.Utils;
import com.sessionm.api.PortalButton;

public class LibMainAppActivity extends LibAdsActivity implements
		ActionBar.TabListener {

	private ViewPager viewPager;
	private TabsPagerAdapter mAdapter;
	private ActionBar actionBar;
	// Tab titles
	private String[] tabs = { "Installed", "Favorites" };
	int appsStarted = 0;
	int appsChecked = 0;
	boolean refreshNeeded = false;
	boolean packageRefreshNeeded = false;

	public boolean isRefreshNeeded() {
		return refreshNeeded;
	}

	public void setRefreshNeeded(boolean refreshNeeded) {
		this.refreshNeeded = refreshNeeded;
	}

	public boolean isPackageRefreshNeeded() {
		return packageRefreshNeeded;
	}

	public void setPackageRefreshNeeded(boolean packageRefreshNeeded) {
		this.packageRefreshNeeded = packageRefreshNeeded;
	}

	/**
	 * Ads are refreshed on every launch before the count changes. Multiples of 3 present
	 * ACHV_LAUNCHAPPS1 and multiples of 5 present ACHV_LAUNCHAPPS2, so launch 15 presents both and
	 * launch 7 presents neither.
	 */
	public void incrementAppsStarted() {
		refreshAds();

		appsStarted++;
		if (appsStarted % 3 == 0) {
			presentSessionMAchv(LibConstants.ACHV_LAUNCHAPPS1);
		}

		if (appsStarted % 5 == 0) {
			presentSessionMAchv(LibConstants.ACHV_LAUNCHAPPS2);
		}

	}

	@Override
	protected void onCreateSetContentView() {
		// LibConstants is set up first in this hook, ahead of the layout.
		LibConstants.setupLibConstants();
		setContentView(R.layout.main);

	}

	@Override
	public void onCreateMain() {

		// R.layout.main must already be set by onCreateSetContentView, or this lookup finds no
		// pager.
		viewPager = (ViewPager) findViewById(R.id.pager);
		actionBar = getActionBar();
		mAdapter = new TabsPagerAdapter(getSupportFragmentManager());

		viewPager.setAdapter(mAdapter);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		// Adding Tabs

		for (String tab_name : tabs) {
			// Tabs are added in array order, so tab position 0 and 1 match the adapter's fragment
			// indices.
			actionBar.addTab(actionBar.newTab().setText(tab_name)
					.setTabListener(this));
		}

		/**
		 * on swiping the viewpager make respective tab selected
		 * */
		viewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					// Selecting the tab runs onTabSelected, which points the pager back at this
					// same position.
					@Override
					public void onPageSelected(int position) {
						// on changing the page
						// make respected tab selected
						actionBar.setSelectedNavigationItem(position);
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});

	}

	@Override
	public void scheduleNotificationMessages() {
	}

	@Override
	protected void setupAdLayouts() {
		adLayout = (LinearLayout) findViewById(R.id.adviewLayout);
		adLayout2 = (LinearLayout) findViewById(R.id.adviewLayout2);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.mainmenu, menu);

		ActionBar actionBar = getActionBar();
		actionBar.setTitle("");
		actionBar.setHomeButtonEnabled(true);

		// mpoints menu
		MenuItem mp = menu.findItem(R.id.action_mpoints);

		if (!LibConstants.SESSIONM_ENABLED) {
			mp.setVisible(false);
		} else {
			// The mpoints item shows the portal layout as its action view instead of a plain menu
			// entry.
			mp.setActionView(R.layout.portal);
			mp.expandActionView();
			View v = mp.getActionView();
			PortalButton portalButton = (PortalButton) v
					.findViewById(R.id.portalButton);
			portalButton
					.setResourceId(com.selnorio.appwizard.R.drawable.mpointsicon);
		}

		// perk access
		MenuItem menuitem = menu.findItem(R.id.action_perk);
		if (!LibConstants.PERK_ENABLED) {
			menuitem.setVisible(false);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The home button is enabled in onCreateOptionsMenu, so tapping it opens the help dialog.
		if (id == android.R.id.home) {
			showHelp();
		} else if (id == R.id.action_refresh) {
			// Both flags stay raised because nothing here clears them. Each later tab selection
			// therefore also force-refreshes the newly selected tab.
			setRefreshNeeded(true);
			setPackageRefreshNeeded(true);
			mAdapter.handleRefresh();
		} else if (id == R.id.action_perk) {
		} else if (id == R.id.action_apps) {
			presentSessionMAchv(LibConstants.ACHV_APPS);
			Utils.showApps(LibConstants.AMAZON_BUILD, this);
		} else if (id == R.id.action_search) {
			mAdapter.handleSearchBox();
		}
		return super.onOptionsItemSelected(item);
	}

	private void showHelp() {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View promptView = layoutInflater.inflate(R.layout.help, null);
		b.setView(promptView);
		b.setTitle("How to Use");

		final AlertDialog dialog = b.create();
		dialog.show();
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// on tab selected
		// show respected fragment view
		int pos = tab.getPosition();

		// The current tab is recorded before any refresh, so the adapter's refresh and search
		// handlers target this tab.
		mAdapter.setCurrentTab(pos);

		if (isRefreshNeeded()) {
			mAdapter.refresh(pos);
		}

		viewPager.setCurrentItem(pos);
		presentPerkEvent(LibConstants.PERKEVENT_APPS);

	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

}
