/*
 * Runs the game lobby screen: a ViewPager of three embedded tab activities, the login and
 * registration flow, game launching with version checks, background skins and custom avatar
 * storage. Login results, registration and pay replies, and version notices arrive as Messages on
 * msgHandle, which updates the views and the stored credentials on the UI thread. RegisterThread
 * and PayThread do their HTTP posts off the UI thread and report back through that same handler. A
 * download task reports progress through downloadTaskHandler, and mDownloading allows only one
 * game download at a time. Skin choice, skin file name and avatar versions live in
 * SharedPreferences.
 */
package com.ralsavan.ui;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.soltavan.common.func.StringFunc;
import com.soltavan.common.func.SystemFunc;
import com.soltavan.common.struct.User;
import com.soltavan.common.utils.HttpUtil;
import com.soltavan.common.utils.MD5;
import com.soltavan.common.utils.VersionManager;
import com.soltavan.plaza.cmd.TAG_GP_GameServer;
import com.ralsavan.Receiver.AppChangeReceiver;
import com.ralsavan.interfaces.IGameMainUIClick;
import com.ralsavan.interfaces.IPlazaSetting;
import com.ralsavan.interfaces.IUserCustomFace;
import com.ralsavan.main.GamePlaza;
import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.listener.AppActivatedListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

/**
 * 大厅入口类
 */
