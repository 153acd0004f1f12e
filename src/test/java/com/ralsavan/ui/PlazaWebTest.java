/*
 * Robolectric tests that walk the plaza's server-backed flows: fast sign-up, visitor log-on, card
 * payment, the game shop's web views, game download and the plaza's self-update. A game server is
 * started and a fresh plaza built before each test. Replies arrive asynchronously, so results are
 * awaited with waitUntil on the title, the latest alert or a started intent. Child screens such as
 * sign-up, pay and the shop are built from the intent the plaza recorded, and their result is
 * passed back with receiveResult to continue the chain.
 */
package com.ralsavan.ui;

import static com.ralsavan.ui.PlazaLogonTest.colour;
import static com.ralsavan.ui.PlazaLogonTest.logOn;
import static com.ralsavan.ui.PlazaLogonTest.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class PlazaWebTest {

	private GameMainActivity plaza;

	@Before
	public void start() {
		GameServer.start();
		plaza = Robolectric.buildActivity(GameMainActivity.class).setup().get();
	}

	private String title() {
		// After a log-on completes, this title view shows the account name, so tests wait on it to
		// know the user has arrived.
		return ((TextView) plaza.findViewById(R.id.txt_plaza_title_user)).getText().toString();
	}

	private static String latestAlert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null when no alert has been shown, so waitUntil can poll this before any dialog
		// exists.
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	private static String fetch(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		// The "\\A" delimiter matches only at the start of input, so next() returns the whole
		// stream as one token. It throws if the page is empty.
		String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return page;
	}

	/** Fills the sign-up form and returns the screen. */
	private RegisterAccountActivity signUpForm(String account, String password, String again) {
		// peek leaves the for-result intent queued, so the form can be built again for each bad
		// row and the same intent can later be taken for receiveResult.
		RegisterAccountActivity form = Robolectric.buildActivity(RegisterAccountActivity.class,
				shadowOf(plaza).peekNextStartedActivityForResult().intent).setup().get();
		((EditText) form.findViewById(R.id.edit_reg_account)).setText(account);
		((EditText) form.findViewById(R.id.edit_reg_password)).setText(password);
		((EditText) form.findViewById(R.id.edit_reg_password2)).setText(again);
		form.findViewById(R.id.btn_reg_regsiter).performClick();
		return form;
	}

	@Test
	public void fastSignUpChecksTheFormThenSignsUpAndLogsOn() throws Exception {
		plaza.getLocalActivityManager().getActivity("tab_gameoption").findViewById(R.id.btn_fastsignup).performClick();
		// Each row gives account, password, repeat and the expected message name. A three-letter
		// account, a three-character password, a mismatched repeat, and a password of only letters
		// or only digits are each refused with their own toast, and the form stays open.
		String[][] bad = { { "abc", "abc123", "abc123", "register_message2" }, { "abcd", "ab1", "ab1", "register_message3" },
				{ "abcd", "abc123", "abc124", "register_message4" }, { "abcd", "abcdef", "abcdef", "register_message5" },
				{ "abcd", "123456", "123456", "register_message5" } };
		for (String[] form : bad) {
			assertFalse(signUpForm(form[0], form[1], form[2]).isFinishing());
			int message = plaza.getResources().getIdentifier(form[3], "string", plaza.getPackageName());
			assertEquals(plaza.getString(message), ShadowToast.getTextOfLatestToast());
		}
		// The name varies per run so the first sign-up is not refused as a duplicate. The second
		// half of the test signs up the same name on purpose.
		String account = "new" + System.nanoTime() % 100000;
		RegisterAccountActivity form = signUpForm(account, "pass123", "pass123");
		assertTrue(form.isFinishing());
		shadowOf(plaza).receiveResult(shadowOf(plaza).getNextStartedActivityForResult().intent,
				shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		waitUntil(() -> title().equals(account));
		// A successful sign-up also logs on and stores the user locally, so the stored username
		// matches the new account.
		assertEquals(account, new GameDbAdapter(plaza).open().getUserInfo().get("username"));

		// From the LogOn screen, with the same account again: the stand-in's text for it.
		plaza.onLoginClick();
		LogOn logon = Robolectric.buildActivity(LogOn.class, shadowOf(plaza).getNextStartedActivityForResult().intent).setup().get();
		logon.findViewById(R.id.btn_logon_fastsignin).performClick();
		form = signUpForm(account, "pass123", "pass123");
		shadowOf(plaza).receiveResult(shadowOf(plaza).getNextStartedActivityForResult().intent,
				shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		waitUntil(() -> plaza.getResources().getStringArray(R.array.register_string_result)[1].equals(latestAlert()));
	}

	@Test
	public void visitorLoginSignsUpARandomAccountAndLogsOn() throws Exception {
		// Visitor log-on creates an account itself, and both the title and the stored username
		// take its "android_" name.
		plaza.getLocalActivityManager().getActivity("tab_gameoption").findViewById(R.id.btn_visitorlogon).performClick();
		waitUntil(() -> title().startsWith("android_"));
		String account = (String) new GameDbAdapter(plaza).open().getUserInfo().get("username");
		assertEquals(title(), account);
	}

	@Test
	public void cardPayChecksTheFormAndShowsTheResult() throws Exception {
		plaza.getLocalActivityManager().getActivity("tab_gameoption").findViewById(R.id.btn_pay).performClick();
		// Before log-on, paying only shows an alert and starts no pay screen.
		assertEquals(plaza.getString(R.string.pay_message10), latestAlert());

		logOn(plaza, "tester2", "abc456");
		waitUntil(() -> title().equals("tester2"));
		plaza.getLocalActivityManager().getActivity("tab_gameoption").findViewById(R.id.btn_pay).performClick();
		Intent payIntent = shadowOf(plaza).getNextStartedActivityForResult().intent;
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, payIntent).setup().get();
		pay.findViewById(R.id.btn_pay_card).performClick();
		Intent cardIntent = shadowOf(pay).getNextStartedActivityForResult().intent;
		PayCardActivity card = Robolectric.buildActivity(PayCardActivity.class, cardIntent).setup().get();
		// The card form checks locally first: an empty account gives pay_message2, and an empty
		// password gives pay_message3. Only a filled form finishes with a result.
		card.findViewById(R.id.btn_pay_cardpay).performClick();
		assertEquals(pay.getString(R.string.pay_message2), ShadowToast.getTextOfLatestToast());
		((EditText) card.findViewById(R.id.edit_pay_cardaccount)).setText("C100");
		card.findViewById(R.id.btn_pay_cardpay).performClick();
		assertEquals(pay.getString(R.string.pay_message3), ShadowToast.getTextOfLatestToast());
		((EditText) card.findViewById(R.id.edit_pay_cardpassword)).setText("P100");
		card.findViewById(R.id.btn_pay_cardpay).performClick();
		// The card result goes to the pay screen, which finishes, and its result goes to the
		// plaza. The plaza sends the payment and shows the second string of pay_string_result.
		shadowOf(pay).receiveResult(cardIntent, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
		assertTrue(pay.isFinishing());
		shadowOf(plaza).receiveResult(payIntent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		waitUntil(() -> plaza.getResources().getStringArray(R.array.pay_string_result)[1].equals(latestAlert()));
	}

	@Test
	public void cardPayWhileTheLogonIsPendingSendsNothing() throws Exception {
		// The wrong password means the log-on is refused, so no user is ever set while the pay
		// result arrives.
		logOn(plaza, "tester2", "nope"); // refused: no user comes
		plaza.getLocalActivityManager().getActivity("tab_gameoption").findViewById(R.id.btn_pay).performClick();
		Intent card = new Intent().putExtra("cardaccount", "C100").putExtra("cardpassword", "P100");
		// The card details are handed to the plaza directly. The only alert that must appear is
		// the log-on's refusal text, not a pay result.
		shadowOf(plaza).receiveResult(shadowOf(plaza).getNextStartedActivityForResult().intent, Activity.RESULT_OK, card);
		waitUntil(() -> "帐号 tester2 的密码错误".equals(latestAlert()));
	}

	@Test
	public void gameShopLoadsTheUsersPagesAndSwapsThem() throws Exception {
		plaza.findViewById(R.id.btn_gameshop).performClick();
		// Logged off, the shop button only shows an alert.
		assertEquals(plaza.getString(R.string.messagebox_shop_unlogon), latestAlert());

		logOn(plaza, "tester1", "abc123");
		waitUntil(() -> title().equals("tester1"));
		plaza.findViewById(R.id.btn_gameshop).performClick();
		GameShopActivity shop = Robolectric.buildActivity(GameShopActivity.class, shadowOf(plaza).getNextStartedActivity()).setup().get();
		// Loading is asynchronous, so the test waits until the exchange view has a URL. The
		// user-info page fetched from that URL must name the user, and the exchange view starts on
		// the gold page.
		waitUntil(() -> shadowOf((WebView) shop.findViewById(R.id.WV_SHOP_EXCHANGE)).getLastLoadedUrl() != null);
		String info = shadowOf((WebView) shop.findViewById(R.id.WV_SHOP_USERINFO)).getLastLoadedUrl();
		assertTrue(fetch(info).contains("tester1"));
		assertTrue(shadowOf((WebView) shop.findViewById(R.id.WV_SHOP_EXCHANGE)).getLastLoadedUrl().contains("/shop/exchangegold"));
		// The member button swaps the exchange view to the member page, whose content includes
		// "5000". It also swaps the two buttons' backgrounds between their focused and unfocused
		// drawables, and the gold button swaps them back.
		shop.findViewById(R.id.BTN_SHOP_MEMBER).performClick();
		String member = shadowOf((WebView) shop.findViewById(R.id.WV_SHOP_EXCHANGE)).getLastLoadedUrl();
		assertTrue(member.contains("/shop/exchangemember"));
		assertTrue(fetch(member).contains("5000"));
		assertEquals(Color.rgb(160, 60, 220), colour(shop.findViewById(R.id.BTN_SHOP_MEMBER).getBackground())); // btn_shop_exchangemember_f
		assertEquals(Color.rgb(128, 100, 0), colour(shop.findViewById(R.id.BTN_SHOP_GOLD).getBackground())); // btn_shop_exchangegold_nf
		shop.findViewById(R.id.BTN_SHOP_GOLD).performClick();
		assertTrue(shadowOf((WebView) shop.findViewById(R.id.WV_SHOP_EXCHANGE)).getLastLoadedUrl().contains("/shop/exchangegold"));
		assertEquals(Color.rgb(255, 200, 0), colour(shop.findViewById(R.id.BTN_SHOP_GOLD).getBackground()));
		shop.findViewById(R.id.BTN_SHOP_BACK).performClick();
		assertTrue(shop.isFinishing());
	}

	@Test
	public void gameShopOpenedWhileTheLogonIsPendingLoadsNothingOnItsButtons() throws Exception {
		logOn(plaza, "tester1", "nope"); // refused: no user comes
		plaza.findViewById(R.id.btn_gameshop).performClick();
		GameShopActivity shop = Robolectric.buildActivity(GameShopActivity.class, shadowOf(plaza).getNextStartedActivity()).setup().get();
		// With no user yet, none of the three buttons loads a page, so both web views keep a null
		// URL.
		for (int button : new int[] { R.id.BTN_SHOP_USERINFO, R.id.BTN_SHOP_GOLD, R.id.BTN_SHOP_MEMBER })
			shop.findViewById(button).performClick();
		assertNull(shadowOf((WebView) shop.findViewById(R.id.WV_SHOP_USERINFO)).getLastLoadedUrl());
		assertNull(shadowOf((WebView) shop.findViewById(R.id.WV_SHOP_EXCHANGE)).getLastLoadedUrl());
	}

	@Test
	public void gameShopRecreatedOnRotationLoadsTheUsersPagesAgain() throws Exception {
		logOn(plaza, "tester1", "abc123");
		waitUntil(() -> title().equals("tester1"));
		plaza.findViewById(R.id.btn_gameshop).performClick();
		// recreate() destroys the shop and builds a new instance, which must load the user's pages
		// again by itself.
		GameShopActivity shop = Robolectric.buildActivity(GameShopActivity.class, shadowOf(plaza).getNextStartedActivity()).setup().recreate().get();
		waitUntil(() -> shadowOf((WebView) shop.findViewById(R.id.WV_SHOP_EXCHANGE)).getLastLoadedUrl() != null);
	}

	@Test
	public void missingGameIsDownloadedAndInstalledAndAnUnknownKindFails() throws Exception {
		logOn(plaza, "tester1", "abc123");
		waitUntil(() -> title().equals("tester1"));
		shadowOf(plaza).clearNextStartedActivities();
		// Clearing the started queue first means the first intent the loop sees can only come from
		// this download. A game not installed brings up the download question with its name.
		plaza.startGame("306", "0", null);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(String.format(plaza.getString(R.string.game_update_message3), "牛牛"), shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		int shownProgress = 0; // the row's bar, read after each message the download sends
		// The main looper runs one task at a time, sleeping 10 ms when idle, for at most 500
		// steps. After each step the second game's download bar is read, so progress that shows
		// only mid-download is still caught before the installer intent ends the loop.
		for (int i = 0; i < 500 && shadowOf(plaza).peekNextStartedActivity() == null; i++) {
			if (shadowOf(Looper.getMainLooper()).isIdle())
				Thread.sleep(10);
			else
				shadowOf(Looper.getMainLooper()).runOneTask();
			SeekBar bar = (SeekBar) TabGameListActivity.mListAdapter.getChildView(0, 1, false, null, null).findViewById(R.id.gameDownload);
			if (bar.getVisibility() == View.VISIBLE)
				shownProgress = Math.max(shownProgress, bar.getProgress());
		}
		assertTrue(shownProgress > 0);
		Intent install = shadowOf(plaza).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installed file must equal the server's package for kind 306 byte for byte.
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/downloads/306.apk").toPath()),
				Files.readAllBytes(new File(install.getData().getPath()).toPath()));

		// A kind the server has no package for ends in the download_fail1 alert.
		plaza.DownLoadGame("999");
		waitUntil(() -> plaza.getString(R.string.download_fail1).equals(latestAlert()));
	}

	@Test
	public void plazaSelfUpdateDownloadsAndInstallsOrEndsWithTheFailureDialog() throws Exception {
		// Accepting the update downloads the plaza's package, finishes the plaza and starts the
		// installer.
		plaza.updateVerssion(1, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> plaza.isFinishing());
		Intent install = shadowOf(plaza).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());

		// the device's storage refuses the file: the download fails
		assertTrue(new File(install.getData().getPath()).delete());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "hptmp-1.apk/taken").mkdirs());
		plaza = Robolectric.buildActivity(GameMainActivity.class).setup().get();
		plaza.updateVerssion(1, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The failure must leave only the download_fail1 alert: the plaza is not finishing, no
		// installer starts, and no progress dialog is still showing.
		waitUntil(() -> plaza.getString(R.string.download_fail1).equals(latestAlert()));
		assertFalse(plaza.isFinishing());
		assertNull(shadowOf(plaza).getNextStartedActivity());
		for (Dialog shown : ShadowDialog.getShownDialogs())
			assertFalse(shown instanceof ProgressDialog && shown.isShowing());
	}

	/** A file's bytes as a string, for comparing packages. */
	private static String bytes(String path) throws Exception {
		// ISO_8859_1 maps every byte to one char and back, so equal strings mean equal bytes.
		// Strings can go into a HashSet, where byte arrays would compare by identity.
		return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.ISO_8859_1);
	}

	@Test
	public void gameDownloadAndPlazaSelfUpdateAtOnceInstallEachItsOwnPackage() throws Exception {
		// A game download and the plaza update run at the same time. Both installer intents are
		// collected, and they are compared as sets because either may finish first.
		plaza.DownLoadGame("306");
		plaza.updateVerssion(1, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		List<String> installed = new ArrayList<>();
		waitUntil(() -> {
			Intent install = shadowOf(plaza).getNextStartedActivity();
			if (install != null)
				installed.add(install.getData().getPath());
			return installed.size() == 2;
		});
		assertEquals(new HashSet<>(Arrays.asList(bytes("stubs/server/downloads/306.apk"), bytes("stubs/server/downloads/0.apk"))),
				new HashSet<>(Arrays.asList(bytes(installed.get(0)), bytes(installed.get(1)))));
	}

	@Test
	public void homepageFromTheMenuOpensTheBrowser() {
		plaza.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		// Menu result 6 makes the plaza open the homepage_url string in the browser with
		// ACTION_VIEW.
		shadowOf(plaza).receiveResult(shadowOf(plaza).getNextStartedActivityForResult().intent, 6, null);
		Intent browser = shadowOf(plaza).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(plaza.getString(R.string.homepage_url), browser.getDataString());
	}
}
