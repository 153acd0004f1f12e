/*
 * Drives the room's bank, chat, volume and match-register screens from start to finish: each test
 * logs on through the example poker module with PokerRun, enters a room of the test game server
 * and reads the results from views, toasts, alerts and the static fields those screens share. When
 * a screen hands a result back, the test passes it to the room itself with receiveResult, because
 * activities built one at a time with Robolectric do not hand results to each other. The @After
 * step closes any room still open, so that no socket is carried into the next test.
 */
package com.soltavan.room;

import static com.soltavan.room.PokerRun.alertShows;
import static com.soltavan.room.PokerRun.enterGoldRoom;
import static com.soltavan.room.PokerRun.enterRoom;
import static com.soltavan.room.PokerRun.find;
import static com.soltavan.room.PokerRun.next;
import static com.soltavan.room.PokerRun.nextIntent;
import static com.soltavan.room.PokerRun.sit;
import static com.soltavan.room.PokerRun.text;
import static com.soltavan.room.PokerRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URL;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.example.poker.PokerGameFrame;
import com.soltavan.R;
import com.soltavan.common.utils.MD5;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;

/** The room's other screens through the example game module against the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RoomScreensTest {

	/**
	 * Runs after every test, including one that fails, so the room a test opened is closed before
	 * the next test connects.
	 */
	@After
	public void leave() {
		PokerRun.leaveOpenRoom();
	}

	@Test
	public void bankStoresAndTakesGoldAndItsExitLeavesLikeBack() {
		// tester2 enters with 800 gold in hand and 0 in the bank, as the first two assertions
		// show.
		RoomView room = enterGoldRoom("tester2", "abc456");
		room.findViewById(R.id.BT_BANK).performClick();
		GameBank bank = next(GameBank.class);
		assertEquals("金币数量：800", text(bank, R.id.text_bank_normalgold));
		assertEquals("银行存款：0", text(bank, R.id.text_bank_bankgold));
		EditText amount = (EditText) bank.findViewById(R.id.edit_bank_input_amount);
		EditText password = (EditText) bank.findViewById(R.id.edit_bank_input_password);

		// 900 is more than the 800 in hand. The toast is checked right after the click, without
		// waiting, so this refusal happens locally before anything reaches the server.
		amount.setText("900");
		bank.findViewById(R.id.btn_bank_store_gold).performClick();
		assertEquals("请正确填写存入数量", ShadowToast.getTextOfLatestToast());
		amount.setText("99999999999999999999");	// beyond the number range
		bank.findViewById(R.id.btn_bank_store_gold).performClick();
		assertEquals("请正确填写存入数量", ShadowToast.getTextOfLatestToast());
		// Storing 300 of 800 leaves 500 in hand and 300 in the bank, and the server's confirmation
		// then shows as an alert.
		amount.setText("300");
		bank.findViewById(R.id.btn_bank_store_gold).performClick();
		waitFor("the stored gold", () -> text(bank, R.id.text_bank_bankgold).equals("银行存款：300"));
		assertEquals("金币数量：500", text(bank, R.id.text_bank_normalgold));
		waitFor("the server's text in the bank", () -> alertShows("成功存入 300 金币"));

		// The take path applies the same range check as storing and answers with its own toast.
		amount.setText("99999999999999999999");
		bank.findViewById(R.id.btn_bank_get_gold).performClick();
		assertEquals("请正确填写取出数量", ShadowToast.getTextOfLatestToast());
		amount.setText("100");
		// A valid amount with no bank password is refused at once for its length, again before any
		// server round trip.
		bank.findViewById(R.id.btn_bank_get_gold).performClick();
		assertEquals("密码长度过小", ShadowToast.getTextOfLatestToast());
		amount.setText("100");
		// With the password, taking 100 gives 500 + 100 = 600 in hand and 300 − 100 = 200 in the
		// bank.
		password.setText("bank456");
		bank.findViewById(R.id.btn_bank_get_gold).performClick();
		waitFor("the gold taken", () -> text(bank, R.id.text_bank_normalgold).equals("金币数量：600"));
		assertEquals("银行存款：200", text(bank, R.id.text_bank_bankgold));

		// Exit finishes the bank screen, clears the room's showing-bank flag and nulls GameBank's
		// static instance.
		bank.findViewById(R.id.btn_bank_exit).performClick();
		assertTrue(bank.isFinishing());
		assertFalse(room.IsShowingBank());
		assertNull(GameBank.GetInstance());
	}

	@Test
	public void chatSendsWithEmoticonsAndReturnsTheUnsentText() {
		RoomView room = enterGoldRoom("tester1", "abc123");
		// The chat button of the example frame at table 3 starts RoomMessageActivity. The test
		// builds that activity from the captured intent so that its result can later be fed back
		// with that same request.
		PokerGameFrame frame = sit(room, 3);
		find(frame, "聊天").performClick();
		Intent request = nextIntent(RoomMessageActivity.class);
		RoomMessageActivity chat = Robolectric.buildActivity(RoomMessageActivity.class, request).setup().get();
		GridView faces = (GridView) chat.findViewById(R.id.grid_chat_emotionlist);
		EditText input = (EditText) chat.findViewById(R.id.text_chat_input);
		// The emoticon grid stays hidden until the face button is tapped.
		assertEquals(View.GONE, faces.getVisibility());
		chat.findViewById(R.id.btn_chat_face).performClick();
		assertEquals(View.VISIBLE, faces.getVisibility());
		input.setText("你好");
		// With the cursor at 0, tapping grid position 4 inserts the code /:05 in front of the
		// typed text rather than at its end.
		input.setSelection(0);
		PokerRun.tap(faces, 4);
		assertEquals("/:05你好", input.getText().toString());

		// Sending clears the input. The server echoes the line back with a "(tester1)说:" prefix,
		// and the /:05 code comes back as an ImageSpan whose source is the id of R.raw.chatface04.
		chat.findViewById(R.id.btn_chat_send).performClick();
		assertEquals("", input.getText().toString());
		EditText shown = (EditText) chat.findViewById(R.id.text_showMessage);
		waitFor("the line sent back", () -> shown.getText().toString().contains("(tester1)说:"));
		assertTrue(shown.getText().toString().endsWith("你好"));
		ImageSpan face = ((Spanned) shown.getText()).getSpans(0, shown.length(), ImageSpan.class)[0];
		assertEquals(String.valueOf(R.raw.chatface04), face.getSource());
		// The same echoed line also reaches the chat view of the example game frame.
		assertTrue(frame.chat.getText().toString().contains("(tester1)说:"));

		// Quitting with unsent text finishes the chat screen, and once its result reaches the room
		// the text is kept in the static RoomMessageActivity.mInputString.
		input.setText("再见");
		chat.findViewById(R.id.btn_message_quit).performClick();
		assertTrue(chat.isFinishing());
		shadowOf(room).receiveResult(request, Activity.RESULT_OK, shadowOf(chat).getResultIntent());
		assertEquals("再见", RoomMessageActivity.mInputString);
	}

	@Test
	public void volumeStartsFromTheStaticsAndReturnsOnlyOnOk() {
		RoomView room = enterGoldRoom("tester1", "abc123");
		PokerGameFrame frame = sit(room, 4);
		// The volume screen starts from these statics: 0.5 shows as progress 50 on the seek bar,
		// and effect silence shows as a checked box.
		VolumeActivity.mBackgroundVolumeL = 0.5f;
		VolumeActivity.mEffectSilence = true;
		find(frame, "音量").performClick();
		Intent request = nextIntent(VolumeActivity.class);
		VolumeActivity volume = Robolectric.buildActivity(VolumeActivity.class, request).setup().get();
		SeekBar background = (SeekBar) volume.findViewById(R.id.seekbar_bg_sound);
		assertEquals(50, background.getProgress());
		assertTrue(((CheckBox) volume.findViewById(R.id.checkbox_effect_silence)).isChecked());
		// After OK and the result's delivery to the room, progress 80 reads back as 0.8 in
		// mBackgroundVolumeL, and the background silence box sets mBackgroundSlience.
		background.setProgress(80);
		((CheckBox) volume.findViewById(R.id.checkbox_bg_silence)).setChecked(true);
		volume.findViewById(R.id.btn_volume_yes).performClick();
		shadowOf(room).receiveResult(request, Activity.RESULT_OK, shadowOf(volume).getResultIntent());
		assertEquals(0.8f, VolumeActivity.mBackgroundVolumeL, 0.001f);
		assertTrue(VolumeActivity.mBackgroundSlience);

		find(frame, "音量").performClick();
		request = nextIntent(VolumeActivity.class);
		volume = Robolectric.buildActivity(VolumeActivity.class, request).setup().get();
		((SeekBar) volume.findViewById(R.id.seekbar_bg_sound)).setProgress(10);
		// Back gives no result intent, so even a RESULT_OK delivered with null data leaves the
		// volume at 0.8 and drops the change to 10.
		volume.onBackPressed();
		assertNull(shadowOf(volume).getResultIntent());
		shadowOf(room).receiveResult(request, Activity.RESULT_OK, null);
		assertEquals(0.8f, VolumeActivity.mBackgroundVolumeL, 0.001f);
	}

	@Test
	public void matchRoomRegistersThenSeatsThroughTheArrangement() throws Exception {
		// List position 1 is the match room, which first shows a registration page in a WebView.
		RoomView room = enterRoom("tester1", "abc123", 1);
		waitFor("the register page", () -> room.findViewById(R.id.WV_MATCHREGISTER_REGISTER) != null);
		assertEquals("斗地主比赛房", text(room, R.id.TV_MATCHREGISTER_ROOMNAME));
		// The page URL is filled in from url_match_register with user id 1001, an MD5 of key_url +
		// 1001 + the MD5 of the password, kind 301 and 2.
		String url = shadowOf((WebView) room.findViewById(R.id.WV_MATCHREGISTER_REGISTER)).getLastLoadedUrl();
		assertEquals(room.getString(R.string.url_match_register, 1001L,
				MD5.StrToHash(room.getString(R.string.key_url) + 1001 + MD5.StrToHash("abc123")), 301L, 2L), url);
		// the page's "join" link, as the player taps it
		new URL(url + "&join=1").openStream().close();

		// Entering from the register page swaps to the match room view, whose score tag reads 赛币
		// where the gold room's reads 金币.
		room.findViewById(R.id.BT_MATCHREGISTER_ENTERROOM).performClick();
		waitFor("the match room", () -> room.findViewById(R.id.BT_MATCH_AUTOSIT) != null);
		assertEquals("tester1", text(room, R.id.TV_MATCH_NICKNAME));
		assertEquals("赛币：", text(room, R.id.TV_MATCH_SCORETAG));
		assertEquals("斗地主比赛房", text(room, R.id.TV_MATCH_ROOMNAME));

		// Auto sit shows a progress dialog while the server arranges a seat. The dialog is gone
		// once the game view has its scene.
		room.findViewById(R.id.BT_MATCH_AUTOSIT).performClick();
		waitFor("the seat arrangement", () -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		PokerGameFrame frame = (PokerGameFrame) room.GetGameFrameHelper();
		waitFor("the game view", () -> frame.getParent() != null && frame.info.getText().toString().startsWith("场景"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void matchRegisterExitLeavesTheRoom() {
		// Exiting from the register page finishes the room and drops its socket at once, with no
		// wait.
		RoomView room = enterRoom("tester2", "abc456", 1);
		waitFor("the register page", () -> room.findViewById(R.id.BT_MATCHREGISTER_EXITROOM) != null);
		room.findViewById(R.id.BT_MATCHREGISTER_EXITROOM).performClick();
		assertTrue(room.isFinishing());
		assertNull(room.m_RoomSocket);
	}
}