public class GameMainActivity extends ActivityGroup implements IGameMainUIClick, 
																IPlazaSetting,
																IUserCustomFace{
	public static final int DLG_ID_SHOW_MESSAGE = 0;		//通用显示MessageBox对话框ID
	public static final int DLG_ID_SHOW_PROGRESS = 1;   //显示ProgressDialog
	public static final int DLG_ID_GAME_OFFLINE = 2;   //游戏已下线
	public static final int DLG_ID_DOWNLOAD_FAILED = 100;     //下载游戏失败的提示
	public static final int DLG_ID_QUIT = 101;					   //退出游戏提示窗
	
	/**
	 * Sent by notifyVersion with arg1 set to the newer lobby version; msgHandle hands it to
	 * updateVerssion.
	 */
	public static final int HANDLE_UPDATEPLAZA = 102;
	/**
	 * The msg.obj of this message is the logged-in User, which msgHandle passes to onSuccessLogon.
	 */
	public static final int HANDLE_UPDATEACCOUNT = 103;
	public static final int HANDLE_UPDATEGAMETYPE = 104;	//处理游戏类型初始化完毕
	public static final int HANDLE_UPDATEGAMEKIND = 105;	//处理游戏列表初始化完毕
	public static final int HANDLE_LOGON_FAILED = 106;			//处理登录失败消息
	/**********************************************广场设置*******************************************************************/
	public static final int HANDLE_REGISTER_ACCOUNT = 107;      //处理账号注册结果
	public static final int HANDLE_PAY_UPDATE = 108;            //处理充值结果
	/**
	 * Settings screen listener that onUploadCustomFaceResult and onDownloadCustomFaceResult also
	 * notify when it is non-null.
	 */
	public static IPlazaSetting mPlazaSetting = null;
	
	/******************************************************皮肤设置******************************************************************/
	public static final String Prefences_SkinOption = "SkinOption";          //首选项名称
	public static final String Skin_Key_Show_Type = "skin_show_type"; //显示皮肤类型key,有自动和玩家设置两种
	public static final String Skin_Key_Plaza_bg = "skin_plaza_bg";       //玩家设置时的皮肤或头像名称
	public static final String Prefences_UserInfoOption_FaceVer = "UserInfoOption_FaceVer";
	public static final int SKIN_TYPE_AUTO_TIME = 1;                  //皮肤类型：自动更换
	public static final int SKIN_TYPE_PLAYER_SETTING = 2;          //皮肤类型：玩家指定
	
	private RadioGroup mRadioGroup;
	private RadioButton mTabButton1;
	private RadioButton mTabButton2;
	private RadioButton mTabButton3;
	private ViewPager mViewPager;     //页卡内容
	private ImageButton mBtnLogon;    //登陆按钮
	private ImageButton mGameShop;	  //游戏超市按钮
	private List<View> mPageViews;//Tab页面列表
	public static GameMainActivity g_GameMainActivity = null;
	private GamePlaza mGamePlaza;//广场数据
	private String mAccount; //帐号
	private String mPassword;//密码
	private GameDbAdapter mDbHelper;
	public ProgressDialog mProgress;
	/**
	 * Spinner for the lobby's own download. It is created lazily by downloadTaskHandler and set
	 * back to null when that download ends or fails.
	 */
	public ProgressDialog mDownLoadBar;
	/**
	 * True while a game download started by DownLoadGame is running. downloadTaskHandler clears it
	 * when a game-kind download reports 100, or reports -1, which it remaps to 100.
	 */
	private boolean mDownloading;
	
	/**
	 * Request codes that onActivityResult uses to tell apart the login, registration, lobby menu
	 * and pay screens.
	 */
	private final int REQ_LOGON = 100;
	private final int REQ_REGISTER = 101;
	private final int REQ_PLAZA_MENU = 102;
	private final int REQ_PAY = 103;
	/**
	 * Text for the next DLG_ID_SHOW_MESSAGE or DLG_ID_SHOW_PROGRESS dialog. Set it before calling
	 * showDialog.
	 */
	public String mMessage = "";
	/**
	 * Credentials of the registration in flight. The HANDLE_REGISTER_ACCOUNT case adopts them on
	 * success and clears them afterwards.
	 */
	private String mRegAccount, mRegPassword;
	/*************************应用安装更新广播监听******************************/
	private AppChangeReceiver mAppChangeReceiver = new AppChangeReceiver();
	/**
	 * Maps a game kind id string to a package name. startGame treats a kind with no entry as
	 * offline when it is called without a package.
	 */
	private Map<String, String> activityInfo = new HashMap<String, String>();
	
	/**********************************版本控制***********************************/
	private int VERSION = 1;
	
	/**
	 * Returns the instance set in onCreate. It is null before that and again after onDestroy.
	 */
	public static GameMainActivity getPlazaMainActivity()
	{
		return g_GameMainActivity;
	}
	
	public GamePlaza getGamePlaza()
	{
		return mGamePlaza;
	}
	
	public void setActivityGameInfo(String strKindid, String strPackName)
	{
		activityInfo.put(strKindid, strPackName);
	}
	
	/**
	 * 启动入口方法
	 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The activation listener below turns the platform's response codes 7, 8 and 9 into
        // matching toasts, and every other code into a generic failure toast.
        DianJinPlatform.initialize(this, 0, "YOUR_DIANJIN_APP_KEY");
        DianJinPlatform.setAppActivatedListener(new AppActivatedListener() {

			@Override
			public void onAppActivatedResponse(int responseCode) {
				switch (responseCode) {
				case 7:
					Toast.makeText(GameMainActivity.this, "激活成功", Toast.LENGTH_SHORT)
							.show();
					break;
				case 8:
					Toast.makeText(GameMainActivity.this, "激活失败", Toast.LENGTH_SHORT)
							.show();
					break;
				case 9:
					Toast.makeText(GameMainActivity.this,
							"本手机已安装过该应用，不可重复激活！", Toast.LENGTH_SHORT).show();
					break;
				default:
					Toast.makeText(GameMainActivity.this, "应用激活失败", Toast.LENGTH_SHORT)
							.show();
					break;
				}
			}
        });
        // Published before the views and GamePlaza are built, so code they call during setup can
        // already reach this activity through getPlazaMainActivity.
        g_GameMainActivity = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_plaza);
		
		// GamePlaza must exist before InitViewPager starts the tab activities and before the
		// automatic logon below.
		mGamePlaza = new GamePlaza(this);
		
		FindView();
		InitViewPager();
		
		regeditReceiver();
		
		mDbHelper = new GameDbAdapter(this);
		mDbHelper.open();
		
		if(mDbHelper != null)
		{
			Map<String, Object> map = mDbHelper.getUserInfo();
			// A saved login logs on right away only when the stored "remember" flag is true. A
			// missing flag skips the automatic logon.
			if(map.get("remember") != null)
			{
				if((Boolean)map.get("remember")){
				mAccount = (String)map.get("username");
				mPassword = (String)map.get("password");
				mGamePlaza.onLogOn(mAccount, mPassword);
				}
			}
			
			// Loads the recently played list into the hot/history tab. This runs after
			// InitViewPager has started that tab.
			TabHotHistroyActivity.LoadLatestGame(mDbHelper);
		}
		
		//加载皮肤
		int nSkinType = loadSkinOption_showtype(this);
		// Type 1 uses the built-in background and type 2 uses the saved skin file. Any other
		// stored value leaves the layout's own background in place.
		switch(nSkinType)
		{
		case SKIN_TYPE_AUTO_TIME:
			updateSkin_Autotime();
		    break;
		case SKIN_TYPE_PLAYER_SETTING:
			updateSkin_Playersetting();
			break;
		default:
			break;
		}
		
		//定时更新广场背景定时器；
		mUpdatePlazaBgTimer.schedule(mUpdatePlazaBgTask, 1000 * 60 * 15, 1000 * 60 * 15);
		
		// Checks the launcher first so the install broadcast is not sent on every start. The
		// intent also carries duplicate=false.
		if(!isInstalledShortcut()) {
			// 如果不存在快捷方式，则创建快捷方式图标
			createShortCut();
		}
    }
	
    //创建快捷方式图标
	public void createShortCut(){
		// Asks the launcher through a broadcast to add a home-screen icon titled with the app name
		// that opens this activity.
		Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");  
		// 不允许重复创建  
		shortcutintent.putExtra("duplicate", false);  
		// 需要现实的名称  
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));  
		// 快捷图片  
		Parcelable icon = Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.icon);  
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);  
		// 点击快捷图片，运行的程序主入口  
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,new Intent(getApplicationContext(),GameMainActivity.class));
		// 发送广播  
		sendBroadcast(shortcutintent); 
	}
	
	/*判断是否已经创建过快捷方式图标*/
	private boolean isInstalledShortcut(){
		boolean isInstallShortCut = false;
		ContentResolver cr = getContentResolver();
		String authority = "com.android.launcher.settings";
		// Queries the launcher's favorites provider for rows whose title equals the app name. Any
		// matching row counts as an installed shortcut.
		Uri CONTENT_URI = Uri.parse( "content://" + authority + "/favorites?notify=true");
		Cursor c = cr.query(
		CONTENT_URI, 
		new String[] {"title", "iconResource" }, 
		"title=?", 
		new String[] {getResources().getString(R.string.app_name)}, 
		null); 
		
		// A null cursor, which means the provider could not be queried, is treated the same as no
		// shortcut.
		isInstallShortCut = (c != null && c.getCount() > 0);
		
		if (c != null)
			c.close();
		return isInstallShortCut;
	}
	
	/**
	 * 把当前的皮肤改为自动切换
	 */
	private void updateSkin_Autotime()
	{
		findViewById(R.id.bg_plaza).setBackgroundResource(R.drawable.bg_plaza);
	}
	
	/**
	 * 把当前皮肤改为玩家设置的
	 */
	private void updateSkin_Playersetting()
	{
		// Falls back to the built-in background when no skin name is saved or the file cannot be
		// read.
		BitmapDrawable skinDrawable = loadGameSkinBg(this);
		if(skinDrawable != null)
			findViewById(R.id.bg_plaza).setBackgroundDrawable(skinDrawable);
		else{
			findViewById(R.id.bg_plaza).setBackgroundResource(R.drawable.bg_plaza);
		}
	}
	
	/**
	 * Returns SKIN_TYPE_AUTO_TIME when nothing has been saved yet, so a fresh install uses the
	 * time-based background.
	 */
	public static int loadSkinOption_showtype(Context context)
	{
		SharedPreferences settings = context.getSharedPreferences(Prefences_SkinOption, Context.MODE_PRIVATE);
		boolean bExist = settings.contains(Skin_Key_Show_Type);

		return bExist ? settings.getInt(Skin_Key_Show_Type, SKIN_TYPE_AUTO_TIME) 
							         : SKIN_TYPE_AUTO_TIME;
	}
	
	public static void saveSkinOption_showtype(Context context, int showtype)
	{
		SharedPreferences settings = context.getSharedPreferences(Prefences_SkinOption, Context.MODE_PRIVATE);
		settings.edit()
		            .putInt(Skin_Key_Show_Type, showtype)
		            .commit();
	}
	
	/**
	 * Returns null when no skin has been chosen, and loadGameSkinBg relies on that to skip reading
	 * any file.
	 */
	public static String loadSkinOption_bg(Context context)
	{
		SharedPreferences settings = context.getSharedPreferences(Prefences_SkinOption, Context.MODE_PRIVATE);
		boolean bExist = settings.contains(Skin_Key_Plaza_bg);
		if(!bExist)
			return null;
		
		return settings.getString(Skin_Key_Plaza_bg, "default");
	}
	
	public static void saveSkinOption_bg(Context context, String bitmapName)
	{
		SharedPreferences settings = context.getSharedPreferences(Prefences_SkinOption, Context.MODE_PRIVATE);
		settings.edit()
		            .putString(Skin_Key_Plaza_bg, bitmapName)
		            .commit();
	}
	
	/**
	 * Reads the skin named in preferences from the app's private files and decodes it. The result
	 * is null when no name is saved or the file read throws an IOException.
	 */
	public static BitmapDrawable loadGameSkinBg(Context context)
	{
		BitmapDrawable drawable = null;
		String strSkinName = loadSkinOption_bg(context);
		if(strSkinName != null)
		{
			try {
				FileInputStream fis = context.openFileInput(strSkinName);
				Bitmap skinBitmap = BitmapFactory.decodeStream(fis);
				
				drawable = new BitmapDrawable(skinBitmap);
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return drawable;
	}
	
	/**
	 * 保存玩家自定义头像版本号
	 * @param context
	 * @param dwUserID
	 * @param facever
	 */
	public static void saveUserInfoOption_FaceVer(Context context, long dwUserID, int facever)
	{
		// Avatar versions are stored per user, keyed by the user ID as a decimal string, for
		// example user 1005 under the key "1005".
		SharedPreferences settings = context.getSharedPreferences(Prefences_UserInfoOption_FaceVer, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(String.valueOf(dwUserID), facever).commit();
	}

	/**
	 * 加载玩家自定义头像版本号
	 * @param context 
	 * @param dwUserID 玩家ID
	 * @return
	 */
	public static int loadUserInfoOption_FaceVer(Context context, long dwUserID)
	{
		// Returns -1 when this user has no saved avatar version, so callers can tell that nothing
		// is stored.
		SharedPreferences settings = context.getSharedPreferences(Prefences_UserInfoOption_FaceVer, Context.MODE_PRIVATE);
		boolean bExist = settings.contains(String.valueOf(dwUserID));
		if(!bExist)
			return -1;
		
		return settings.getInt(String.valueOf(dwUserID), -1);
	}

	
	/**
	 * Watches package install, remove, change and data-clear broadcasts so AppChangeReceiver can
	 * react when game apps change. The broadcasts carry package: URIs, so the filter needs the
	 * "package" data scheme to match them.
	 */
	private void regeditReceiver()
	{
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);       //应用安装广播
		filter.addAction(Intent.ACTION_PACKAGE_INSTALL);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);               //卸载安装广播
		filter.addAction(Intent.ACTION_PACKAGE_CHANGED);                 //安装更新广播
		filter.addAction(Intent.ACTION_PACKAGE_DATA_CLEARED);
		filter.addDataScheme("package");
		registerReceiver(mAppChangeReceiver, filter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Reloads the recent-games list each time the lobby returns to the front, because
		// startGameActivity records the last game played.
		TabHotHistroyActivity.LoadLatestGame(mDbHelper);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Releases the database opened in onCreate.
		if (mDbHelper != null)
		{
			mDbHelper.close();
		}
		
		// The receiver and the 15-minute timer must be stopped here, or they keep running after
		// the activity is gone.
		UnregisterReceiver();
		mUpdatePlazaBgTimer.cancel();
		// Clears the static instance so that getPlazaMainActivity returns null once the activity
		// is destroyed.
		g_GameMainActivity = null;
		
		DianJinPlatform.destroy();
	}
	
	private void UnregisterReceiver()
	{
		unregisterReceiver(mAppChangeReceiver);
	}

	/**
	 * Binds the tab buttons, pager and title buttons. InitViewPager and onSuccessLogon depend on
	 * these fields, so this must run first.
	 */
	private void FindView() {
		mRadioGroup = (RadioGroup) findViewById(R.id.tab_radiogroup);
		mTabButton1 = (RadioButton) findViewById(R.id.radio_button_tab1);
		mTabButton2 = (RadioButton) findViewById(R.id.radio_button_tab2);
		mTabButton3 = (RadioButton) findViewById(R.id.radio_button_tab3);

		mViewPager = (ViewPager) findViewById(R.id.viewpaper);
		mBtnLogon = (ImageButton)findViewById(R.id.btn_plaza_logon);
		mBtnLogon.setOnClickListener(mOnLogonClick);
		
		mGameShop = (ImageButton)findViewById(R.id.btn_gameshop);
		mGameShop.setOnClickListener(mGameShopClick);
	}

	/**
	 * Builds five pages: a 250-pixel blank spacer, the three tab activities started through the
	 * local activity manager, then another spacer. Their decor views become the pager pages.
	 */
	private void InitViewPager() {
		mPageViews = new ArrayList<View>();
		Intent intent_hothistroy = new Intent(this, TabHotHistroyActivity.class);
		// The spacers at index 0 and index 4 are never left selected, because onPageSelected
		// bounces the pager back to the nearest real tab.
		View view_head_null = new View(getApplicationContext());
		view_head_null.setLayoutParams(new ViewGroup.LayoutParams(250,  ViewGroup.LayoutParams.FILL_PARENT));
		
		View view_hothistroy = getLocalActivityManager()
				.startActivity("tab_hothistroy", intent_hothistroy).getDecorView();

		Intent intent_gamelist = new Intent(this, TabGameListActivity.class);
		View view_gamelist = getLocalActivityManager()
				.startActivity("tab_gamelist", intent_gamelist).getDecorView();

		Intent intent_gameoption = new Intent(this, TabGameOptionActivity.class);
		View view_gameoption = getLocalActivityManager()
				.startActivity("tab_gameoption", intent_gameoption).getDecorView();
		
		View view_tail_null = new View(getApplicationContext());
		view_tail_null.setLayoutParams(new ViewGroup.LayoutParams(250,  ViewGroup.LayoutParams.FILL_PARENT));
		
		// Page order decides the tab mapping in onPageSelected: page index minus one gives the
		// radio button index.
		mPageViews.add(view_head_null);
		mPageViews.add(view_hothistroy);
		mPageViews.add(view_gamelist);
		mPageViews.add(view_gameoption);
		mPageViews.add(view_tail_null);

		// 设置各页卡的属性
		SetTabViewAttrib();

		// 绑定适配器
		mViewPager.setAdapter(new GamePlazaPagerView());

		// The pager has 5 pages, so size minus 2 is 3, and the lobby opens on the game option tab.
		mViewPager.setCurrentItem(mPageViews.size() - 2);

		// 设置页面切换监听器
		mViewPager.setOnPageChangeListener(mViewPagerChangeListener);

	}
	
	/**
	 * Gives each tab activity a static link back to this group so it can call lobby methods such
	 * as startGame.
	 */
	public void SetTabViewAttrib() {
		TabHotHistroyActivity.mParentGroup = this;
		TabGameListActivity.mParentGroup = this;
		TabGameOptionActivity.mParentGroup = this;
    }

	/**
	 * Hands the settings screen this object as its IPlazaSetting and the shared GamePlaza through
	 * static fields before starting it.
	 */
	public void OnSettingClick() {
		PlazaSettingActivity.Setting = this;
		PlazaSettingActivity.mGamePlaza = getGamePlaza();
		Intent i = new Intent(this, PlazaSettingActivity.class);
		startActivity(i);
	}

	public void OnHomePageClick() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.homepage_url)));
		startActivity(intent);
	}
	
	
  
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// After a successful login screen, saves the credentials together with the remember
    	// choice, then logs on. The result later arrives through msgHandle as HANDLE_UPDATEACCOUNT
    	// or HANDLE_LOGON_FAILED.
    	if (requestCode == REQ_LOGON && resultCode == RESULT_OK  && data != null)
    	{
    		Bundle bundle = data.getExtras();
    		mAccount = bundle.getString("accounts");
    		mPassword = bundle.getString("password");
    		Boolean remember = bundle.getBoolean("remember", false);
    		mDbHelper.saveUserInfo(mAccount, mPassword, remember);
    		mGamePlaza.onLogOn(mAccount, mPassword);
    	}else if(requestCode == REQ_REGISTER && resultCode == RESULT_OK && data != null)
    	{
    		// Registration uses the same background path as visitor sign-up, only with a different
    		// waiting text.
    		RegisterAccount(data, getString(R.string.register_message1));
    	}
    	else if(requestCode == REQ_PLAZA_MENU)
    	{
    		// The lobby menu reports the chosen item as its result code, and each code runs the
    		// same handler as the matching button.
    		switch(resultCode)
    		{
    		case GamePlazaMenu.MENU_PLAZA_RESULTCODE_SWITCHACCOUNT:
    			onLoginClick();
    			break;
    		case GamePlazaMenu.MENU_PLAZA_RESULTCODE_GETGIFT:
    			onGameShopClick();
    			break;
    		case GamePlazaMenu.MENU_PLAZA_RESULTCODE_PAY:
    			onPayClick();
    			break;
    		case GamePlazaMenu.MENU_PLAZA_RESULTCODE_QUIT:
    			onBackClick();
    			break;
    		case GamePlazaMenu.MENU_PLAZA_RESULTCODE_SETTING:
    			OnSettingClick();
    			break;
    		case GamePlazaMenu.MENU_PLAZA_RESULTCODE_HOMEPAGE:
    			OnHomePageClick();
    			break;
    		}
    	}
    	else if(requestCode == REQ_PAY && resultCode == RESULT_OK  && data != null && mGamePlaza.getUserInfo() != null)
    	{
    		// Handles only a successful pay screen, and only while a user is logged in.
    		Bundle bundle = data.getExtras();
    		String strCardID = bundle.getString("cardaccount");
    		String strCardPwd = bundle.getString("cardpassword");
    		// Left empty: the card details travel in the URL built below, not in form fields.
    		Map<String, String> Param = new HashMap<String, String>();
    		mGamePlaza.setStrShowText(getString(R.string.pay_message5));
    		User user = mGamePlaza.getUserInfo();
    		PayThread myPayThread = new PayThread();
    		// The pay URL format takes the user ID, card number, card password and an MD5
    		// signature. The signature is hashed over the key_url string, the user ID and the
    		// stored MD5 password, concatenated in that order.
    		String strUrl = getString(R.string.pay_card_url, user.dwUserID, strCardID, strCardPwd, MD5.StrToHash(getString(R.string.key_url) + user.dwUserID + user.strMd5Password));
    		
    		myPayThread.mStrPayUrl = strUrl;
    		myPayThread.mPayFormMap = Param;
    		new Thread(myPayThread).start();
    	}
    }
    
    
    /**
     * Reads the sign-up fields from the intent extras, adds the promotion channel strings from
     * resources, and posts the form on a RegisterThread. The reply comes back as
     * HANDLE_REGISTER_ACCOUNT.
     */
    public void RegisterAccount(Intent intent, String hintText)
    {
        Bundle bundle = intent.getExtras();
		String strAccount = bundle.getString("accounts");
		String strPassword = bundle.getString("password");
		String strFaceID = bundle.getString("faceid");
		String strGender = bundle.getString("gender");
		String strUserEntryPoint = bundle.getString("userentrypoint");
		String strMachineID = bundle.getString("machineid");
		String strVistorFlag = bundle.getString("v");
		
		String strCooperChannel = getString(R.string.CooperChannel);
		String strSpreader = getString(R.string.Spreader);
    	
    	// Kept so the HANDLE_REGISTER_ACCOUNT case can log in with these credentials if the server
    	// reports success.
    	mRegAccount = strAccount;
		mRegPassword = strPassword;
		
		Map<String, String> Param = new HashMap<String, String>();
		Param.put("username", mRegAccount);
		Param.put("password", mRegPassword);
		Param.put("faceid", strFaceID);
		Param.put("gender", strGender);
		Param.put("userentrypoint", strUserEntryPoint);
		Param.put("machineid", strMachineID);
		Param.put("v", strVistorFlag);
		Param.put("CooperChannel", strCooperChannel);//推广渠道标识
		Param.put("Spreader", strSpreader);//推广渠道标识
		// Waiting text shown by GamePlaza. The result handlers clear it again by passing null.
		mGamePlaza.setStrShowText(hintText);
		RegisterThread myRegThread = new RegisterThread();
		myRegThread.mRegFormMap = Param;
		myRegThread.mStrRegUrl = getString(R.string.game_register_url);
		new Thread(myRegThread).start();
    }
    

	private void onBackClick() {
		showDialog(DLG_ID_QUIT);
	}
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean bProcessed = true;
		// Back never closes the lobby directly; it asks first through DLG_ID_QUIT.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			onBackClick();
		}
		else
		bProcessed = super.onKeyDown(keyCode, event);

		return bProcessed;
	}

	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		boolean bProcessed = true;
		// The menu key is consumed on both down and up, and the menu opens only on ACTION_UP, so
		// one press opens one menu.
		if(event.getKeyCode() == KeyEvent.KEYCODE_MENU)
		{
			// GamePlazaMenu.mLogon is set to whether an account is held.
			if(event.getAction() == KeyEvent.ACTION_UP){
				GamePlazaMenu.mLogon = mAccount != null;
		    	Intent intent = new Intent(this, GamePlazaMenu.class);
		    	startActivityForResult(intent, REQ_PLAZA_MENU);
			}
		}
		else
		{
			bProcessed = super.dispatchKeyEvent(event);
		}

		return bProcessed;
	}
	
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		// 提示框直接显示，不交由Activity管理，只有进度框作为返回值
		Dialog Dlg = null;
		// The alerts here are built and shown directly, and null is returned. The activity
		// therefore keeps no cached instance, so each showDialog builds a fresh alert and
		// DLG_ID_SHOW_MESSAGE picks up the current mMessage.
		if(id == DLG_ID_DOWNLOAD_FAILED)//游戏下载失败
		{
			new AlertDialog.Builder(this).setTitle(getString(R.string.app_name)).setMessage(getString(R.string.download_fail1))
					.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							return;
						}
					}).create().show();
		}
		else if(id == DLG_ID_GAME_OFFLINE)//游戏已下线
		{
			new AlertDialog.Builder(this).setTitle(getString(R.string.app_name)).setMessage(getString(R.string.game_offline))
					.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							return;
						}
					}).create().show();
		}
		else if(id == DLG_ID_SHOW_MESSAGE)//Message Dialog
		{
			new AlertDialog.Builder(this).setTitle(getString(R.string.app_name)).setMessage(mMessage)
					.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							return;
						}
					}).create().show();
		}
		else if(id == DLG_ID_SHOW_PROGRESS)
		{
			// Only this progress dialog is returned, so the activity manages it after the first
			// creation.
			mProgress = new ProgressDialog(this);
			mProgress.setMessage(mMessage);
			mProgress.setIndeterminate(true);
			mProgress.setCancelable(true);
			Dlg = mProgress;
		}
		else if(id == DLG_ID_QUIT)
		{
			// Only the OK button of the quit dialog finishes the activity.
			new AlertDialog.Builder(this).setTitle(getString(R.string.app_name)).setMessage(getString(R.string.quit_message))
					.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							finish();
						}
					}).setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							return;
						}
					}).create().show();
		}

		return Dlg;
	}
	

	/**
	 * A newVer of zero shows nothing. Otherwise the user is offered a lobby download, which the
	 * task receives as kind -1 so downloadTaskHandler treats it as the lobby itself.
	 */
	public void updateVerssion(int newVer, int nErrorCode)
	{
		if(newVer != 0)
		{
			String strContext = getString(R.string.download_message1);
			new AlertDialog.Builder(this).setIcon(R.drawable.icon).setTitle(R.string.app_name)
				.setMessage(strContext)
			   .setPositiveButton(R.string.download_newplaza,  
			      new DialogInterface.OnClickListener() {  
			       public void onClick(DialogInterface dialog,  
			         int whichButton) {  
			    	   // The -1 kind routes progress to the mDownLoadBar spinner rather than the
			    	   // game list.
			    	   DownloadAndInstallTask task = new DownloadAndInstallTask(GameMainActivity.this, downloadTaskHandler, -1);
			    	   String url = getString(R.string.gamedownload_url, 0);
			    	   Log.v("GameMainActivity.updateVerssion", url);
			    	   task.execute(new String[]{url});
			       }
			      })  
			  .setNegativeButton(R.string.download_cancel,  
			              new DialogInterface.OnClickListener() {  
			               public void onClick(DialogInterface dialog,  
			                 int whichButton) {  
			              }  
			  }).create().show();
		}
	}
	
    /**
     * Compares the built-in VERSION with VersionManager's latest value. It posts
     * HANDLE_UPDATEPLAZA only when the latest is strictly greater, for example 2 > 1, and never
     * when they are equal.
     */
    public void notifyVersion()
    {
		int oldversion = VERSION;
		int newversion = VersionManager.getLatestVersion(0);
		if(newversion > oldversion)
		{
			Message msg = new Message();
			msg.what = HANDLE_UPDATEPLAZA;
			msg.arg1 = newversion;
			msgHandle.sendMessage(msg);
		}
    }
	
    /**
     * 启动游戏，根据游戏类型，机器ID，动态库路径
     * @param strKindid
     * @param strServerid
     * @param strPack
     * @return
     */
	public boolean startGame(String strKindid, String strServerid, String strPack)
	{
		// By Java precedence this reads: no account, or no password, or (GamePlaza exists and has
		// no account). In any of these cases the login screen opens instead.
		if(mAccount == null || mPassword == null || mGamePlaza != null && mGamePlaza.account == null)
		{
			onLoginClick();
			return false;
		}
		
		// Throws NumberFormatException before the try block when strKindid is not a decimal
		// integer.
		HashMap<String, Object> map = mGamePlaza.getGameKindMapbyKindid(Integer.parseInt(strKindid));
		// Without a package argument, the game needs both a server-side kind entry and an
		// activityInfo entry, or it is reported offline.
		if(strPack == null)
		{
			if(map == null || activityInfo.get(strKindid) == null)
			{
				showDialog(DLG_ID_GAME_OFFLINE);
				return false;
			}
		}
		
		// The "gamepack" value is a fully qualified class name, and getPackageName drops its last
		// segment to find the installed package.
		strPack = strPack != null ? strPack : (String)map.get("gamepack");
		String pkg = getPackageName(strPack);
		try{
			
			// Throws NameNotFoundException when the game app is not installed, which leads to the
			// download offer below.
			String strVersionName = getPackageManager().getPackageInfo(pkg, 0).versionName;	
            // The server's version for this kind is packed into one long, four 8-bit parts from
            // the low byte up.
            long lMaxVersion = (Long)map.get("version");     
			
			
			// Splits the installed versionName as exactly four dot-separated integers. A version
			// with fewer dots makes indexOf return -1, substring then throws, and the generic
			// catch handles it.
			int nStart = 0, nPos = strVersionName.indexOf('.', nStart);
			int nFileVer1 = Integer.parseInt(strVersionName.substring(nStart, nPos));
			
			nStart = nPos + 1;
			nPos = strVersionName.indexOf('.', nStart);
			int nFileVer2 = Integer.parseInt(strVersionName.substring(nStart, nPos));
			
			nStart = nPos + 1;
			nPos = strVersionName.indexOf('.', nStart);
			int nFileVer3 = Integer.parseInt(strVersionName.substring(nStart, nPos));
			
			nStart = nPos + 1;
			int nFileVer4 = Integer.parseInt(strVersionName.substring(nStart, strVersionName.length()));
			
			
			int nListVer1 = (int)((lMaxVersion & 0xFFFF) & 0xFF);
            int nListVer2 = (int)((lMaxVersion & 0xFFFF) >> 8);
            
            int nListVer3 = (int)(((lMaxVersion >> 16) & 0xFFFF) & 0xFF);
            int nListVer4 = (int)((lMaxVersion >> 16) >> 8);
            
            Log.v("游戏视图", "启动游戏时版本检查：FileVer:" +nFileVer1 +"." + nFileVer2 +"." + nFileVer3 +"." + nFileVer4 + "  , lastVer:" +nListVer1+"."+nListVer2+"."+nListVer3+"."+ nListVer4 +";" );
            
			// Any part that differs, higher or lower, blocks the launch and offers a re-download
			// instead.
			if(nFileVer1 != nListVer1 || nFileVer2 != nListVer2 || nFileVer3 != nListVer3)
			{
				String strMessage = String.format(getString(R.string.game_update_message1), (String)map.get("ItemTitle"), nListVer1, nListVer2, nListVer3, nListVer4);
				new AlertDialog.Builder(this).setIcon(R.drawable.icon).setTitle(R.string.app_name)
			   .setMessage(strMessage)
			   .setPositiveButton(R.string.btn_yes,  
			      new DialogInterface.OnClickListener() {  
			       public void onClick(DialogInterface dialog,  
			         int whichButton) {  
			    	   DownLoadGame(strKindid);
			       }
			      })  
			  .setNegativeButton(R.string.btn_no,  
			              new DialogInterface.OnClickListener() {  
			               public void onClick(DialogInterface dialog,  
			                 int whichButton) {  
			              }  
			  }).create().show();
				return false;
			}
			else if(nFileVer4 != nListVer4)
			{
				// A mismatch only in the fourth part gets the same prompt and also blocks the
				// launch.
				String strMessage = String.format(getString(R.string.game_update_message1), (String)map.get("ItemTitle"), nListVer1, nListVer2, nListVer3, nListVer4);
				new AlertDialog.Builder(this).setIcon(R.drawable.icon).setTitle(R.string.app_name)
			   .setMessage(strMessage)
			   .setPositiveButton(R.string.btn_yes,  
			      new DialogInterface.OnClickListener() {  
			       public void onClick(DialogInterface dialog,  
			         int whichButton) {  
			    	   DownLoadGame(strKindid);
			       }
			      })  
			  .setNegativeButton(R.string.btn_no,  
			              new DialogInterface.OnClickListener() {  
			               public void onClick(DialogInterface dialog,  
			                 int whichButton) {  
			              }  
			  }).create().show();
			  return false;
			}
		}catch(NumberFormatException e)
		{
			// Reached when a part of versionName is not a number. The launch is silently
			// abandoned.
			Log.v("游戏视图", "启动游戏"+map.get("ItemTitle")+"版本检查出问题");
			return false;
		}catch (PackageManager.NameNotFoundException e) {
			// The game package is missing, so the user is offered a download of this kind.
			Log.v("游戏视图", "startGame 版本更新校验时没找到文件");
			String strMessage = String.format(getString(R.string.game_update_message3), (String)map.get("ItemTitle"));
			new AlertDialog.Builder(this).setIcon(R.drawable.icon).setTitle(R.string.app_name)
		   .setMessage(strMessage)
		   .setPositiveButton(R.string.btn_yes,  
		      new DialogInterface.OnClickListener() {  
		       public void onClick(DialogInterface dialog,  
		         int whichButton) {  
		    	   DownLoadGame(strKindid);
		       }
		      })  
		  .setNegativeButton(R.string.btn_no,  
		              new DialogInterface.OnClickListener() {  
		               public void onClick(DialogInterface dialog,  
		                 int whichButton) {  
		              }  
		  }).create().show();
			
			return false;
		}
		catch(Exception e)
		{
			// Catches the substring errors from a malformed versionName, and a missing "version"
			// entry, which fails when the null Long is unboxed.
			Log.v("游戏视图", "版本检查时遇到问题");
			return false;
		}
		
		// A kind with no rooms shows a toast instead of launching.
		if (mGamePlaza != null && mGamePlaza.getRoomCount(strKindid) == 0) {
			Toast.makeText(getApplicationContext(), getString(R.string.EnterGameRoom_NotExistRoom), Toast.LENGTH_SHORT).show();
		} else {
			startGameActivity(strServerid, strKindid, pkg, strPack);
		}
		
		return false;
	}
	
	/**
	 * strPack is the package and strGamePack the full activity class name. Both together form an
	 * explicit component.
	 */
	public boolean startGameActivity(String strServerid, String strKindid, String strPack, String strGamePack)
	{
		HashMap<String, Object> map = mGamePlaza.getGameKindMapbyKindid(Integer.parseInt(strKindid));
		// Checked again because callers can reach here without going through startGame's lookup.
		if(map == null)
		{
			showDialog(DLG_ID_GAME_OFFLINE);
			return false;
		}
		
		Intent intent = new Intent();
    	Bundle mbundle = new Bundle();
    	// Login credentials, user id, server id and kind id go to the game as extras. The room
    	// list is added below as a JSON array string under "data".
    	intent.setComponent(new ComponentName(strPack, strGamePack));
    	Log.v("GameMainActivity.startGameActivity", "pkg = " + strPack + " cls = " + strGamePack);
      	intent.putExtra("a", mGamePlaza.account);
      	intent.putExtra("p", mGamePlaza.password);
      	intent.putExtra("u", mGamePlaza.userid);
      	intent.putExtra("serverid", strServerid);
      	mbundle.putInt("kindid", Integer.valueOf(strKindid));
      	intent.putExtras(mbundle);
      	//把房间列表传给游戏
      	ArrayList<TAG_GP_GameServer> roomlist = mGamePlaza.roomlist.get(Integer.valueOf(strKindid));
      	// A kind with no room list is launched without the "data" extra.
      	if(roomlist != null)
      	{
      		JSONArray jsonarray = new JSONArray();
      		for (int i=0;i<roomlist.size();i++)
      		{
      			jsonarray.put(roomlist.get(i).getJSON());
      		}
      		intent.putExtra("data", jsonarray.toString());
      	}
      	try
      	{
      		startActivity(intent);
      		// Recorded only after startActivity returns without throwing, so a failed launch is
      		// never saved as the latest game.
      		mDbHelper.saveLatestGame(Integer.valueOf(strKindid));
      		return true;
      	}
      	catch(ActivityNotFoundException e)
      	{
      		// The class was not found in the installed package, so the user is offered a
      		// re-download of the kind.
      		String strMessage = String.format(getString(R.string.game_update_message3), (String)map.get("ItemTitle"));
			new AlertDialog.Builder(this).setIcon(R.drawable.icon).setTitle(R.string.app_name)
		   .setMessage(strMessage)
		   .setPositiveButton(R.string.btn_yes,  
		      new DialogInterface.OnClickListener() {  
		       public void onClick(DialogInterface dialog,  
		         int whichButton) {  
		    	   DownLoadGame(strKindid);
		       }
		      })  
		  .setNegativeButton(R.string.btn_no,  
		              new DialogInterface.OnClickListener() {  
		               public void onClick(DialogInterface dialog,  
		                 int whichButton) {  
		              }  
		  }).create().show();
      	}
		return false;
	}
	
	/**
	 * Returns false and shows a toast when a download is already running or the kind id is null.
	 * Otherwise it sets mDownloading and starts the task with the kind's download URL.
	 */
	public boolean DownLoadGame(String strKindid)
	{
		boolean bRet = true;
		
		if (!mDownloading && strKindid != null) {
			mDownloading = true;
			DownloadAndInstallTask task = new DownloadAndInstallTask(GameMainActivity.this, downloadTaskHandler, Integer.valueOf(strKindid));
			
			String url = getString(R.string.gamedownload_url, Integer.valueOf(strKindid));
			Log.v("DownLoadGame", url);
			task.execute(new String[]{url});
		} else {
			Toast.makeText(getApplicationContext(), getString(R.string.download_downloading), Toast.LENGTH_SHORT).show();
			bRet = false;
		}
		
		return bRet;
	}
	
	
	  /**
     * 获取包名
     * @param name
     * @return 
     */
    public static String getPackageName(String name)
    {
    	// Example: "com.x.game.Main" gives "com.x.game". A name with no dot or a null name gives
    	// null.
    	String packageName = null;
    	if(name != null)
    	{
    		int pos = name.lastIndexOf(".");
    		if(pos >= 0)
    			packageName = name.substring(0, pos);
    	}

    	return packageName;
    }
	
    /**
     * A null user changes nothing. Otherwise the logon button is swapped for the user info bar.
     */
    public void onSuccessLogon(User user)
    {
    	if(user != null)
		{
			mBtnLogon.setVisibility(View.GONE);
			LinearLayout linear = (LinearLayout)findViewById(R.id.linear_plaza_userinfo);
			
			// Only the last decimal digit of the member order is used. For example 13 becomes 3:
			// the name turns red and icon_vip_3 is shown.
			int nUserMember = user.cbMemberOrder % 10;
			
			linear.setVisibility(View.VISIBLE);
			
			TextView username = (TextView)findViewById(R.id.txt_plaza_title_user);
			if (nUserMember > 0) {
				username.setTextColor(Color.RED);
			}else {
				username.setTextColor(Color.BLACK);
			}
			username.setText(user.szName);		
			int[] vipImgID = {R.drawable.icon_vip_0,
					          R.drawable.icon_vip_1,
					          R.drawable.icon_vip_2,
					          R.drawable.icon_vip_3,
					          R.drawable.icon_vip_4,
					          R.drawable.icon_vip_5,};
			
			// Digits 6 to 9 still colour the name red but leave the VIP icon unchanged, because
			// only six icons exist.
			if(nUserMember < vipImgID.length) {
				ImageView img = (ImageView)findViewById(R.id.img_plaza_title_uservip);
				img.setBackgroundResource(vipImgID[nUserMember]);
			}
			
			// Jumps to page 2, the game list tab, after a login.
			mViewPager.setCurrentItem(2, true);
		} 
    }
    
    public void updateGameList()
	{
		
	}

	/**
	 * The registration screen's reply is handled by onActivityResult under REQ_REGISTER.
	 */
	@Override
	public void onFastSignupClick() {
    	Intent intent = new Intent(this, RegisterAccountActivity.class);
    	startActivityForResult(intent, REQ_REGISTER);
	}

	@Override
	public void onLoginClick() {
    	//重新登陆
    	LogOn.mParentInterface = this;
    	Intent intent = new Intent(this, LogOn.class);
    	startActivityForResult(intent, REQ_LOGON);
	}

	@Override
	public void onVisitorLoginClick() {
		//随机名字规则，android_随机3-11个小写字母或数字
		String accounts = "android_";
		String dictionary = "abcdefghijklmnopqrstuvwxyz1234567890";//默认字库
		// Name length is 3 to 11. For example, a random value of 0.57 gives 57 % 9 = 3, and 3 + 3
		// = 6 characters after "android_".
		int nAccountLength = ((int)(Math.random() * 100))%9+3;
		for(int i = 0; i < nAccountLength; ++i)
		{
			// Each character takes (int)(random×100) mod 36 as its index into the 36-character
			// set.
			accounts += dictionary.charAt(((int)(Math.random() * 100)) % dictionary.length());
		}
		//如果密码有问题请修改下面的判断
		//密码规则，必须是数字字母组合
		String strPassword = "";
		// The password is 9 characters drawn with SecureRandom from this set.
		dictionary = "0123456789abcdefghijklmnnopqrstuvwxyz";
		SecureRandom random = new SecureRandom();
		
		// Draws again until neither StringFunc.isNumeric nor StringFunc.isLetter accepts the
		// candidate.
		while(strPassword == "" || StringFunc.isNumeric(strPassword) || StringFunc.isLetter(strPassword))
		{
			strPassword = "";
			for(int i = 0; i < 9; ++i)    //密码长度9个字符固定
			{
				strPassword += dictionary.charAt(random.nextInt(dictionary.length()));
			}
		}
		
		String strUserEntryPoint = "www";
		// The face id is 0 to 23 and the gender 0 to 2. For example 57.3 % 24 = 9.3, which casts
		// to face 9.
		int nFaceID = (int)(Math.random() * 100 % 24);
		int nGender = (int)(Math.random() * 100 % 3);
		// The device IMEI from SystemFunc is sent as the machine id.
		String strMachineID = SystemFunc.GetPhoneIMEI(getApplicationContext());
		
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("accounts", accounts);
		bundle.putString("password", strPassword);
		bundle.putString("userentrypoint", strUserEntryPoint);
		bundle.putString("faceid", String.valueOf(nFaceID));
		bundle.putString("gender", String.valueOf(nGender));
		bundle.putString("machineid", strMachineID);
		// "v" = "1" marks the registration as a visitor account. RegisterAccount then posts it
		// like a normal sign-up.
		bundle.putString("v", "1");     //游客注册、
		
		intent.putExtras(bundle);
		RegisterAccount(intent, getString(R.string.holdon_register_visitor));
	}

	@Override
	public void onGameShopClick() {
		// Requires held credentials. Without them it shows a notice instead of opening the shop.
		if (mAccount != null && mPassword != null)
		{
			GameShopActivity.GameMainActivity = this;
			Intent intent = new Intent(this, GameShopActivity.class);
			startActivity(intent);
			
		}
		else
		{
			//新建对话框
        	new AlertDialog.Builder(this)
         .setTitle("提示")
         .setMessage(getResources().getString(R.string.messagebox_shop_unlogon))
         .setPositiveButton("确定", null)
         .show();
		}
	}

	@Override
	public void onPayClick() {
		if(mAccount != null && mPassword != null)
		{
			// PayActivity receives the account and user id through static fields before it starts.
			// Its reply is handled under REQ_PAY.
			PayActivity.strLogonAccount = mAccount;
			PayActivity.strLogonUserID = mGamePlaza.userid;
			Intent intent = new Intent(this, PayActivity.class);
			startActivityForResult(intent, REQ_PAY);
		}
		else
		{
			new AlertDialog.Builder(this)
	         .setTitle("提示")
	         .setMessage(getResources().getString(R.string.pay_message10))
	         .setPositiveButton("确定", null)
	         .show();
		}
	}

	@Override
	public void onSwitchAccount() {
		onLoginClick();
	}

	@Override
	public void onOtherGames() {
		// Opens the DianJinPlatform offer wall, with orientation following the sensor.
		DianJinPlatform.showOfferWall(this, DianJinPlatform.Oriention.SENSOR, DianJinPlatform.OfferWallStyle.BROWN);
	}

	private View.OnClickListener mOnLogonClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) {
			onLoginClick();
		}
	};
	
	private View.OnClickListener mGameShopClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) {
			onGameShopClick();
		}
		
	};
	
	/**
	 * Runs on the Timer's own thread, so it only posts a message. The view change happens in
	 * mTimerHandler on the UI thread.
	 */
	private TimerTask mUpdatePlazaBgTask = new TimerTask(){//每十五分钟更新一次广场背景
		@Override
		public void run() {
			 Message msg = new Message();
			 msg.what = TIMER_UPDATE_PLAZA_BG;
			 mTimerHandler.sendMessage(msg);
		}
	};
	/**
	 * Scheduled in onCreate with a 15-minute delay and period (900000 ms) and cancelled in
	 * onDestroy.
	 */
	private Timer mUpdatePlazaBgTimer = new Timer();
	private final int TIMER_UPDATE_PLAZA_BG = 0;
	/**
	 * Reapplies the built-in background only while the skin type is automatic. A player-chosen
	 * skin is left as it is.
	 */
	Handler mTimerHandler = new Handler()
	{	
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
			case TIMER_UPDATE_PLAZA_BG:
				int nShowType = loadSkinOption_showtype(GameMainActivity.this);
				//玩家选择皮肤类型时候不更换，使用用户自行选择的背景
				if(SKIN_TYPE_AUTO_TIME == nShowType)
					updateSkin_Autotime();
				
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Created with the activity on the main thread, so background threads and GamePlaza can post
	 * here and have the work run where views may be touched.
	 */
	public Handler msgHandle = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case HANDLE_UPDATEPLAZA:
				updateVerssion(msg.arg1, msg.arg2);
				break;
			case HANDLE_UPDATEACCOUNT:
				onSuccessLogon((User)msg.obj);
				break;
			case HANDLE_UPDATEGAMETYPE:
				
		        // Passes the game type list and its size to the game list adapter.
		        TabGameListActivity.mListAdapter.SetGameType(mGamePlaza.mGameTypeList, mGamePlaza.mGameTypeList.size());
				break;
			case HANDLE_UPDATEGAMEKIND:
				// Adds each game kind to the list adapter and expands all groups after each
				// addition. LoadGameKind runs once after the loop.
				for(int j=0;j<mGamePlaza.getGameKindList().size();++j)
				{
			        TabGameListActivity.mListAdapter.AddGameKind(mGamePlaza.getGameKindList().get(j));
			        TabGameListActivity.ExpandAllList();
				}
				TabGameListActivity.LoadGameKind();
				break;
		    case HANDLE_LOGON_FAILED:
		    	// A failed logon drops the held credentials, shows the server text if there is
		    	// any, and restores the logon button.
		    	mAccount = null;
		    	mPassword = null;
				String strMsg = (String)msg.obj;
				if(strMsg != null) {
					mMessage = strMsg;
				    showDialog(DLG_ID_SHOW_MESSAGE);
				}
				mBtnLogon.setVisibility(View.VISIBLE);
				findViewById(R.id.linear_plaza_userinfo).setVisibility(View.GONE);
				break;
		    case HANDLE_REGISTER_ACCOUNT:
		    	// Clears the waiting text set by RegisterAccount.
		    	mGamePlaza.setStrShowText(null);
		    	String strResult = msg.getData().getString("result");
		    	int nResultID[] = getResources().getIntArray(R.array.register_int_result);
		    	String  strResultMsg[] = getResources().getStringArray(R.array.register_string_result);
		    	// The result defaults to the last entry of the resource arrays. A numeric reply
		    	// that matches a code in register_int_result selects that code's message instead.
		    	int nNotifiIndex = nResultID.length - 1;
		    	int nGetResultID = -999;
		    	// A non-numeric or null reply keeps nGetResultID at -999, so it can never count as
		    	// success.
		    	if (strResult != null && StringFunc.isInteger_regx(strResult))
		    	{
					nGetResultID = Integer.parseInt(strResult);
					for(int i = 0; i < nResultID.length; ++i) {
						if(nGetResultID == nResultID[i]) {
							nNotifiIndex = i;
							break;
						}
					}
					
		    	}
		    	
		    	// Code 0 logs in with the pending credentials and saves them as remembered.
		    	// Otherwise a message appears only when the index is above 0: a matched code at
		    	// index 0 is not shown, while an unmatched code falls back to the last message.
		    	if(nGetResultID == 0)    //注册成功
		    	{
		    		boolean remember = true;
		    		mAccount = mRegAccount;
					mPassword = mRegPassword;
		    		mDbHelper.saveUserInfo(mRegAccount, mRegPassword, remember);
		    		mGamePlaza.onLogOn(mRegAccount, mRegPassword);
		    	}//注册失败
		    	else if(0 < nNotifiIndex && nNotifiIndex < nResultID.length)
		    	{
		    		mAccount = null;
					mPassword = null;
					mMessage = strResultMsg[nNotifiIndex];
				    showDialog(DLG_ID_SHOW_MESSAGE);
		    	}
		    	
		    	// Pending credentials are cleared whatever the outcome.
		    	mRegAccount = null;
				mRegPassword = null;
				break;
		    case HANDLE_PAY_UPDATE:
		    	mGamePlaza.setStrShowText(null);
		    	strResult = msg.getData().getString("result");
		    	nResultID = getResources().getIntArray(R.array.pay_int_result);
		    	strResultMsg = getResources().getStringArray(R.array.pay_string_result);
				// The pay result uses the same lookup as registration, but always shows a message.
				// An unmatched reply, including PayThread's "-5" for no response, shows the last
				// entry.
				nNotifiIndex = nResultID.length - 1;
		    	if (strResult != null && StringFunc.isInteger_regx(strResult))
		    	{
					nGetResultID = Integer.parseInt(strResult);
					for(int i = 0; i < nResultID.length; ++i)
					{
						if(nGetResultID == nResultID[i])
						{
							nNotifiIndex = i;
							break;
						}
					}
		    	}
		    	mMessage = strResultMsg[nNotifiIndex];
		    	showDialog(DLG_ID_SHOW_MESSAGE);
		    	break;
			// Version check notice from VersionManager. notifyVersion decides whether to prompt.
			case VersionManager.UPDATE_VERSION:
				notifyVersion();
				break;
			}
			
		}
	};
	
	public ViewPager.OnPageChangeListener mViewPagerChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int nSelIndex) {
			// Pages 1 to 3 map to radio buttons 0 to 2. Spacer page 0 bounces to page 1 and checks
			// button 0, and spacer page 4 bounces to page 3 and checks button 2.
			int nCheckIndex = nSelIndex - 1;
			if(nSelIndex == 0)
			{
				nCheckIndex = 0;
				mViewPager.setCurrentItem(nSelIndex + 1, true);
			}
			else if(nSelIndex == 4)
			{
				nCheckIndex = 2;
				mViewPager.setCurrentItem(nSelIndex - 1, true);
			}

			RadioButton[] tabList = new RadioButton[] { mTabButton1,
					mTabButton2, mTabButton3 };
			tabList[nCheckIndex].setChecked(true);
		}
	};
	
	//下载进度处理：arg1 为游戏类型ID（-1 表示大厅自身），arg2 为进度，100 表示完成，-1 表示下载失败
	private Handler downloadTaskHandler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what)
            {
			 case 0:
				// arg1 -1 is the lobby download, which only drives the mDownLoadBar spinner.
				if (msg.arg1 == -1) {
					// A failure shows the alert and then becomes -5, so no spinner is created and
					// an existing one is dismissed.
					if (msg.arg2 == -1) {
						showDialog(DLG_ID_DOWNLOAD_FAILED);
						msg.arg2 = -5;
					}
					// The spinner is created on the first progress message. Later messages update
					// it until 100 arrives or a failure turns into -5.
					if (mDownLoadBar == null && msg.arg2 != -5) {
						mDownLoadBar = new ProgressDialog(GameMainActivity.this);
						mDownLoadBar.setTitle(getString(R.string.app_name));
						mDownLoadBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					}
					
					if (mDownLoadBar != null) {
						if (msg.arg2 == 100 || msg.arg2 == -5) {
							mDownLoadBar.hide();
							mDownLoadBar.dismiss();
							mDownLoadBar = null;
						} else {
							mDownLoadBar.show();
							mDownLoadBar.setMessage(getString(R.string.download_message3) + msg.arg2 + "% ...");
							mDownLoadBar.setMax(100);
							mDownLoadBar.setProgress(msg.arg2);
						}
					}
				} else {
					// A game download failure marks the list entry with -5, shows the alert, and
					// then is treated as finished (100) so the lock and entry are reset.
					if (msg.arg2 == -1) {
						TabGameListActivity.mListAdapter.SetDownloadUpdate(msg.arg1, -5);
						showDialog(DLG_ID_DOWNLOAD_FAILED);
						msg.arg2 = 100;
					}
					
					// Only a finished or failed game download releases the lock that DownLoadGame
					// sets.
					if (msg.arg2 == 100) {
						mDownloading = false;
					}
					HashMap<String, Object> map = mGamePlaza.getGameKindMapbyKindid(msg.arg1);
					if(map != null) {
						// Completion empties the kind's "download" field and refreshes the list.
						// In-progress values go to the adapter as percentages.
						if (msg.arg2 == 100) {
							map.put("download", "");
							TabGameListActivity.mListAdapter.notifyDataSetChanged();
						} else if(TabGameListActivity.mListAdapter != null){
							TabGameListActivity.mListAdapter.SetDownloadUpdate(msg.arg1, msg.arg2);
						}
					}
				}
				break;
            }
		}
	};

	/**
	 * Reapplies the background for the current skin type after settings change it, using the same
	 * rules as onCreate.
	 */
	@Override
	public void onChangePlazaBg() {
		int nShowType = loadSkinOption_showtype(this);
		switch(nShowType)
		{
		case SKIN_TYPE_AUTO_TIME:
			updateSkin_Autotime();
			break;
		case SKIN_TYPE_PLAYER_SETTING:
			updateSkin_Playersetting();
			break;
		default:
			break;
		}
	}

	@Override
	public void onUploadCustomFaceResult(boolean bSuccess, long dwUserID,
			int FaceVer, final String strMessage) {
		// A failure only shows the message, and that toast is posted through runOnUiThread. On
		// success the extracted avatar is copied into private storage with its version, listeners
		// are told, and the temporary zip and bmp files on the SD card are deleted.
		if(!bSuccess)
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(GameMainActivity.this, strMessage, Toast.LENGTH_SHORT).show();
				}
			});
		else
		{
			// Uses the logged-in user's id, so a user must be logged in for this branch to run.
			saveCustomFace(this, 
					       mGamePlaza.getUserInfo().dwUserID, 
					       FaceVer, "/sdcard/QPTempUserface.bmp");	
			onUploadCustomFace(mGamePlaza.getUserInfo().dwUserID, FaceVer);
			
			if(mPlazaSetting != null)
				mPlazaSetting.onUploadCustomFace(mGamePlaza.getUserInfo().dwUserID, FaceVer);
			
			File tempfile = new File("/sdcard/QPTempUserface.zip");
			tempfile.delete();
			
			tempfile = new File("/sdcard/QPTempUserface.bmp");
			tempfile.delete();            //删除解压的bmp文件
		}
	}
	
	/**
	 * 保存自定义头像到程序目录下,同时保存版本号到首选项中
	 * @param dwUserID
	 * @param nFaceVer
	 * @param srcFile
	 * @return
	 */
	public static boolean saveCustomFace(Context context,
			                                                 long dwUserID, 
			                                                 int nFaceVer, 
			                                                 String srcFile)
	{
		// The destination file name comes from getCustomFaceName, for example user 1005 version 2
		// gives "UserFace_1005_2.bmp", and MODE_PRIVATE overwrites any older copy.
		try {
			FileOutputStream outStream = context.openFileOutput(getCustomFaceName(dwUserID, nFaceVer), 
														  			   Context.MODE_PRIVATE);	
			FileInputStream inStream = new FileInputStream(srcFile);
		    int nBufferSize = 1024;
		    int nReadSize = 0;
		    // Copies in 1024-byte chunks and stops after the first read shorter than the buffer.
		    do{
		    	byte[] byteBuffer = new byte[nBufferSize];
		    	nReadSize = inStream.read(byteBuffer, 0, nBufferSize);
		    	if(nReadSize > 0)
		    		outStream.write(byteBuffer, 0, nReadSize);
		    }while(nReadSize == nBufferSize);

		    inStream.close();
		    
		    outStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		// The version is saved only after the copy ran without an exception, so a stored version
		// implies the file was written.
		saveUserInfoOption_FaceVer(context, dwUserID, nFaceVer);
		return true;
	}
	
	/**
	 * 上传自定义头像
	 */
	@Override
	public void onUploadCustomFace(long dwUserID, int FaceVer){}
	
	/**
	 * Avatar files are named by user and version, so each version of a user's avatar gets its own
	 * file.
	 */
	public static String getCustomFaceName(long dwUserID, int FaceVer)
	{
		return "UserFace_" + dwUserID + "_" + FaceVer + ".bmp";
	}

	/**
	 * 下载自定义头像服务调用该函数，表示要下载头像
	 */
	@Override
	public void onDownloadCustomFace(long dwUserID, int FaceVer) {}

	/**
	 * Forwards to this class and to the settings listener whatever the value of bSuccess.
	 */
	@Override
	public void onDownloadCustomFaceResult(boolean bSuccess, long dwUserID,
			int FaceVer) {
		onDownloadCustomFace(dwUserID, FaceVer);
		
		if(mPlazaSetting != null)
			mPlazaSetting.onDownloadCustomFace(dwUserID, FaceVer);
	}

	/**
	 * Serves the fixed mPageViews list: pages are added to the pager when instantiated and removed
	 * when destroyed, and each view is its own key object.
	 */
	class GamePlazaPagerView extends PagerAdapter {

		/**
		 * 获取页面数量
		 */
		@Override
		public int getCount() {
			return mPageViews.size();

		}

		/**
		 * 判断视图是否与该对象对应
		 */
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		};

		/**
		 * 移除页面
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mPageViews.get(position));
		}

		/**
		 * 添加页面
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mPageViews.get(position));
			return mPageViews.get(position);
		}

	}
	
	/**
	 * 在线注册线程处理
	 *
	 */
	class RegisterThread implements Runnable
	{
       /**
        * Form fields and URL are set by RegisterAccount before the thread starts.
        */
       public Map<String, String> mRegFormMap;
       public String mStrRegUrl;
       
       public RegisterThread(){
    	   
       }
       
	@Override
	public void run() {
		// Posts the form GB2312-encoded. The raw reply text becomes the result code parsed by the
		// HANDLE_REGISTER_ACCOUNT case.
		String strResult = HttpUtil.postRequest(mStrRegUrl, mRegFormMap, "GB2312");
		Message msg = new Message();
		msg.what = GameMainActivity.HANDLE_REGISTER_ACCOUNT;
		Bundle bundle = new Bundle();
		// A null reply becomes "-10" so the handler still receives a numeric code.
		if(strResult == null)
			strResult = "-10";
		
		bundle.putString("result", strResult);
		msg.setData(bundle);
		msgHandle.sendMessage(msg);
	} 
}
	
	/**
	 * 在线充值线程处理
	 *
	 */
	class PayThread implements Runnable
	{
       public Map<String, String> mPayFormMap;
       public String mStrPayUrl;
       
       public PayThread(){
    	   
       }
       
	@Override
	public void run() {
		// Posts to the pay URL built in onActivityResult. A null reply becomes "-5" before
		// HANDLE_PAY_UPDATE is sent.
		String strResult = HttpUtil.postRequest(mStrPayUrl, mPayFormMap, "GB2312");
		Message msg = new Message();
		msg.what = GameMainActivity.HANDLE_PAY_UPDATE;
		Bundle bundle = new Bundle();
		if(strResult == null)
			strResult = "-5";
		
		bundle.putString("result", strResult);
		msg.setData(bundle);
		msgHandle.sendMessage(msg);
	}
}
}
