/*
 * Robolectric tests that drive the plaza activity through its menu, settings screen, saved skin,
 * hot tab, game list and quit path. Each test checks which screen gets started, which dialog or
 * toast text appears, or which colour a drawable has. A game server is started before each test,
 * and the plaza is built through startPlaza or an ActivityController kept by the test. Most game
 * tests first log on and wait for the game list. The helpers share the plaza field: installGame
 * registers a fake package with a solid-colour icon, openMenu and menuResult hand the menu
 * activity's result back to the plaza, and colourOf and skinColour compare drawables by the colour
 * the shared colour helper reads from them.
 */
package com.ralsavan.ui;

import static com.ralsavan.ui.PlazaLogonTest.colour;
import static com.ralsavan.ui.PlazaLogonTest.logOn;
import static com.ralsavan.ui.PlazaLogonTest.pickFromGallery;
import static com.ralsavan.ui.PlazaLogonTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralsavan.Receiver.AppChangeReceiver;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class PlazaScreensTest {

	/**
	 * Set by startPlaza or by tests that keep their own controller. Every helper reads it, so a
	 * helper called before it is set throws NullPointerException.
	 */
	private GameMainActivity plaza;

	@Before
	public void startServer() {
		// Runs before each test so that log-on, list and download requests made by the plaza get
		// answers.
		GameServer.start();
	}

	private GameMainActivity startPlaza() {
		// setup() takes the activity through create, start, resume and visible before get()
		// returns it, so its tabs and views exist when the test reads them.
		plaza = Robolectric.buildActivity(GameMainActivity.class).setup().get();
		return plaza;
	}

	private void logOnAndWaitForList(String account, String password) throws Exception {
		// The list condition below asserts the shape later tests index into: one group of exactly
		// two games, where the first game is flat position 1 and the second is position 2.
		logOn(plaza, account, password);
		waitUntil(() -> TabGameListActivity.mListAdapter.getGroupCount() == 1
				&& TabGameListActivity.mListAdapter.getChildrenCount(0) == 2);
	}

	/** Installs a game package as a device would have it: its package, version and activity with an icon. */
	private void installGame(String cls, String versionName, int iconColour) {
		PackageInfo info = new PackageInfo();
		info.packageName = GameMainActivity.getPackageName(cls);
		info.versionName = versionName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		ActivityInfo activity = new ActivityInfo();
		activity.packageName = info.packageName;
		activity.name = cls;
		activity.applicationInfo = info.applicationInfo;
		info.activities = new ActivityInfo[] { activity };
		shadowOf(plaza.getPackageManager()).installPackage(info);
		// The icon is a solid 8x8 bitmap, so the list's icon view can be checked against
		// iconColour alone.
		shadowOf(plaza.getPackageManager()).addActivityIcon(new ComponentName(info.packageName, cls), new BitmapDrawable(solid(iconColour, 8, 8)));
	}

	static Bitmap solid(int colour, int w, int h) {
		// ARGB_8888 filled by eraseColor gives every pixel the same colour, so the colour helper
		// reads the same value wherever it samples.
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(colour);
		return bitmap;
	}

	private int colourOf(int drawableId) {
		// Expected colours are read from the resource itself, so these checks follow the drawable
		// rather than fixed numbers.
		return colour(plaza.getResources().getDrawable(drawableId));
	}

	private int skinColour() {
		// The skin is whatever background the bg_plaza view has, whether it was set from a picked
		// bitmap or from the default drawable.
		return colour(plaza.findViewById(R.id.bg_plaza).getBackground());
	}

	private static void layOut(View view) {
		// Exact 480x800 specs followed by layout make list and adapter views create their child
		// rows. Without this, getChildAt returns null.
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
	}

	private String latestDialogText() {
		// getLatestAlertDialog returns null when no alert has been shown, so this throws in that
		// case rather than returning null.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private Activity hotTab() {
		// The tab tag is spelled as the plaza registers it; with another spelling this returns
		// null.
		return plaza.getLocalActivityManager().getActivity("tab_hothistroy");
	}

	private void tapHotEntry(int position) {
		((GridView) hotTab().findViewById(R.id.gridview_hotgame)).performItemClick(null, position, position);
	}

	private GamePlazaMenu openMenu() {
		// Releasing MENU makes the plaza start GamePlazaMenu for a result. The menu is then built
		// from the recorded intent, because the test has to create that activity itself.
		plaza.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		return Robolectric.buildActivity(GamePlazaMenu.class, shadowOf(plaza).getNextStartedActivityForResult().intent).setup().get();
	}

	/** Hands the menu's result to the plaza and returns it. */
	private int menuResult(GamePlazaMenu menu) {
		// The plaza receives the menu's code with the request intent and no data intent. The same
		// code is returned so the test can check which button produced it.
		assertTrue(menu.isFinishing());
		shadowOf(plaza).receiveResult(menu.getIntent(), shadowOf(menu).getResultCode(), null);
		return shadowOf(menu).getResultCode();
	}

	private int clickMenu(int buttonId) {
		GamePlazaMenu menu = openMenu();
		menu.findViewById(buttonId).performClick();
		return menuResult(menu);
	}

	private String nextStartedClass() {
		// Each call takes the intent off the started-activity queue, so consecutive calls return
		// consecutive launches.
		return shadowOf(plaza).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void menuKeyOpensTheMenuWhoseButtonsThePlazaActsOn() throws Exception {
		// Logged off, the switch-account button shows the logon drawable. A touch outside the
		// buttons and the back key both finish the menu with code 0, and no dialog follows.
		startPlaza();
		GamePlazaMenu menu = openMenu();
		ImageView switchAccount = (ImageView) menu.findViewById(R.id.btn_menu_plaza_switchaccount);
		assertEquals(colourOf(R.drawable.menu_plaza_logon), colour(switchAccount.getDrawable()));
		View decor = menu.getWindow().getDecorView(); // a touch outside the buttons
		decor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		decor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		assertEquals(0, menuResult(menu));
		menu = openMenu();
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(0, menuResult(menu));
		assertEquals(GamePlazaMenu.class.getName(), nextStartedClass()); // nothing else started
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Once logged on, the same button shows the switch-account drawable. Each button then
		// finishes the menu with its own code from 1 to 6, and the plaza turns it into: the LogOn
		// screen, the shop, pay, the quit dialog, settings, and the homepage.
		logOnAndWaitForList("tester1", "abc123");
		menu = openMenu();
		switchAccount = (ImageView) menu.findViewById(R.id.btn_menu_plaza_switchaccount);
		assertEquals(colourOf(R.drawable.menu_plaza_huanhao), colour(switchAccount.getDrawable()));
		menu.findViewById(R.id.btn_menu_plaza_switchaccount).performClick();
		assertEquals(1, menuResult(menu));
		assertEquals(LogOn.class.getName(), nextStartedClass());
		assertEquals(2, clickMenu(R.id.btn_menu_plaza_getgift));
		assertEquals(GameShopActivity.class.getName(), nextStartedClass());
		assertEquals(3, clickMenu(R.id.btn_menu_plaza_pay));
		assertEquals(PayActivity.class.getName(), nextStartedClass());
		assertEquals(4, clickMenu(R.id.btn_menu_plaza_quit));
		assertEquals(plaza.getString(R.string.quit_message), latestDialogText());
		assertEquals(5, clickMenu(R.id.btn_menu_plaza_weibo));
		assertEquals(PlazaSettingActivity.class.getName(), nextStartedClass());
		assertEquals(6, clickMenu(R.id.btn_menu_plaza_homepage)); // the browser it opens: PlazaWebTest
	}

	@Test
	public void settingsShowTheUserAndSetTheBackgroundFromTheGallery() throws Exception {
		startPlaza().OnSettingClick();
		PlazaSettingActivity setting = Robolectric.buildActivity(PlazaSettingActivity.class, shadowOf(plaza).getNextStartedActivity()).setup().get();
		// Before log-on the user block is hidden, and the return button only finishes the settings
		// screen.
		assertEquals(View.GONE, setting.findViewById(R.id.setting_userinfo).getVisibility());
		setting.findViewById(R.id.btn_plaza_setting_return).performClick();
		assertTrue(setting.isFinishing());

		// tester2's account has neither a face nor a signature, so the default face drawable shows
		// and the signature row is gone.
		logOnAndWaitForList("tester2", "abc456"); // no custom face
		plaza.OnSettingClick();
		setting = Robolectric.buildActivity(PlazaSettingActivity.class, shadowOf(plaza).getNextStartedActivity()).setup().get();
		assertEquals(View.VISIBLE, setting.findViewById(R.id.setting_userinfo).getVisibility());
		assertEquals("tester2", ((TextView) setting.findViewById(R.id.setting_userinfo_username)).getText().toString());
		assertEquals(View.GONE, setting.findViewById(R.id.setting_userinfo_userunderwrite).getVisibility()); // no signature
		assertEquals(colourOf(R.drawable.userface_default), colour(setting.findViewById(R.id.setting_userinfo_userface).getBackground()));

		ToggleButton defaultBg = (ToggleButton) setting.findViewById(R.id.toggle_btn_setbg);
		assertTrue(defaultBg.isChecked());
		// Unchecking the default background starts the gallery pick and then a crop asking for
		// 3:5. The crop's "data" bitmap becomes the skin, and the player-setting skin type is
		// saved.
		defaultBg.setChecked(false);
		Intent crop = pickFromGallery(setting);
		assertEquals(3, crop.getIntExtra("aspectX", 0));
		assertEquals(5, crop.getIntExtra("aspectY", 0));
		int sea = Color.rgb(20, 90, 200);
		shadowOf(setting).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", solid(sea, 320, 480)));
		assertEquals(sea, skinColour());
		assertEquals(GameMainActivity.SKIN_TYPE_PLAYER_SETTING, GameMainActivity.loadSkinOption_showtype(plaza));
		View preview = setting.findViewById(R.id.img_setting_bg_preview);
		assertEquals(View.VISIBLE, preview.getVisibility());
		assertEquals(sea, colour(preview.getBackground()));
		// Tapping the preview starts a new gallery pick, so the background can be replaced without
		// toggling.
		preview.performClick();
		assertEquals(Intent.ACTION_PICK, shadowOf(setting).getNextStartedActivityForResult().intent.getAction());

		// Checking the default again restores bg_plaza, hides the preview and saves the auto-time
		// skin type.
		defaultBg.setChecked(true);
		assertEquals(colourOf(R.drawable.bg_plaza), skinColour());
		assertEquals(View.GONE, preview.getVisibility());
		assertEquals(GameMainActivity.SKIN_TYPE_AUTO_TIME, GameMainActivity.loadSkinOption_showtype(plaza));
	}

	/** Answers the gallery's pick from a provider whose row has no file path column; returns the row. */
	private static MatrixCursor pickWithoutPath(Activity screen) {
		// The picked row has only an _id column, so a lookup of any file path column gets -1 from
		// getColumnIndex. The screen must then go on to crop from the content Uri.
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		Uri picked = Uri.parse("content://com.example.cloud/photos/7");
		MatrixCursor row = new MatrixCursor(new String[] { "_id" });
		row.addRow(new Object[] { 7 });
		// Only the four cursor calls the screen needs are forwarded to the MatrixCursor. The row
		// is returned so the caller can check that the screen closed it.
		shadowOf(screen.getContentResolver()).setCursor(picked, new BaseCursor() { // the provider answers with that row
			public boolean moveToFirst() { return row.moveToFirst(); }
			public int getColumnIndex(String column) { return row.getColumnIndex(column); }
			public String getString(int column) { return row.getString(column); }
			public void close() { row.close(); }
		});
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		return row;
	}

	@Test
	public void picturesWithoutAFilePathAreCroppedForTheFaceAndTheBackground() throws Exception {
		startPlaza();
		logOnAndWaitForList("tester2", "abc456");
		plaza.OnSettingClick();
		PlazaSettingActivity setting = Robolectric.buildActivity(PlazaSettingActivity.class, shadowOf(plaza).getNextStartedActivity()).setup().get();
		// Both pictures take the path-less route, yet each ends in its own crop: the face asks for
		// aspectY 1 and the background for aspectY 5. The cursor is closed in both cases.
		setting.findViewById(R.id.setting_userinfo_userface).performClick();
		assertTrue(pickWithoutPath(setting).isClosed());
		assertEquals(1, shadowOf(setting).getNextStartedActivityForResult().intent.getIntExtra("aspectY", 0)); // the face's crop
		((ToggleButton) setting.findViewById(R.id.toggle_btn_setbg)).setChecked(false);
		assertTrue(pickWithoutPath(setting).isClosed());
		assertEquals(5, shadowOf(setting).getNextStartedActivityForResult().intent.getIntExtra("aspectY", 0)); // the background's crop
	}

	@Test
	public void savedSkinIsShownAtStartAndTheDefaultWhenItsImageIsGone() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		int sand = Color.rgb(230, 200, 120);
		// A PNG is written into the app's private files under the name then saved as the
		// background, together with the player-setting skin type, so the next start loads it.
		FileOutputStream out = app.openFileOutput("SkinBg", Context.MODE_PRIVATE);
		solid(sand, 32, 48).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		GameMainActivity.saveSkinOption_showtype(app, GameMainActivity.SKIN_TYPE_PLAYER_SETTING);
		GameMainActivity.saveSkinOption_bg(app, "SkinBg");
		startPlaza();
		assertEquals(sand, skinColour());

		// Once the file is deleted, the saved option still names it, and the plaza falls back to
		// the default bg_plaza drawable.
		assertTrue(app.deleteFile("SkinBg"));
		startPlaza();
		assertEquals(colourOf(R.drawable.bg_plaza), skinColour());
	}

	@Test
	public void installedGameOfTheListsVersionStartsWithItsRoomsAndIsSavedAsLatest() throws Exception {
		startPlaza();
		logOnAndWaitForList("tester1", "abc123");
		// The installed version equals the listed one, so tapping the first game starts it
		// directly without an update prompt.
		installGame("com.example.poker.PokerGameActivity", "1.0.0.0", Color.GREEN);
		ExpandableListView list = TabGameListActivity.mExpandListView;
		layOut(list); // group row, then 斗地主, 牛牛
		// Flat position 1 is the first child under the group row, and its id comes from the list
		// so the click resolves to that game.
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));

		Intent game = shadowOf(plaza).getNextStartedActivity();
		assertEquals(new ComponentName("com.example.poker", "com.example.poker.PokerGameActivity"), game.getComponent());
		// The game receives the account, password, user id, server id and kind 301. It also
		// receives the kind's rooms as a JSON array of two, each carrying wKindID.
		assertEquals("tester1", game.getStringExtra("a"));
		assertEquals("abc123", game.getStringExtra("p"));
		assertEquals("1001", game.getStringExtra("u"));
		assertEquals("0", game.getStringExtra("serverid"));
		assertEquals(301, game.getIntExtra("kindid", 0));
		JSONArray rooms = new JSONArray(game.getStringExtra("data"));
		assertEquals(2, rooms.length());
		assertEquals(301, rooms.getJSONObject(1).getInt("wKindID"));
		// The started kind is stored as the most recent game, so it sits at index 0 of the
		// latest-games list.
		assertEquals(301, new GameDbAdapter(plaza).open().getLatestGame()[0]);
	}

	@Test
	public void gameNotStartableAsksForLogonDownloadOrTellsWhy() throws Exception {
		startPlaza();
		// While logged off, tapping any hot game only opens the LogOn screen.
		tapHotEntry(0); // logged off
		assertEquals(LogOn.class.getName(), nextStartedClass());

		logOnAndWaitForList("tester1", "abc123"); // not installed: PlazaWebTest
		installGame("com.example.poker.PokerGameActivity", "1.0.0.2", Color.GREEN);
		tapHotEntry(0);
		// An installed version that differs from the listed one brings up the update question,
		// with the game name and four version digits. Accepting it downloads the package and ends
		// in an installer intent of the package-archive MIME type.
		assertEquals(String.format(plaza.getString(R.string.game_update_message1), "斗地主", 1, 0, 0, 0), latestDialogText());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> shadowOf(plaza).peekNextStartedActivity() != null
				&& "application/vnd.android.package-archive".equals(shadowOf(plaza).peekNextStartedActivity().getType()));

		installGame("com.example.niuniu.NiuNiuActivity", "1.0.0.0", Color.YELLOW);
		// With the kind's rooms removed, the game is installed but cannot be entered, so only a
		// toast appears. A kind absent from the list brings up the offline dialog instead.
		plaza.getGamePlaza().roomlist.remove(306); // as if the server listed 牛牛 with no room
		tapHotEntry(1);
		assertEquals(plaza.getString(R.string.EnterGameRoom_NotExistRoom), ShadowToast.getTextOfLatestToast());
		plaza.startGame("999", "0", null); // a kind the list does not have
		assertEquals(plaza.getString(R.string.game_offline), latestDialogText());
	}

	@Test
	public void hotTabShowsHotAndLatestGamesAndStartsThem() throws Exception {
		// Kinds are saved 306 then 301, and the tab shows the last saved first: slot 0 gets 301
		// and slot 1 gets 306. Slots with no saved game stay invisible.
		GameDbAdapter db = new GameDbAdapter(RuntimeEnvironment.getApplication()).open();
		db.saveLatestGame(306);
		db.saveLatestGame(301);
		db.close();
		ActivityController<GameMainActivity> controller = Robolectric.buildActivity(GameMainActivity.class).setup();
		plaza = controller.get();
		GridView hot = (GridView) hotTab().findViewById(R.id.gridview_hotgame);
		String[] titles = { "斗地主", "牛牛", "我的应用" };
		int[] icons = { R.drawable.icon301, R.drawable.icon306, R.drawable.icon0 };
		// The hot grid has exactly three entries, and each entry's title and icon are checked in
		// order.
		for (int i = 0; i < 3; i++) {
			View entry = hot.getAdapter().getView(i, null, hot);
			assertEquals(titles[i], ((TextView) entry.findViewById(R.id.text_hotgame_gridview_title)).getText().toString());
			assertEquals(colourOf(icons[i]), colour(entry.findViewById(R.id.btn_hotgame_gridview_item).getBackground()));
		}
		View[] latest = { hotTab().findViewById(R.id.game0), hotTab().findViewById(R.id.game1),
				hotTab().findViewById(R.id.game2), hotTab().findViewById(R.id.game3) };
		assertEquals(colourOf(R.drawable.icon301), colour(latest[0].getBackground()));
		assertEquals(colourOf(R.drawable.icon306), colour(latest[1].getBackground()));
		assertEquals(View.INVISIBLE, latest[2].getVisibility());
		assertEquals(View.INVISIBLE, latest[3].getVisibility());

		// entry 0 opening the offer wall: OfferWallTest

		logOnAndWaitForList("tester1", "abc123");
		installGame("com.example.niuniu.NiuNiuActivity", "1.0.0.0", Color.YELLOW);
		// Starting 306 from slot 1 makes it the most recent game. Pausing and resuming the plaza
		// re-reads the list, so 306 moves to slot 0 and 301 to slot 1.
		latest[1].performClick();
		assertEquals("com.example.niuniu.NiuNiuActivity", nextStartedClass());
		controller.pause().resume(); // back from the game
		assertEquals(colourOf(R.drawable.icon306), colour(latest[0].getBackground()));
		assertEquals(colourOf(R.drawable.icon301), colour(latest[1].getBackground()));
	}

	/** A RotateView on the hot tab, built in code with items of 40x40 px and laid out. */
	private RotateView rotateView(int items, AdapterView.OnItemClickListener listener) {
		Activity hot = hotTab();
		RotateView view = new RotateView(hot);
		// The item array only supplies a count of null items. getView is overridden, so layout
		// resource 0 is never inflated, and each item is a bare 40x40 view.
		view.setAdapter(new ArrayAdapter<Integer>(hot, 0, new Integer[items]) {
			public View getView(int position, View convertView, ViewGroup parent) {
				View item = new View(hot);
				item.setMinimumWidth(40);
				item.setMinimumHeight(40);
				return item;
			}
		});
		view.setOnItemClickListener(listener);
		layOut(view);
		return view;
	}

	private static void tap(View view, int x, int y) {
		// The events go straight to onTouchEvent with UP 10 ms after DOWN, so the view sees a
		// short tap rather than a drag.
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void rotateViewBuiltInCodeTapsItsFifthItemAndNothingBesideItsItems() {
		startPlaza();
		int[] tapped = { -1 };
		RotateView five = rotateView(5, (parent, item, position, id) -> tapped[0] = position);
		View fifth = five.getChildAt(4);
		// The tap lands at the centre of the fifth child's laid-out bounds, so the listener must
		// report position 4.
		tap(five, (fifth.getLeft() + fifth.getRight()) / 2, (fifth.getTop() + fifth.getBottom()) / 2);
		assertEquals(4, tapped[0]);

		tapped[0] = -1;
		// Reset to -1, so a listener call on the empty corner would show up as a changed value.
		RotateView three = rotateView(3, (parent, item, position, id) -> tapped[0] = position);
		tap(three, 5, 5); // the top-left corner, where no item lies
		assertEquals(-1, tapped[0]);
	}

	@Test
	public void backKeyAsksAndQuitEndsReceiverAndSdk() {
		ActivityController<GameMainActivity> controller = Robolectric.buildActivity(GameMainActivity.class).setup();
		plaza = controller.get();
		// The back key does not leave at once. It opens the same quit dialog as the menu, and only
		// its positive button finishes the plaza, after the main looper runs the posted work.
		plaza.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(plaza.getString(R.string.quit_message), latestDialogText());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(plaza.isFinishing());

		// Taking the plaza through pause, stop and destroy must unregister AppChangeReceiver, so
		// none is left among the application's receivers.
		controller.pause().stop().destroy();
		for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
			assertFalse(wrapper.getBroadcastReceiver() instanceof AppChangeReceiver); // the SDK's end: DianJinPlatformTest
	}

	@Test
	public void installedGameShowsItsIconInTheListAfterThePackageBroadcast() throws Exception {
		startPlaza();
		logOnAndWaitForList("tester1", "abc123");
		ExpandableListView list = TabGameListActivity.mExpandListView;
		layOut(list);
		ImageView icon = (ImageView) list.getChildAt(1).findViewById(R.id.gameIcon);
		// Before install, the first game's row shows the iconnogame placeholder.
		assertEquals(colourOf(R.drawable.iconnogame), colour(icon.getDrawable()));

		installGame("com.example.poker.PokerGameActivity", "1.0.0.0", Color.GREEN);
		// The PACKAGE_ADDED broadcast for the package makes the plaza refresh the list. The looper
		// is idled so the receiver runs, and the list is laid out again so row 1 is rebound with
		// the installed icon.
		plaza.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.poker")));
		shadowOf(Looper.getMainLooper()).idle();
		layOut(list);
		icon = (ImageView) list.getChildAt(1).findViewById(R.id.gameIcon);
		assertEquals(Color.GREEN, colour(icon.getDrawable()));
	}
}
