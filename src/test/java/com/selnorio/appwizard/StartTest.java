/*
 * Checks the screen that start() builds: two named action-bar tabs kept in step with the ViewPager
 * in both directions, and both ad layouts filled with at least one child view.
 */
package com.selnorio.appwizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActionBar;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import org.junit.Test;

public class StartTest extends AppTestBase {
    @Test
    public void opensWithTwoTabsOverThePagerAndAdLayouts() {
        start();
        ActionBar bar = activity.getActionBar();
        assertEquals(2, bar.getTabCount());
        assertEquals("Installed", bar.getTabAt(0).getText());
        assertEquals("Favorites", bar.getTabAt(1).getText());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);

        bar.selectTab(bar.getTabAt(1));
        // Selecting a tab moves the pager, and moving the pager selects the tab.
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertEquals(0, bar.getSelectedNavigationIndex());

        assertTrue(((LinearLayout) activity.findViewById(R.id.adviewLayout)).getChildCount() > 0);
        assertTrue(((LinearLayout) activity.findViewById(R.id.adviewLayout2)).getChildCount() > 0);
    }
}
