/*
 * Walks from the plaza's hot-games grid to the offer wall and on to an offer's detail screen. A
 * state listener records the wall opening and closing, the wall list is checked for three offers,
 * and a tap is checked to start DetailActivity with the offer and the wall's style and
 * orientation.
 */
package com.nd.dianjin.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.other.AppInfo;
import com.ralsavan.ui.GameMainActivity;
import com.ralsavan.ui.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OfferWallTest {

	@Test
	public void myAppsEntryOpensTheWallWhoseTapOpensTheOfferDetail() {
		GameMainActivity plaza = Robolectric.buildActivity(GameMainActivity.class).setup().get();
		List<Integer> states = new ArrayList<Integer>();
		// Each state change the platform reports is appended, so the order of opening and closing
		// is kept.
		DianJinPlatform.setOfferWallStateListener(states::add);
		Activity hot = plaza.getLocalActivityManager().getActivity("tab_hothistroy");
		((GridView) hot.findViewById(R.id.gridview_hotgame)).performItemClick(null, 2, 2);
		Intent wallIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

		ActivityController<OfferAppActivity> wall = Robolectric.buildActivity(OfferAppActivity.class, wallIntent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		// The wall's list is the first child of the content root.
		ListView list = (ListView) ((ViewGroup) wall.get().findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(3, list.getAdapter().getCount());
		// Each row's item is the name and the version joined by two spaces.
		assertEquals("Pocket Chess  1.2.0", list.getAdapter().getItem(0));

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent detail = shadowOf(wall.get()).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("Pocket Chess", ((AppInfo) detail.getSerializableExtra("detail")).getName());
		// The detail intent carries ordinals; with the plaza's setup they are the BROWN style and
		// SENSOR orientation.
		assertEquals(DianJinPlatform.OfferWallStyle.BROWN.ordinal(), detail.getIntExtra("style", -1));
		assertEquals(DianJinPlatform.Oriention.SENSOR.ordinal(), detail.getIntExtra("oriention", -1));

		wall.destroy();
		// The listener hears 1 when the wall opens and 0 when it is destroyed, in that order.
		assertEquals(Arrays.asList(1, 0), states);
	}
}
