/*
 * A single Robolectric test starts the plaza logged off, runs its pending main-looper tasks, and
 * checks the first screen. The logon and shop buttons show, the user info is hidden, and the pager
 * rests on page 3. The hot tab's grid holds three entries, the game-list tab has its expandable
 * list, and the options tab offers visitor log-on.
 */
package com.ralsavan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.GridView;

@RunWith(RobolectricTestRunner.class)
public class PlazaStartTest {

	@Test
	public void startShowsLogonShopAndTheThreeTabs() {
		GameMainActivity plaza = Robolectric.buildActivity(GameMainActivity.class).setup().get();
		// Idling runs tasks the plaza posted during setup, so the checks see the screen after they
		// have run.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(View.VISIBLE, plaza.findViewById(R.id.btn_plaza_logon).getVisibility());
		assertEquals(View.VISIBLE, plaza.findViewById(R.id.btn_gameshop).getVisibility());
		assertEquals(View.GONE, plaza.findViewById(R.id.linear_plaza_userinfo).getVisibility());
		assertEquals(3, ((ViewPager) plaza.findViewById(R.id.viewpaper)).getCurrentItem());

		// The tab activities are reached through the plaza's LocalActivityManager by their tab
		// tags.
		Activity hot = plaza.getLocalActivityManager().getActivity("tab_hothistroy");
		GridView grid = (GridView) hot.findViewById(R.id.gridview_hotgame);
		assertEquals(3, grid.getAdapter().getCount());
		Activity list = plaza.getLocalActivityManager().getActivity("tab_gamelist");
		assertNotNull((ExpandableListView) list.findViewById(R.id.expandlist));
		Activity option = plaza.getLocalActivityManager().getActivity("tab_gameoption");
		assertEquals(plaza.getString(R.string.tab_3_btn_visitorlogon),
				((Button) option.findViewById(R.id.btn_visitorlogon)).getText().toString());
	}
}
