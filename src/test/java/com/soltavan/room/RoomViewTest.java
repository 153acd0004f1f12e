/*
 * Exercises the room through the example poker module and the test game server: game logon and its
 * refusal, the table grid, sitting and leaving, refused sits, system messages, failed room entry
 * and frame timers, plus two direct unit checks of CMD_GR_UserCome parsing and OwnerTable's seat
 * mapping. Most tests go through PokerRun, which starts the game by explicit intent, builds each
 * next activity from the intent that started it, and runs the main looper in step with real time
 * while waiting on the server. Each test ends by closing the room that RoomView.GetRoomView still
 * holds.
 */
package com.soltavan.room;

import static com.soltavan.room.PokerRun.enterGoldRoom;
import static com.soltavan.room.PokerRun.enterRoom;
import static com.soltavan.room.PokerRun.alertShows;
import static com.soltavan.room.PokerRun.find;
import static com.soltavan.room.PokerRun.next;
import static com.soltavan.room.PokerRun.pause;
import static com.soltavan.room.PokerRun.roomList;
import static com.soltavan.room.PokerRun.sit;
import static com.soltavan.room.PokerRun.startGame;
import static com.soltavan.room.PokerRun.text;
import static com.soltavan.room.PokerRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.example.poker.PokerGameActivity;
import com.example.poker.PokerGameFrame;
import com.example.poker.PokerRoomListActivity;
import com.soltavan.R;
import com.soltavan.common.struct.User;
import com.soltavan.frame.cmd.CMD_GF_BankStorage;
import com.soltavan.network.ClientSocket;
import com.soltavan.plaza.cmd.TAG_GP_GameServer;
import com.soltavan.room.cmd.CMD_GR_UserCome;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

