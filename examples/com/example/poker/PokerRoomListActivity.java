// Example game module: the rooms GamePlazaX collected; a tap enters the room.
package com.example.poker;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.soltavan.plaza.cmd.TAG_GP_GameServer;
import com.soltavan.room.GamePlazaX;
import com.soltavan.room.RoomView;

import java.util.HashMap;
import java.util.List;

/**
 * Shows the rooms from GamePlazaX.listRoomGame, each row displaying a room map's ItemTitle and
 * ItemText. A tap passes that map's "data" server entry and PokerGameFrame's class name to
 * RoomView.startGameServer.
 */
public class PokerRoomListActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list is read by reference from the game plaza, so GamePlazaX must already have been
		// created, as PokerGameActivity does.
		final List<HashMap<String, Object>> rooms = GamePlazaX.getGamePlaza().listRoomGame;
		ListView list = new ListView(this);
		list.setAdapter(new SimpleAdapter(this, rooms, android.R.layout.simple_list_item_2,
				new String[] { "ItemTitle", "ItemText" }, new int[] { android.R.id.text1, android.R.id.text2 }));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RoomView.startGameServer(PokerRoomListActivity.this,
						(TAG_GP_GameServer) rooms.get(position).get("data"), PokerGameFrame.class.getName());
			}
		});
		setContentView(list);
	}
}
