/*
 * Robolectric test for the static CallerAdapter entry points, called directly on a room of the
 * example poker game. The PokerRun helpers log a user into a gold room and sit them down. The test
 * then reads user, chair, battery and time data back through CallerAdapter, sets and kills timers,
 * and sends data, ready and table-switch requests. Results that pass through the room
 * asynchronously are polled with `waitFor`, and `CloseGame` must finish the room's activity.
 * Tear-down leaves the open room so the next test starts without one.
 */
package com.soltavan.room;

import static com.soltavan.room.PokerRun.enterGoldRoom;
import static com.soltavan.room.PokerRun.sit;
import static com.soltavan.room.PokerRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.os.BatteryManager;

import com.example.poker.PokerGameFrame;
import com.soltavan.androidnative.CallerAdapter;
import com.soltavan.common.constants.CTNT_UserStatus;

/** The calls native game code makes, made directly on the room of the example game. */
@RunWith(RobolectricTestRunner.class)
public class CallerAdapterTest {

	/**
	 * Runs even when an assertion fails, so a room left open cannot leak into the next test.
	 */
	@After
	public void leave() {
		PokerRun.leaveOpenRoom();
	}

	@Test
	public void nativeCallsReachTheRoom() {
		RoomView room = enterGoldRoom("tester1", "abc123");
		PokerGameFrame frame = sit(room, 2);

		// tester1 sits on chair 0 of table 3 (3 chairs)
		assertTrue(CallerAdapter.IsUserExists(0));
		assertEquals("tester1", CallerAdapter.GetUserAccounts(0));
		assertEquals(5000, CallerAdapter.GetUserScore(0));
		assertEquals(1, CallerAdapter.GetUserGender(0));
		// Status 2 is the value for a seated user before ready. After `SendUserReady` the same
		// chair reads 3.
		assertEquals(2, CallerAdapter.GetUserStatus(0));
		assertFalse(CallerAdapter.IsUserExists(1));
		assertEquals(CTNT_UserStatus.US_NULL, CallerAdapter.GetUserStatus(1));
		assertEquals(2, CallerAdapter.GetServerType());
		assertEquals(0, CallerAdapter.GetMeChairID());
		assertEquals(1, CallerAdapter.GetViewChairID(0));

		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100));
		// The battery level arrives through the sticky broadcast, so it is polled rather than read
		// at once. 45 of a scale of 100 gives 45.
		waitFor("the battery level", () -> CallerAdapter.GetBatteryPercent() == 45);
		assertEquals(Calendar.getInstance().get(Calendar.YEAR), CallerAdapter.GetSystemTime()[0]);

		// the timers are only set and killed: when they run out they call into the game's native library
		CallerAdapter.SetGameTimer(0, 1, 10);
		assertEquals(10, CallerAdapter.GetUserTimer(0));
		assertEquals(0, CallerAdapter.GetUserTimer(1));
		CallerAdapter.KillGameTimer(1);
		assertEquals(0, CallerAdapter.GetUserTimer(0));
		// The timer is checked only through the room's task map, where it is keyed by its id of 5.
		// Its long delay keeps it from running out during the test.
		CallerAdapter.SetTimer(5, 60000);
		assertTrue(room.m_TimerTaskMap.containsKey(5));
		CallerAdapter.KillTimer(5);
		assertFalse(room.m_TimerTaskMap.containsKey(5));

		// the stand-in sends game data back to the table
		CallerAdapter.SendData(PokerGameFrame.SUB_C_OUT_CARD, new byte[] { 0x01, 0x2D }, 2);
		// The reply is written to the frame's info text on its own schedule. The test waits for
		// the data bytes to appear there as lower-case hex, then checks that the empty send leaves
		// no bytes.
		waitFor("the data back", () -> frame.info.getText().toString().equals("游戏消息 1： 01 2d"));
		CallerAdapter.SendEmptyData(PokerGameFrame.SUB_C_OUT_CARD);
		waitFor("the empty data back", () -> frame.info.getText().toString().equals("游戏消息 1："));
		CallerAdapter.SendUserReady();
		waitFor("ready", () -> CallerAdapter.GetUserStatus(0) == 3);
		CallerAdapter.SendSwitchTable(new byte[0], 0);
		// A table switch moves the user from table 3 to table 0, which the room shows through its
		// owner's table id.
		waitFor("another table", () -> room.m_Owner.wTableID == 0);

		CallerAdapter.CloseGame();
		// Closing the game must finish the room activity; tear-down then has a room to leave.
		assertTrue(room.isFinishing());
	}
}