/** The room through the example game module against the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RoomViewTest {

	@After
	public void leave() {
		PokerRun.leaveOpenRoom();
	}

	@Test
	public void gameLogonListsTheKindsRooms() {
		startGame("tester1", "abc123");
		AdapterView<?> rooms = roomList(next(PokerRoomListActivity.class));
		// After logon, the plaza singleton holds the player's info, and the kind's list shows two
		// rooms: gold at position 0 and match at position 1.
		assertEquals("tester1", GamePlazaX.getGamePlaza().getUserInfo().szName);
		assertEquals(2, rooms.getAdapter().getCount());
		View row = rooms.getAdapter().getView(1, null, rooms);
		assertEquals("斗地主比赛房", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
		// The second line of a row carries the room's online count as digits after "在线:".
		assertTrue(((TextView) row.findViewById(android.R.id.text2)).getText().toString().matches("在线:\\d+"));
	}

	@Test
	public void refusedGameLogonShowsItsText() {
		startGame("tester1", "wrong");
		waitFor("the refusal", () -> alertShows("帐号 tester1 的密码错误"));
	}

	/** The example's entry activity, counting the logon results it is told of. */
	public static class CountingGame extends PokerGameActivity {
		/**
		 * Counts raised by the overrides below, read by the test through waitFor.
		 */
		int successes, failures;

		@Override
		public void onLogonSuccess() {
			successes++;
		}

		@Override
		public void onLogonFailed() {
			failures++;
		}
	}

	@Test
	public void refusedGameLogonIsNotReportedAsSuccess() {
		// A wrong password calls onLogonFailed exactly once and never onLogonSuccess.
		CountingGame game = startGame(CountingGame.class, "tester1", "wrong");
		waitFor("the failure", () -> game.failures == 1);
		assertEquals(0, game.successes);
	}

	@Test
	public void enteringShowsTheTableGrid() {
		RoomView room = enterRoom("tester1", "abc123", 0);
		waitFor("table grid", () -> room.findViewById(R.id.GV_TABLE) != null);
		// tester1 enters the gold room with 5000 gold under the 金币 score tag.
		assertEquals("tester1", text(room, R.id.TV_NICKNAME));
		assertEquals("5000", text(room, R.id.TV_GOLD));
		assertEquals("金币：", text(room, R.id.TV_SCORETAG));
		assertEquals("斗地主金币房", text(room, R.id.TV_ROOMNAME));
		GridView grid = (GridView) room.findViewById(R.id.GV_TABLE);
		// The room has eight tables. Labels count from 1, so table 7 shows "- 8 -", and a table
		// with no one seated reads 空闲.
		assertEquals(8, grid.getAdapter().getCount());
		View table = grid.getAdapter().getView(7, null, grid);
		assertEquals("- 8 -", ((TextView) table.findViewById(R.id.TV_TABLEINFO)).getText().toString());
		assertEquals("空闲", ((TextView) table.findViewById(R.id.TV_TABLESTATE)).getText().toString());
		// "0/3": three cells of the digit strip
		int cell = room.getResources().getDrawable(R.drawable.table_usercount).getIntrinsicWidth() / 11;
		// Each character of the player count is one cell of the table_usercount strip, the strip's
		// width divided by 11.
		assertEquals(3 * cell, ((ImageView) table.findViewById(R.id.IV_PLAYER)).getBackground().getIntrinsicWidth());
	}

	@Test
	public void userComeReadsTheNameAfterAnUnknownRecord() throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// After the fixed part, each record is a little-endian 16-bit size, a 16-bit type and then
		// that many bytes. Type 5's 2 bytes must be skipped by their size for the reader to reach
		// the type 3 name "tester1" with its terminating 0.
		body.write(new byte[165]); // the fixed part
		body.write(new byte[] { 2, 0, 5, 0, '1', 0 }); // a record of type 5, which the room does not use
		body.write(new byte[] { 8, 0, 3, 0, 't', 'e', 's', 't', 'e', 'r', '1', 0 });
		CMD_GR_UserCome user = new CMD_GR_UserCome();
		user.readData(new ByteArrayInputStream(body.toByteArray()));
		assertEquals("tester1", user.strName);
	}

	@Test
	public void sitOpensTheGameAndSittingAgainWorks() {
		RoomView room = enterGoldRoom("tester1", "abc123");
		PokerGameFrame frame = sit(room, 2);
		// Sitting at table 2 brings the frame its scene line and then the table's player list.
		assertEquals("场景：状态 0，座位 1001 0 0", frame.info.getText().toString());
		waitFor("the players of the table", () -> frame.users.getText().toString().equals("[tester1]"));
		// The frame's ready button moves the owner's status to 3 once the server answers.
		find(frame, "准备").performClick();
		waitFor("ready", () -> room.m_Owner.cbUserStatus == 3);
		// AutoSit moves the owner to table 0. The chat names it 第 1 桌 because tables are shown
		// counting from 1.
		room.AutoSit();
		waitFor("the new seat", () -> room.m_Owner.wTableID == 0 && frame.chat.getText().toString().contains("第 1 桌"));
	}

	@Test
	public void aViewSeatGivesThePlayerShownThere() {
		// four chairs, own chair 1: the owner shows at view seat 2, chair 0 at view seat 1
		Table table = new Table(0, 4);
		User me = new User(), left = new User();
		table.setChairUser(1, me);
		table.setChairUser(0, left);
		OwnerTable owner = new OwnerTable();
		// setOwnerInfo takes the owner's chair and table, switchViewChair maps a chair to its view
		// seat, and getViewChairUser maps a view seat back to the user sitting there.
		owner.setOwnerInfo(1, table);
		assertEquals(2, owner.switchViewChair(1));
		assertSame(me, owner.getViewChairUser(2));
		assertSame(left, owner.getViewChairUser(1));
	}

	@Test
	public void aPlayerWhoLeavesDropsOutOfTheOthersGameView() {
		RoomView room = enterGoldRoom("tester1", "abc123");
		PokerGameFrame frame = sit(room, 0);
		RoomView other = enterGoldRoom("tester2", "abc456");
		// Both players sit at table 0. The back key on the second room makes it leave, and the
		// first frame's list drops that player.
		sit(other, 0);
		waitFor("both players", () -> frame.users.getText().toString().equals("[tester1] tester2 "));
		other.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitFor("the other player gone", () -> frame.users.getText().toString().equals("[tester1]"));
		// The first room is closed here because the @After step only closes the room
		// RoomView.GetRoomView returns, which is the later one.
		room.exitRoom(true);
	}

	@Test
	public void tappingAPlayingLockedOrFullTableShowsItsToast() {
		RoomView room = enterGoldRoom("tester1", "abc123");
		GridView grid = (GridView) room.findViewById(R.id.GV_TABLE);
		// table states as the server's table status and user messages would set them
		((Table) grid.getAdapter().getItem(0)).cbTableState = 1;
		((Table) grid.getAdapter().getItem(1)).cbTableLock = 1;
		Table full = (Table) grid.getAdapter().getItem(2);
		for (int chair = 0; chair < full.getChairCount(); chair++)
			full.setChairUser(chair, new User());
		int[] toasts = { R.string.toast_sitdown_playing, R.string.toast_sitdown_tableislocked, R.string.toast_sitdown_nofreechair };
		for (int table = 0; table < toasts.length; table++) {
			PokerRun.tap(grid, table);
			assertEquals(room.getString(toasts[table]), ShadowToast.getTextOfLatestToast());
		}
		// wTableID is still 65535 afterwards, so none of the three taps seated the owner.
		assertEquals(65535, room.m_Owner.wTableID);
	}

	@Test
	public void refusedSitShowsTheServersText() {
		RoomView room = enterGoldRoom("tester1", "abc123");
		// Table 99 is outside the room's eight tables, and the server's refusal text shows in an
		// alert.
		room.SitDown(99, 0);
		waitFor("the refusal", () -> alertShows("桌子或椅子号码错误"));
	}

	@Test
	public void systemMessagesShowInTheGameAndTheRoom() throws Exception {
		RoomView room = enterGoldRoom("tester1", "abc123");
		PokerGameFrame frame = sit(room, 0);
		waitFor("the welcome line", () -> frame.chat.getText().toString().contains("【系统消息】 欢迎来到斗地主金币房，第 1 桌"));
		Spanned line = (Spanned) frame.chat.getText();
		// The system message line is coloured red by its first ForegroundColorSpan.
		assertEquals(Color.RED, line.getSpans(0, line.length(), ForegroundColorSpan.class)[0].getForegroundColor());

		// A bank storage message is sent raw, with its fields left at their defaults and an empty
		// password, and the server answers with an error alert.
		CMD_GF_BankStorage zero = new CMD_GF_BankStorage();
		zero.szPassword = "";
		room.SendBankMsg(403, 450, zero.getByteArray());
		waitFor("the server's alert", () -> alertShows("存入数量错误"));
		// Robolectric prepares a managed dialog only when it creates it: let the next alert be a new one
		room.removeDialog(RoomView.DIALOG_ID_ALERTBOX);

		// Once the game has been left, the frame's ready button gives the network error alert
		// rather than a ready message.
		room.leaveGame();
		find(frame, "准备").performClick();
		waitFor("the network error", () -> alertShows("网络连接错误,请重新登录!"));
	}

	@Test
	public void refusedRoomLogonKeepsLoadingAndShowsACloseBoxThatLeaves() {
		startGame("tester1", "abc123");
		PokerRoomListActivity list = next(PokerRoomListActivity.class);
		// Replacing the stored password hash makes the server refuse the room logon. The loading
		// animation with its six frames stays up behind the close box.
		GamePlazaX.getGamePlaza().getUserInfo().strMd5Password = "0";
		PokerRun.tap(roomList(list), 0);
		RoomView room = next(RoomView.class);
		waitFor("the close box", () -> alertShows("密码错误，登录房间失败"));
		assertEquals(6, ((AnimationDrawable) room.findViewById(R.id.loadingimg).getBackground()).getNumberOfFrames());
		PokerRun.alert("密码错误，登录房间失败").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets the main looper run the close that the box's OK button starts, before the finish
		// and the cleared socket are checked.
		pause(50);
		assertTrue(room.isFinishing());
		assertNull(room.m_RoomSocket);
	}

	@Test
	public void aRoomWhoseFrameCannotBeBuiltShowsACloseBoxThatLeaves() {
		startGame("tester1", "abc123");
		PokerRoomListActivity list = next(PokerRoomListActivity.class);
		// Starts the room with a frame class name that does not exist, so no game frame can be
		// built.
		RoomView.startGameServer(list, (TAG_GP_GameServer) GamePlazaX.getGamePlaza().listRoomGame.get(0).get("data"), "com.example.poker.NoSuchFrame");
		RoomView room = next(RoomView.class);
		waitFor("the close box", () -> alertShows("m_gameFrame == null"));
		// the resource loader still finishes, and the room goes on to connect
		waitFor("the connection", () -> room.m_RoomSocket != null);
		// Kept aside because leaving clears m_RoomSocket, and the old socket's state is checked
		// afterwards.
		ClientSocket socket = room.m_RoomSocket;
		PokerRun.alert("m_gameFrame == null").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		pause(50);
		assertTrue(room.isFinishing());
		assertNull(room.m_RoomSocket);
		waitFor("the connection closed", () -> socket.getConnectState() == 0);
	}

	@Test
	public void exitButtonAndBackLeaveTheRoom() {
		RoomView room = enterGoldRoom("tester1", "abc123");
		ClientSocket socket = room.m_RoomSocket;
		// The exit button finishes the room at once, and its socket's connect state then drops to
		// 0.
		room.findViewById(R.id.BT_EXITROOM).performClick();
		assertTrue(room.isFinishing());
		waitFor("the connection closed", () -> socket.getConnectState() == 0);

		RoomView again = enterGoldRoom("tester1", "abc123");
		sit(again, 1);
		ClientSocket second = again.m_RoomSocket;
		// From a seated game, the back key also finishes the room and closes its connection.
		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(again.isFinishing());
		waitFor("the connection closed", () -> second.getConnectState() == 0);
	}

	@Test
	public void frameTimersTickAndStopAndItsDataReachesTheServer() {
		RoomView room = enterGoldRoom("tester1", "abc123");
		PokerGameFrame frame = sit(room, 0);
		// the turn clock runs out: the example passes (400/1 without cards), the server sends it back
		frame.setGameTimer(frame.getMeChairID(), PokerGameFrame.TIMER_TURN, 1);
		waitFor("the turn clock at 0", () -> frame.clock.getText().toString().equals("定时器 1：0"));
		waitFor("the pass back", () -> frame.info.getText().toString().equals("游戏消息 1："));

		// a plain timer of three ticks stops by itself; an endless one when killed
		frame.setTimer(7, 50, 3);
		// A timer with a count of 3 stops after its third tick; the extra 200 ms shows the clock
		// no longer changes.
		waitFor("three ticks", () -> frame.clock.getText().toString().equals("定时器 7：1"));
		pause(200);
		assertEquals("定时器 7：1", frame.clock.getText().toString());
		// A count of 0 runs without end, and its clock goes below zero.
		frame.setTimer(8, 50, 0);
		waitFor("an endless timer", () -> frame.clock.getText().toString().startsWith("定时器 8：-"));
		frame.killTimer(8);
		// Lets any tick already queued run, so the reading taken afterwards is the final one after
		// killTimer.
		pause(100);
		String stopped = frame.clock.getText().toString();
		pause(200);
		assertEquals(stopped, frame.clock.getText().toString());

	}
}
