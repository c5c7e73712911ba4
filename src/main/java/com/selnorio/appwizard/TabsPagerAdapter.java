/*
 * Holds the two tab fragments and returns them to the pager by index. It also remembers the
 * current tab, so refresh and search-box toggles reach the visible fragment. The named fields and
 * the fragments array must refer to the same instances, and instantiateItem keeps both in step.
 * bSearchOn holds one search-box toggle per tab.
 */
package com.selnorio.appwizard;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

public class TabsPagerAdapter extends FragmentPagerAdapter {

	int currentTab; // 0 - installed, 1 - favorites
	FragmentInstalled fragmentInstalled = new FragmentInstalled();
	FragmentFavorites fragmentFavs = new FragmentFavorites();
 
	boolean[] bSearchOn = new boolean[2];
	/**
	 * This array is filled from the fields at construction, so it goes stale unless
	 * instantiateItem overwrites it.
	 */
	FragmentBase[] fragments = { fragmentInstalled, fragmentFavs };

	public TabsPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int index) {

		switch (index) {
		case 0:
			if (fragmentInstalled == null)
				fragmentInstalled = new FragmentInstalled();

			return fragmentInstalled;
		case 1:
			if (fragmentFavs == null)
				fragmentFavs = new FragmentFavorites();
			return fragmentFavs;
	
		}

		// Returns null for any index outside 0–1; getCount returns 2, so the pager never requests
		// those.
		return null;
	}

	/**
	 * After the activity is recreated the pager shows the fragments that the FragmentManager
	 * restored, not getItem's; refresh and search must reach those.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int index) {
		Object item = super.instantiateItem(container, index);
		// Any index other than 0 is treated as 1, which holds only while getCount stays 2.
		if (index == 0)
			fragmentInstalled = (FragmentInstalled) item;
		else
			fragmentFavs = (FragmentFavorites) item;
		fragments[index] = (FragmentBase) item;
		return item;
	}

	@Override
	public int getCount() {
		// get item count - equal to number of tabs
		return 2;
	}

	public void setCurrentTab(int tab) {
		currentTab = tab;
	}

	public void refresh(int tab) {

		switch (tab) {
		case 0:
			fragmentInstalled.forceRefresh();
			break;
		case 1:
			fragmentFavs.forceRefresh();
			break;

		}
	}

	public void handleSearchBox() {
		// currentTab defaults to 0, so before any tab selection this toggles the Installed tab. A
		// first call on tab 1 adds its box and a second call removes it.
		if (!bSearchOn[currentTab]) {
			// add
			fragments[currentTab].addSearchBox();
			bSearchOn[currentTab] = true;
		} else {
			// remove
			fragments[currentTab].removeSearchBox();
			bSearchOn[currentTab] = false;
		}
	}

	public void handleRefresh() {
		refresh(currentTab);
	}
}
