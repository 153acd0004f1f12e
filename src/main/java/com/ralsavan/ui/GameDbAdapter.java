/*
 * Stores login details and a short list of recently played games in a local SQLite database, each
 * table used as a single row. open must be called before any other method, since it creates the
 * helper and the writable handle the others use; close releases it. Every read and save queries
 * with limit "1" and then either updates the row found or inserts the first one.
 */
package com.ralsavan.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class GameDbAdapter {
	private static final String DATABASE_NAME = "game_data2";
	private static final String TB_USER = "user";
	public static final String TB_USER_ROWID = "_id";
	public static final String TB_USER_USERNAME = "username";
	public static final String TB_USER_PASSWORD = "password";
	public static final String TB_USER_REMEMBER = "remember";
	private static final String TB_GAMES = "games";
	public static final String TB_GAMES_ROWID = "_id";
	public static final String TB_GAMES_GAMEID1 = "gameid1";
	public static final String TB_GAMES_GAMEID2 = "gameid2";
	public static final String TB_GAMES_GAMEID3 = "gameid3";
	public static final String TB_GAMES_GAMEID4 = "gameid4";

	private static final String TAG = "HzGame";
	/**
	 * Raising DATABASE_VERSION makes onUpgrade drop both tables, losing the saved login and recent
	 * games.
	 */
	private static final int DATABASE_VERSION = 2;
	private static final String DATABASE_CREATE1 = "CREATE TABLE IF NOT EXISTS "
			+ "user (_id integer primary key autoincrement,username varchar(30) not null, password varchar(30) ,remember smallint);";
	private static final String DATABASE_CREATE2 = "CREATE TABLE IF NOT EXISTS  "
			+ "games (_id integer primary key autoincrement, "
			+ "gameid1 integer not null,"
			+ "gameid2 integer not null,"
			+ "gameid3 integer not null,gameid4 integer not null);";

	private final Context mCtx;
	private SQLiteDatabase mDb;
	private DatabaseHelper mDbHelper;

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			System.out.println("create db..");
			db.execSQL(DATABASE_CREATE1);
			db.execSQL(DATABASE_CREATE2);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS " + TB_USER);
			db.execSQL("DROP TABLE IF EXISTS " + TB_GAMES);
			onCreate(db);
		}
	}

	public GameDbAdapter(Context ctx) {
		this.mCtx = ctx;
	}

	public GameDbAdapter open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		// The creation statements use IF NOT EXISTS, so running them on every open also covers a
		// database file that lacks either table, and does nothing when both exist.
		mDb.execSQL(DATABASE_CREATE1);
		mDb.execSQL(DATABASE_CREATE2);
		return this;
	}

	public void close() {
		mDbHelper.close();
	}

	/**
	 * Overwrites the first user row if one exists, otherwise inserts it. Returns the update's
	 * count of changed rows or, for an insert, the new row id (-1 when the insert fails). remember
	 * is stored as 1 or 0.
	 */
	public long saveUserInfo(String strUsername, String strPassword,
			boolean remember) {
		long l;
		// Only the first row's id is used, and it is the row this method keeps overwriting.
		Cursor cursor = mDb.query(true, TB_USER,
				new String[] { TB_USER_ROWID }, null, null, null, null, null,
				"1");
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			long id = cursor.getLong(0);
			cursor.close();
			ContentValues initialValues = new ContentValues();
			initialValues.put(TB_USER_USERNAME, strUsername);
			initialValues.put(TB_USER_PASSWORD, strPassword);
			initialValues.put(TB_USER_REMEMBER, remember ? 1 : 0);
			l = mDb.update(TB_USER, initialValues, TB_USER_ROWID + "=" + id,
					null);
		} else {
			if (cursor != null)
				cursor.close();
			ContentValues initialValues = new ContentValues();
			initialValues.put(TB_USER_USERNAME, strUsername);
			initialValues.put(TB_USER_PASSWORD, strPassword);
			initialValues.put(TB_USER_REMEMBER, remember ? 1 : 0);
			l = mDb.insert(TB_USER, null, initialValues);
		}
		return l;
	}

	/**
	 * Returns an empty map when no row exists. Otherwise it holds username, password and remember,
	 * where remember is true for any stored value above zero.
	 */
	public Map<String, Object> getUserInfo() {
		Map<String, Object> map = new HashMap<String, Object>();
		Cursor cursor = mDb.query(true, TB_USER, new String[] { TB_USER_ROWID,
				TB_USER_USERNAME, TB_USER_PASSWORD, TB_USER_REMEMBER }, null,
				null, null, null, null, "1");
		if (cursor != null) {
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				map.put(TB_USER_USERNAME, cursor.getString(1));
				map.put(TB_USER_PASSWORD, cursor.getString(2));
				map.put(TB_USER_REMEMBER, cursor.getShort(3) > 0 ? true : false);
			}
			cursor.close();
		}
		return map;
	}

	/**
	 * Moves gameid to the front of the four stored ids and keeps the others in their order. E.g.
	 * stored [5,3,9,2] with gameid 9 gives [9,5,3,2], while gameid 7 gives [7,5,3,9], dropping the
	 * last. With no row yet it inserts [gameid,0,0,0].
	 */
	public void saveLatestGame(int gameid) {

		Cursor cursor = mDb.query(true, TB_GAMES, new String[] { TB_GAMES_ROWID,
				TB_GAMES_GAMEID1, TB_GAMES_GAMEID2, TB_GAMES_GAMEID3,
				TB_GAMES_GAMEID4 }, null, null, null, null, null, "1");
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			long id = cursor.getLong(0);
			int[] gamelist = new int[4];
			gamelist[0] = cursor.getInt(1);
			gamelist[1] = cursor.getInt(2);
			gamelist[2] = cursor.getInt(3);
			gamelist[3] = cursor.getInt(4);
			cursor.close();
			int[] status = new int[4];// 依次存放除当前游戏外的其余游戏ID
			int count = 0;
			// Copies every id except gameid; when gameid was absent all four are copied and
			// status[3] is left out below.
			for (int i = 0; i < 4; i++) {
				if (gamelist[i] != gameid) {
					status[count++] = gamelist[i];
				}
				
			}
			gamelist[0] = gameid;
			gamelist[1] = status[0];
			gamelist[2] = status[1];
			gamelist[3] = status[2];

			ContentValues initialValues = new ContentValues();
			initialValues.put(TB_GAMES_GAMEID1, gamelist[0]);
			initialValues.put(TB_GAMES_GAMEID2, gamelist[1]);
			initialValues.put(TB_GAMES_GAMEID3, gamelist[2]);
			initialValues.put(TB_GAMES_GAMEID4, gamelist[3]);
			mDb.update(TB_GAMES, initialValues, TB_GAMES_ROWID + "=" + id, null);
		} else {
			if (cursor != null)
				cursor.close();
			ContentValues initialValues = new ContentValues();
			initialValues.put(TB_GAMES_GAMEID1, gameid);
			initialValues.put(TB_GAMES_GAMEID2, 0);
			initialValues.put(TB_GAMES_GAMEID3, 0);
			initialValues.put(TB_GAMES_GAMEID4, 0);
			mDb.insert(TB_GAMES, null, initialValues);
		}
	}

	/**
	 * Returns four zeros when the table has no row.
	 */
	public int[] getLatestGame() {
		int[] gamelist = new int[4];
		Cursor cursor = mDb.query(true, TB_GAMES, new String[] { TB_GAMES_ROWID,
				TB_GAMES_GAMEID1, TB_GAMES_GAMEID2, TB_GAMES_GAMEID3,
				TB_GAMES_GAMEID4 }, null, null, null, null, null, "1");
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			gamelist[0] = cursor.getInt(1);
			gamelist[1] = cursor.getInt(2);
			gamelist[2] = cursor.getInt(3);
			gamelist[3] = cursor.getInt(4);
			cursor.close();
		}
		if (cursor != null)
			cursor.close();
		return gamelist;
	}
}
