/*
 * Robolectric tests of the plaza's logon against the GameServer started before each test. They
 * cover the logon screen's checks and result, parsing of the logon reply and the fixed request
 * size, and a wrong-password dialog. They also cover logon at start from a remembered account, the
 * offer to download a newer plaza, and custom face upload and download. Server replies come from
 * other threads, so waitUntil alternates real sleeps with advancing the main looper, and @After
 * restores the server's plaza version.
 */
package com.ralsavan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsavan.main.GamePlaza;
import com.soltavan.plaza.cmd.CMD_GP_LogonByAccounts;
import com.soltavan.plaza.cmd.CMD_GP_LogonSuccess;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class PlazaLogonTest {

	private GameMainActivity plaza;

	@Before
	public void startServer() {
		GameServer.start();
		// The face upload writes its temporary zip under /sdcard, so the directory must exist.
		new File("/sdcard").mkdirs();
	}

	@After
	public void resetVersion() {
		// Restores the version changed by olderPlazaVersionOffersTheNewPlaza so later tests are
		// not offered an upgrade.
		GameServer.setPlazaVersion(196624);
	}

	static void waitUntil(Callable<Boolean> done) throws Exception {
		// At most 400 rounds of 25 ms, about 10 seconds, after which the final check fails with
		// "timed out" instead of hanging.
		for (int i = 0; i < 400 && !done.call(); i++) {
			// The real sleep lets network threads progress, and idleFor advances the main clock so
			// replies they posted to the UI thread run.
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
		}
		assertTrue("timed out", done.call());
	}

	private GameMainActivity startPlaza() {
		plaza = Robolectric.buildActivity(GameMainActivity.class).setup().get();
		return plaza;
	}

	/** Logs on the way the LogOn screen's result does. */
	static void logOn(GameMainActivity plaza, String account, String password) throws Exception {
		// Answers the start-for-result that onLoginClick makes by passing back its own captured
		// intent, so the plaza treats the extras as the LogOn screen's reply.
		plaza.onLoginClick();
		Intent result = new Intent().putExtra("accounts", account).putExtra("password", password).putExtra("remember", true);
		shadowOf(plaza).receiveResult(shadowOf(plaza).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
	}

	private String title() {
		// Reads the title text, which shows the logged-on account once logon succeeds.
		return ((TextView) plaza.findViewById(R.id.txt_plaza_title_user)).getText().toString();
	}

	@Test
	public void logonFromTheLogonScreenShowsUserAndGameList() throws Exception {
		startPlaza().findViewById(R.id.btn_plaza_logon).performClick();
		Intent logonIntent = shadowOf(plaza).getNextStartedActivityForResult().intent;
		LogOn logon = Robolectric.buildActivity(LogOn.class, logonIntent).setup().get();
		// An empty account gives the account hint toast; with only the account filled, the
		// password hint appears and the screen stays open.
		logon.findViewById(R.id.bt_logontitle_logon).performClick();
		assertEquals(logon.getString(R.string.logon_hint_account_null), ShadowToast.getTextOfLatestToast());
		((EditText) logon.findViewById(R.id.account)).setText("tester1");
		logon.findViewById(R.id.bt_logontitle_logon).performClick();
		assertEquals(logon.getString(R.string.logon_hint_password_null), ShadowToast.getTextOfLatestToast());
		assertFalse(logon.isFinishing());
		((EditText) logon.findViewById(R.id.password)).setText("abc123");
		logon.findViewById(R.id.bt_logontitle_logon).performClick();
		assertTrue(logon.isFinishing());
		// Hands the LogOn screen's result code and intent back to the plaza by hand, since the two
		// activities are not connected in the test.
		shadowOf(plaza).receiveResult(logonIntent, shadowOf(logon).getResultCode(), shadowOf(logon).getResultIntent());

		// Success is reached once the title shows the account and the game list holds one group.
		waitUntil(() -> title().equals("tester1") && TabGameListActivity.mListAdapter.getGroupCount() == 1);
		assertEquals(View.GONE, plaza.findViewById(R.id.btn_plaza_logon).getVisibility());
		assertEquals(Color.rgb(205, 127, 50), colour(plaza.findViewById(R.id.img_plaza_title_uservip).getBackground())); // icon_vip_1: tester1 is a member
		// The account is also stored in the local database.
		assertEquals("tester1", new GameDbAdapter(plaza).open().getUserInfo().get("username"));
		assertEquals("棋牌游戏", ((TextView) TabGameListActivity.mListAdapter.getGroupView(0, true, null, null)
				.findViewById(R.id.expandedTitle)).getText().toString());
		// The group holds two kinds; the first kind's text is the online-count label followed by
		// its count of 0.
		assertEquals(2, TabGameListActivity.mListAdapter.getChildrenCount(0));
		@SuppressWarnings("unchecked")
		HashMap<String, Object> kind = (HashMap<String, Object>) TabGameListActivity.mListAdapter.getChild(0, 0);
		assertEquals("斗地主", kind.get("ItemTitle"));
		assertEquals(plaza.getString(R.string.game_online_count) + "0", kind.get("ItemText"));
	}

	@Test
	public void logonReplyReadsAnUnsignedUserIdAndTheAccountAfterAnUnknownBlock() throws Exception {
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		// Bytes 4 to 7 read little-endian as 0x80000001, which must come out as the positive long
		// 2147483649 rather than a negative int.
		byte[] fixed = new byte[52];
		fixed[4] = 1;
		fixed[7] = (byte) 0x80; // dwUserID 0x80000001
		reply.write(fixed);
		// Each block is a little-endian size and tag followed by size bytes: 2 bytes for "1" and
		// its terminator, then 8 for "tester1" and its terminator, so the reader must skip tag 5
		// before finding the account.
		reply.write(new byte[] { 2, 0, 5, 0, '1', 0 }); // a block of tag 5, which the reply does not use
		reply.write(new byte[] { 8, 0, 3, 0, 't', 'e', 's', 't', 'e', 'r', '1', 0 });
		CMD_GP_LogonSuccess success = new CMD_GP_LogonSuccess();
		success.readData(new ByteArrayInputStream(reply.toByteArray()));
		assertEquals(0x80000001L, success.dwUserID);
		assertEquals("tester1", success.strUserAccounts);
	}

	@Test
	public void logonRequestKeepsItsSizeWithAnAccountLongerThanItsField() throws Exception {
		CMD_GP_LogonByAccounts request = new CMD_GP_LogonByAccounts();
		// At 39 characters the account is longer than 32, yet the request must still come to
		// 4+32+33+36+16+4+33 = 158 bytes.
		request.strAccounts = "an.account.longer.than.thirty-two.bytes";
		request.strPassWord = "e9a5b934db6905019371cfe0d9a9ede8";
		assertEquals(4 + 32 + 33 + 9 * 4 + 16 + 4 + 33, request.getByteArray().length);
	}

	@Test
	public void wrongPasswordShowsTheServersTextAndTheLogonButton() throws Exception {
		logOn(startPlaza(), "tester1", "nope");
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The dialog shows the server's own text for the failure.
		assertEquals("帐号 tester1 的密码错误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// After a failed logon the logon button is visible again and the user info area stays
		// hidden.
		assertEquals(View.VISIBLE, plaza.findViewById(R.id.btn_plaza_logon).getVisibility());
		assertEquals(View.GONE, plaza.findViewById(R.id.linear_plaza_userinfo).getVisibility());
	}

	@Test
	public void rememberedAccountLogsOnAtStart() throws Exception {
		GameDbAdapter db = new GameDbAdapter(RuntimeEnvironment.getApplication()).open();
		// Saving with the remember flag set is what makes the plaza log on by itself when it
		// starts.
		db.saveUserInfo("tester2", "abc456", true);
		db.close();
		startPlaza();
		waitUntil(() -> title().equals("tester2"));
	}

	@Test
	public void olderPlazaVersionOffersTheNewPlaza() throws Exception {
		// The server reports a plaza version one above the value @After restores, which makes the
		// plaza offer its download.
		GameServer.setPlazaVersion(196625);
		logOn(startPlaza(), "tester2", "abc456");
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(plaza.getString(R.string.download_message1), shadowOf(dialog).getMessage().toString());
		assertEquals(plaza.getString(R.string.download_newplaza), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
	}

	/** The colour of an image, read above the word that a button's image carries. */
	static int colour(Drawable drawable) {
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		// Samples the pixel at the horizontal centre, one eighth of the way down; for an 80 by 80
		// bitmap that is (40, 10).
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 8);
	}

	/** Answers the gallery's pick with a picture and returns the crop intent the screen starts. */
	static Intent pickFromGallery(Activity screen) {
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri picked = Uri.parse("content://com.android.gallery3d.provider/picasa/item/12");
		// Answers the screen's query on the picked URI with one row whose DATA column, index 0,
		// gives a file path; every other column index returns -1.
		shadowOf(screen.getContentResolver()).setCursor(picked, new BaseCursor() { // the gallery's row
			public boolean moveToFirst() { return true; }
			public int getColumnIndex(String column) { return column.equals(MediaStore.Images.Media.DATA) ? 0 : -1; }
			public String getString(int column) { return "/sdcard/DCIM/beach.jpg"; }
			public void close() {}
		});
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		// Once the pick result is taken, the screen is expected to start the crop at once.
		Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		return crop;
	}

	@Test
	public void faceUploadedFromSettingsIsSavedAndDownloadedAtTheNextLogon() throws Exception {
		logOn(startPlaza(), "tester3", "abc789");
		waitUntil(() -> title().equals("tester3"));
		plaza.OnSettingClick();
		ActivityController<PlazaSettingActivity> controller = Robolectric.buildActivity(PlazaSettingActivity.class,
				shadowOf(plaza).getNextStartedActivity()).setup();
		PlazaSettingActivity setting = controller.get();
		assertEquals("tester3", ((TextView) setting.findViewById(R.id.setting_userinfo_username)).getText().toString());
		assertEquals("今天手气不错", ((TextView) setting.findViewById(R.id.setting_userinfo_userunderwrite)).getText().toString());

		setting.findViewById(R.id.setting_userinfo_userface).performClick();
		Intent crop = pickFromGallery(setting);
		// A plain magenta 100 by 100 bitmap makes the uploaded face easy to spot in later colour
		// checks.
		Bitmap face = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		face.eraseColor(Color.MAGENTA);
		shadowOf(setting).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", face));

		final long userId = plaza.getGamePlaza().getUserInfo().dwUserID;
		// Waits for a stored face version above 0, for the temporary zip to be gone, and for the
		// face view to show the magenta bitmap.
		waitUntil(() -> GameMainActivity.loadUserInfoOption_FaceVer(plaza, userId) > 0 && !new File("/sdcard/QPTempUserface.zip").exists()
				&& setting.findViewById(R.id.setting_userinfo_userface).getBackground() instanceof BitmapDrawable
				&& colour(setting.findViewById(R.id.setting_userinfo_userface).getBackground()) == Color.MAGENTA);
		int version = GameMainActivity.loadUserInfoOption_FaceVer(plaza, userId);
		// The saved face file is named from the user id and the face version.
		File saved = plaza.getFileStreamPath(GameMainActivity.getCustomFaceName(userId, version));
		assertTrue(saved.exists());
		controller.pause().stop().destroy();

		// Another device logs on with no stored face: the face is downloaded, saved and shown.
		assertTrue(saved.delete());
		plaza.getSharedPreferences("UserInfoOption_FaceVer", 0).edit().clear().commit();
		plaza.OnSettingClick();
		controller = Robolectric.buildActivity(PlazaSettingActivity.class, shadowOf(plaza).getNextStartedActivity()).setup();
		PlazaSettingActivity again = controller.get();
		// Before the next logon the view shows the default face, so it is not magenta.
		assertTrue(colour(again.findViewById(R.id.setting_userinfo_userface).getBackground()) != Color.MAGENTA); // the default face
		logOn(plaza, "tester3", "abc789");
		waitUntil(() -> saved.exists() && colour(again.findViewById(R.id.setting_userinfo_userface).getBackground()) == Color.MAGENTA);
		// The downloaded face keeps the version that was uploaded.
		assertEquals(version, GameMainActivity.loadUserInfoOption_FaceVer(plaza, userId));
		controller.pause().stop().destroy();
	}

	@Test
	public void faceUploadFailureShowsTheServersText() throws Exception {
		logOn(startPlaza(), "tester2", "abc456");
		waitUntil(() -> title().equals("tester2"));
		// A temporary file that is not a zip makes the upload fail, and the toast carries the
		// server's format-error text.
		java.io.FileOutputStream zip = new java.io.FileOutputStream("/sdcard/QPTempUserface.zip");
		zip.write("not a zip".getBytes());
		zip.close();
		GamePlaza gamePlaza = plaza.getGamePlaza();
		gamePlaza.onUploadCustomFace();
		waitUntil(() -> "头像数据格式错误".equals(ShadowToast.getTextOfLatestToast()));
		// Removes the bad file so later face uploads do not pick it up.
		new File("/sdcard/QPTempUserface.zip").delete();
	}
}
