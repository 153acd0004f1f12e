// Stand-in for the Android device: starts the example game as the plaza does, enters a room and sits, printing and drawing the screens.
package com.ralsavan.host;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.internal.TextListener;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.example.poker.PokerGameActivity;
import com.example.poker.PokerGameFrame;
import com.example.poker.PokerRoomListActivity;
import com.ralsavan.ui.GameMainActivity;
import com.ralsavan.ui.LogOn;
import com.ralsavan.ui.R;
import com.ralsavan.ui.TabGameListActivity;
import com.soltavan.room.RoomView;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGame {

	public static void main(String[] args) {
		JUnitCore junit = new JUnitCore();
		junit.addListener(new TextListener(System.out));
		System.exit(junit.run(StartGame.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		GameServer.start();
		GameMainActivity plaza = Robolectric.buildActivity(GameMainActivity.class).setup().get();
		// the game package as the device has it, of the version the game list names
		PackageInfo game = new PackageInfo();
		game.packageName = "com.example.poker";
		game.versionName = "1.0.0.0";
		game.applicationInfo = new ApplicationInfo();
		game.applicationInfo.packageName = game.packageName;
		shadowOf(plaza.getPackageManager()).installPackage(game);

		plaza.findViewById(R.id.btn_plaza_logon).performClick();
		Intent logonIntent = shadowOf(plaza).getNextStartedActivityForResult().intent;
		LogOn logon = Robolectric.buildActivity(LogOn.class, logonIntent).setup().get();
		((EditText) logon.findViewById(R.id.account)).setText("tester1");
		((EditText) logon.findViewById(R.id.password)).setText("abc123");
		logon.findViewById(R.id.bt_logontitle_logon).performClick();
		shadowOf(plaza).receiveResult(logonIntent, shadowOf(logon).getResultCode(), shadowOf(logon).getResultIntent());
		waitFor(() -> TabGameListActivity.mListAdapter.getGroupCount() == 1);

		// what a tap on 斗地主 in the game list does
		plaza.startGame("301", "0", null);
		Intent start = shadowOf(plaza).getNextStartedActivity();
		System.out.println("plaza started " + start.getComponent().flattenToShortString() + " for " + start.getStringExtra("a"));
		Robolectric.buildActivity(PokerGameActivity.class, start).setup();
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(plaza).getNextStartedActivity()) != null);
		PokerRoomListActivity list = Robolectric.buildActivity(PokerRoomListActivity.class, next[0]).setup().get();
		ListView rooms = (ListView) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
		rooms.performItemClick(rooms.getAdapter().getView(0, null, rooms), 0, 0);
		RoomView room = Robolectric.buildActivity(RoomView.class, shadowOf(plaza).getNextStartedActivity()).setup().get();
		waitFor(() -> room.findViewById(com.soltavan.R.id.GV_TABLE) != null);
		StartPlaza.show(room, "target/game-room.png");

		// sit at the first table: the game view with its turn clock; cards dealt as game data show in the hand
		GridView tables = (GridView) room.findViewById(com.soltavan.R.id.GV_TABLE);
		tables.performItemClick(tables.getAdapter().getView(0, null, tables), 0, 0);
		PokerGameFrame frame = (PokerGameFrame) room.GetGameFrameHelper();
		waitFor(() -> frame.getParent() != null && frame.info.getText().toString().startsWith("场景"));
		room.SendGameData(PokerGameFrame.SUB_C_OUT_CARD, new byte[] { 0x01, 0x12, 0x23, 0x3D, 0x4E }, 5);
		waitFor(() -> frame.cards.getCardCount() == 5);
		StartPlaza.show(room, "target/game-view.png");
		room.exitRoom(true);
	}

	/** Runs the main looper along with real time until done (at most 10 s). */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
		}
	}
}
