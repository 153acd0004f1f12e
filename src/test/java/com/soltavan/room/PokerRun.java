package com.soltavan.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.example.poker.PokerGameActivity;
import com.example.poker.PokerGameFrame;
import com.example.poker.PokerRoomListActivity;
import com.soltavan.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

/** Steps the room tests share: the example game module used as a player would, against the stand-in. */
final class PokerRun {
	private PokerRun() {}

	/** Runs the main looper, its clock along with real time, until the condition holds. */
	static void waitFor(String what, BooleanSupplier condition) {
		// The limit is 10 s of wall time, not of looper time.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// The paused looper's clock moves 20 ms and runs what is due. The sleep below gives
			// the socket threads real time to deliver, so both clocks move together.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean())
				return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Wrapped unchecked so the helper can be called from plain test code and lambdas.
				throw new IllegalStateException(e);
			}
		}
		fail("timed out waiting for " + what);
	}

	/** Runs the main looper along with real time for a while. */
	static void pause(long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** The alert box showing this text, or null. */
	static AlertDialog alert(String text) {
		// Shown dialogs include dismissed ones, so only those still showing count.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof AlertDialog && dialog.isShowing()
					&& text.equals(((TextView) dialog.findViewById(android.R.id.message)).getText().toString()))
				return (AlertDialog) dialog;
		return null;
	}

	static boolean alertShows(String text) {
		return alert(text) != null;
	}

	/** The game as the plaza starts it: an explicit intent to the game package with account, password and kind 301. */
	static PokerGameActivity startGame(String account, String password) {
		return startGame(PokerGameActivity.class, account, password);
	}

	static <T extends PokerGameActivity> T startGame(Class<T> entry, String account, String password) {
		gameserver.GameServer.start();
		Intent intent = new Intent();
		// The component always names PokerGameActivity, as the plaza's intent does, even when
		// `entry` is a subclass that gets built.
		intent.setComponent(new ComponentName("com.example.poker", PokerGameActivity.class.getName()));
		intent.putExtra("a", account);
		intent.putExtra("p", password);
		Bundle bundle = new Bundle();
		// The same kind, 301, is the one the match register URL carries.
		bundle.putInt("kindid", 301);
		intent.putExtras(bundle);
		return Robolectric.buildActivity(entry, intent).setup().get();
	}

	/** The intent of the next activity a screen started. */
	static Intent nextIntent(Class<? extends Activity> cls) {
		// A one-element array lets the lambda hand back the intent it found.
		Intent[] started = new Intent[1];
		waitFor(cls.getSimpleName() + " started", () -> {
			// Each call consumes one started intent, so repeated calls walk through them in order.
			started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			return started[0] != null;
		});
		assertEquals(cls.getName(), started[0].getComponent().getClassName());
		return started[0];
	}

	/** The next activity a screen started, built with its intent. */
	static <T extends Activity> T next(Class<T> cls) {
		// Robolectric starts nothing by itself; the test builds the activity from the intent the
		// screen asked for.
		return Robolectric.buildActivity(cls, nextIntent(cls)).setup().get();
	}

	/** The room list's ListView (the list activity's content view). */
	static AdapterView<?> roomList(PokerRoomListActivity list) {
		return (AdapterView<?>) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
	}

	static void tap(AdapterView<?> view, int position) {
		// A fresh row view is passed, and its position also serves as the item id.
		view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
	}

	/** Logs on through the example game and taps room `position` (0 gold, 1 match) of its list. */
	static RoomView enterRoom(String account, String password, int position) {
		startGame(account, password);
		tap(roomList(next(PokerRoomListActivity.class)), position);
		return next(RoomView.class);
	}

	static RoomView enterGoldRoom(String account, String password) {
		RoomView room = enterRoom(account, password, 0);
		waitFor("table grid", () -> room.findViewById(R.id.GV_TABLE) != null);
		return room;
	}

	/** Taps table `table` of the grid and waits until the example's game view shows the scene. */
	static PokerGameFrame sit(RoomView room, int table) {
		tap((GridView) room.findViewById(R.id.GV_TABLE), table);
		PokerGameFrame frame = (PokerGameFrame) room.GetGameFrameHelper();
		// The frame writes a line starting with "场景" once the scene message arrives.
		waitFor("game view with its scene", () -> frame.getParent() != null && frame.info.getText().toString().startsWith("场景"));
		return frame;
	}

	/** The first view under root showing exactly this text. */
	static View find(View root, String text) {
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Leaves the room still open, so no socket outlives its test; its late close notice goes nowhere. */
	static void leaveOpenRoom() {
		RoomView room = RoomView.GetRoomView();
		// Nothing to close when no room is open or it never connected.
		if (room != null && room.m_RoomSocket != null) {
			// The sink takes every close notice, so none reaches a screen of a later test.
			room.m_RoomSocket.setCloseSink((socket, byServer, reason) -> true);
			room.exitRoom(true);
		}
	}
}
