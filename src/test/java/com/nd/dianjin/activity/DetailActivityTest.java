/*
 * Fetches the full offer list, opens DetailActivity with the first cached offer and checks what it
 * shows: name, version, download count, update date, three screenshots with matching page dots and
 * default images. It then checks that the expand button swaps the brief description for the full
 * one, and that back finishes the activity with RESULT_OK.
 */
package com.nd.dianjin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.other.AppInfoCache;
import com.nd.dianjin.other.AppListGateway;
import com.nd.dianjin.webservice.WebServiceListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

	@Test
	public void detailShowsTheOfferExpandsItsDescriptionAndGoesBack() {
		Application app = RuntimeEnvironment.getApplication();
		// The listener ignores the reply because only the filled AppInfoCache.allApps is needed;
		// the idle below delivers it.
		AppListGateway.refreshAppList(app, 20, DianJinPlatform.REQUEST_ALLAPP, new WebServiceListener<Integer>() {
			@Override
			public void onResponse(int responseCode, Integer total) {
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		// The extra keys must match the names DetailActivity reads, and the offer must be
		// serializable to travel in the intent.
		Intent intent = new Intent(app, DetailActivity.class).putExtra("detail", AppInfoCache.allApps.get(0))
				.putExtra("style", 1).putExtra("oriention", 2);

		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
		// A second idle lets the work the activity posted during setup finish before the views are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		DetailView view = DetailActivity.getDetailView(detail);
		assertEquals("Pocket Chess", view.nameText.getText().toString());
		// Only the version prefix is fixed; whatever follows the separator is not checked.
		assertTrue(view.versionText.getText().toString().startsWith("1.2.0 | "));
		assertEquals("1,234,567", view.downloadTimesText.getText().toString());
		assertEquals("2013-05-20", view.updateTimeText.getText().toString());
		assertEquals(3, view.screenshotGallery.getAdapter().getCount());
		// the icon and the screenshot slots show the default image
		assertNotNull(view.iconView.getDrawable());
		assertNotNull(((ImageView) view.screenshotGallery.getAdapter().getView(0, null, view.screenshotGallery)).getDrawable());
		// One dot per screenshot, separated by spaces, so three screenshots give three dots.
		assertEquals("● ● ●", view.pageIndicator.getText().toString());
		assertEquals(View.VISIBLE, view.briefDescText.getVisibility());
		assertEquals(View.GONE, view.fullDescText.getVisibility());

		// The click toggles both description views and relabels the button as the collapse action.
		view.expandButton.performClick();
		assertEquals(View.VISIBLE, view.fullDescText.getVisibility());
		assertEquals(View.GONE, view.briefDescText.getVisibility());
		assertEquals("-收缩", view.expandButton.getText().toString());

		view.backButton.performClick();
		assertTrue(detail.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
	}
}
