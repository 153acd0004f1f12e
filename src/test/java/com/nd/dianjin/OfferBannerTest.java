/*
 * Robolectric tests of OfferBanner rotation and lifecycle. show() initializes the platform, builds
 * a banner that changes offer every 5000 ms, makes its window visible and runs the looper.
 * Advancing the paused main clock in steps then reveals each offer in turn, the wrap back to the
 * first offer and the skipping of an installed one. Each test destroys the platform at its end so
 * that state does not leak into the next test.
 */
package com.nd.dianjin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.nd.dianjin.activity.BannerView;
import com.nd.dianjin.utility.BannerColorConfig;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
// with native graphics the banner's endless marquee draws frames that move the paused clock past the rotation ticks
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class OfferBannerTest {

	private static String shown(OfferBanner banner) {
		// Reads the name label of whichever BannerView the animator is currently showing.
		return ((BannerView) banner.viewAnimator.getCurrentView()).mName.getText().toString();
	}

	private static OfferBanner show(Activity host, int requestType) {
		// The platform must be initialized before the banner is built.
		DianJinPlatform.initialize(host, 0, "key");
		OfferBanner banner = new OfferBanner(host, 5000, OfferBanner.AnimationType.ANIMATION_FADE,
				new BannerColorConfig(), requestType);
		host.setContentView(banner);
		// the window manager shows the window (Robolectric does not report it)
		host.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
		shadowOf(Looper.getMainLooper()).idle();
		return banner;
	}

	@Test
	public void bannerShowsEveryGameOfferAndItsButtonStartsTheDownload() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		OfferBanner banner = show(host, DianJinPlatform.REQUEST_GAME);
		ShadowLooper looper = shadowOf(Looper.getMainLooper());

		// With a 5000 ms interval each 5-second step moves one offer: Pocket Chess, then Fruit
		// Match, then Pocket Chess again.
		looper.idleFor(Duration.ofSeconds(5));
		assertEquals("Pocket Chess", shown(banner));
		looper.idleFor(Duration.ofSeconds(5));
		// the last offer is shown too
		assertEquals("Fruit Match", shown(banner));
		looper.idleFor(Duration.ofSeconds(5));
		// and the banner starts over
		assertEquals("Pocket Chess", shown(banner));

		BannerView view = (BannerView) banner.viewAnimator.getCurrentView();
		assertNotNull(view.mDianJinLogo.getDrawable());
		assertNotNull(view.mDownloadButton.getBackground());
		// Clicking download starts the download; the button switches to its pause label and the
		// progress bar becomes visible.
		view.mDownloadButton.performClick();
		looper.idle();
		assertEquals("暂停", view.mDownloadButton.getText().toString());
		assertEquals(View.VISIBLE, view.mProgressBar.getVisibility());
		DianJinPlatform.destroy();
	}

	@Test
	public void bannerPassesOverAnInstalledLastOfferAndStartsOver() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		PackageInfo fruit = new PackageInfo();
		fruit.packageName = "net.offerdemo.fruit";
		// The fruit package is installed before the banner loads, so its offer is the one to be
		// passed over.
		shadowOf(host.getPackageManager()).installPackage(fruit);
		OfferBanner banner = show(host, DianJinPlatform.REQUEST_ALLAPP);
		ShadowLooper looper = shadowOf(Looper.getMainLooper());

		// 12 seconds covers the ticks at 5 and 10 s; the further 10 seconds covers the ticks at 15
		// and 20 s, after which the rotation has wrapped past the installed last offer back to
		// Pocket Chess.
		looper.idleFor(Duration.ofSeconds(12));
		assertEquals("Note Pad", shown(banner));
		looper.idleFor(Duration.ofSeconds(10));
		assertEquals("Pocket Chess", shown(banner));
		DianJinPlatform.destroy();
	}

	@Test
	public void bannerMovedToAnotherParentCanBeRemovedAgain() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		OfferBanner banner = show(host, DianJinPlatform.REQUEST_GAME);
		FrameLayout parent = new FrameLayout(host);
		// Replacing the content view detaches the banner from its first parent, so the banner can
		// be added to a new parent and removed again; the test passes if neither call throws.
		host.setContentView(parent);
		parent.addView(banner);
		parent.removeView(banner);
		DianJinPlatform.destroy();
	}
}
