/*
 * Robolectric tests of the offer platform as the plaza uses it. Starting the plaza starts
 * PackageChangedService and registers the download receiver, and destroying the plaza undoes both.
 * Balance and consume requests follow points credited through RequestSender. Installing an offered
 * app shows an activation toast, and a repeated install broadcast shows a duplicate notice.
 * Replies are delivered on the main looper, so each request is followed by idle() before its
 * Answer is read.
 */
package com.nd.dianjin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.nd.dianjin.appdownload.DownloadReceiver;
import com.nd.dianjin.other.AppListGateway;
import com.nd.dianjin.other.ConfigManager;
import com.nd.dianjin.other.RequestSender;
import com.nd.dianjin.service.PackageChangedService;
import com.nd.dianjin.webservice.WebServiceListener;
import com.ralsavan.ui.GameMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DianJinPlatformTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Keeps the last answer of a request. */
	static class Answer<T> extends WebServiceListener<T> {
		/**
		 * Starts at Integer.MIN_VALUE so that a missing reply is told apart from success code 0.
		 */
		int code = Integer.MIN_VALUE;
		T value;

		@Override
		public void onResponse(int responseCode, T result) {
			code = responseCode;
			value = result;
		}
	}

	private static void idle() {
		// Runs every task queued on the main looper, which is where the platform delivers its
		// responses.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private boolean downloadReceiverRegistered() {
		// Asks which registered receivers match the download action and checks that the receiver's
		// singleton is among them.
		return shadowOf(app).getReceiversForIntent(new Intent(DownloadReceiver.DOWNLOAD_ACTION))
				.contains(DownloadReceiver.getInstance());
	}

	@Test
	public void plazaStartInitializesAndQuitDestroys() {
		ActivityController<GameMainActivity> plaza = Robolectric.buildActivity(GameMainActivity.class).setup();
		// getNextStartedService takes the oldest started service intent off the queue, so this
		// check must come before any other read of that queue.
		assertEquals(PackageChangedService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(downloadReceiverRegistered());

		plaza.destroy();
		assertEquals(PackageChangedService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertFalse(downloadReceiverRegistered());
	}

	@Test
	public void balanceAndConsumeFollowTheLedgerThroughANewSession() {
		// a session the service does not know: the request is parked, a session taken, the request sent again
		ConfigManager.setSessionId(new byte[32]);
		Answer<Float> balance = new Answer<Float>();
		DianJinPlatform.getBalance(app, balance);
		idle();
		assertEquals(0, balance.code);
		assertEquals(0f, balance.value, 0f);

		// Worked example: 30 points are credited, the first consume of 20 succeeds and leaves 10,
		// and the second consume of 20 fails with a null value, so the final balance reads 10.
		RequestSender.creditPoints(30);
		Answer<Integer> consume = new Answer<Integer>();
		DianJinPlatform.consume(app, 20, consume);
		idle();
		assertEquals(0, consume.code);
		DianJinPlatform.consume(app, 20, consume);
		idle();
		assertEquals(DianJinPlatform.DIANJIN_ERROR_BALANCE_NO_ENOUGH, consume.code);
		assertNull(consume.value);

		DianJinPlatform.getBalance(app, balance);
		idle();
		assertEquals(10f, balance.value, 0f);
	}

	@Test
	public void installingAnOfferShowsThePlazaActivationToastThenTheDuplicateOne() {
		Robolectric.buildActivity(GameMainActivity.class).setup();
		// the system runs the service the plaza started
		Robolectric.buildService(PackageChangedService.class, shadowOf(app).getNextStartedService()).create();
		// Loads the full offer list first so that the installed package matches an offer that can
		// be activated.
		AppListGateway.refreshAppList(app, 20, DianJinPlatform.REQUEST_ALLAPP, new Answer<Integer>());
		idle();

		PackageInfo notes = new PackageInfo();
		notes.packageName = "net.offerdemo.notes";
		shadowOf(app.getPackageManager()).installPackage(notes);
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:net.offerdemo.notes"));
		app.sendBroadcast(added);
		idle();
		assertEquals("激活成功", ShadowToast.getTextOfLatestToast());

		// Sending the same added broadcast again counts as a second activation of an already
		// installed app.
		app.sendBroadcast(added);
		idle();
		assertEquals("本手机已安装过该应用，不可重复激活！", ShadowToast.getTextOfLatestToast());
	}
}
