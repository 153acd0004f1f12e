// Example game module: the entry activity the plaza starts; it logs on for this game's rooms.
package com.example.poker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.soltavan.R;
import com.soltavan.room.GameActivity;
import com.soltavan.room.GamePlazaX;

public class PokerGameActivity extends GameActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// each start from the plaza is a fresh logon
		GamePlazaX.realse();
		GamePlazaX.create(this, intent.getIntExtra("kindid", 0));
		setListPackageName("com.example.poker");
		setListClassName(PokerRoomListActivity.class.getName());
		// Account and password come from the extras "a" and "p"; extras that are absent arrive as
		// null.
		GamePlazaX.getGamePlaza().onLogOn(intent.getStringExtra("a"), intent.getStringExtra("p"));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Android keeps this dialog per id and shows it again, so onPrepareDialog resets the
		// message on every show.
		return new AlertDialog.Builder(this).setTitle(R.string.app_name)
				.setMessage(GamePlazaX.getGamePlaza().message).setPositiveButton("确定", null).create();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		((AlertDialog) dialog).setMessage(GamePlazaX.getGamePlaza().message);
	}
}
