/*
 * Shows a title-less menu whose six buttons each close it with their own result code via
 * setPlazaMenuResult. A tap reaching the window background, a key press, or a release of the Menu
 * key closes it with MENU_PLAZA_RESULTCODE_NULL. A caller that started it for a result therefore
 * reads one of these codes. The static mLogon flag picks the switch-account button's image.
 */
package com.ralsavan.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ImageView;

public class GamePlazaMenu extends Activity {

	public static final int MENU_PLAZA_RESULTCODE_NULL = 0;
	public static final int MENU_PLAZA_RESULTCODE_SWITCHACCOUNT = 1;
	public static final int MENU_PLAZA_RESULTCODE_GETGIFT = 2;
	public static final int MENU_PLAZA_RESULTCODE_PAY = 3;
	public static final int MENU_PLAZA_RESULTCODE_QUIT = 4;
	public static final int MENU_PLAZA_RESULTCODE_SETTING = 5;
	public static final int MENU_PLAZA_RESULTCODE_HOMEPAGE = 6;
	/**
	 * Static, so it must be set before this activity is created; onCreate reads it once.
	 */
	public static boolean mLogon = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_plaza_menu);

		ImageView btn_pay = (ImageView) this
				.findViewById(R.id.btn_menu_plaza_pay);
		btn_pay.setOnClickListener(mPayClick);

		ImageView btn_quit = (ImageView) this
				.findViewById(R.id.btn_menu_plaza_quit);
		btn_quit.setOnClickListener(mQuitClick);

		ImageView btn_switchaccount = (ImageView) this
				.findViewById(R.id.btn_menu_plaza_switchaccount);
		btn_switchaccount.setOnClickListener(mSwitchAccountClick);

		ImageView btn_getgift = (ImageView) this
				.findViewById(R.id.btn_menu_plaza_getgift);
		btn_getgift.setOnClickListener(mGetGiftClick);
		
		ImageView btn_homepage = (ImageView) this
				.findViewById(R.id.btn_menu_plaza_homepage);
		btn_homepage.setOnClickListener(mHomepageClick);

		ImageView btn_setting = (ImageView) this
				.findViewById(R.id.btn_menu_plaza_weibo);
		btn_setting.setOnClickListener(mSettingClick);

		// A listener on the decor view sees touches that no child consumed; returning false leaves
		// the event unhandled.
		this.getWindow().getDecorView().setOnTouchListener(mActivityTouch);
		// When logged in the button shows the switch-account image, otherwise the logon image; its
		// result code is SWITCHACCOUNT either way.
		if (mLogon)
			btn_switchaccount.setImageResource(R.drawable.menu_plaza_huanhao);
		else
			btn_switchaccount.setImageResource(R.drawable.menu_plaza_logon);
	}

	private OnTouchListener mActivityTouch = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP)
				setPlazaMenuResult(MENU_PLAZA_RESULTCODE_NULL);
			return false;
		}
	};
	private OnClickListener mSettingClick = new OnClickListener() {
		public void onClick(View v) {
			setPlazaMenuResult(MENU_PLAZA_RESULTCODE_SETTING);
		}
	};
	private OnClickListener mHomepageClick = new OnClickListener() {
		public void onClick(View v) {
			setPlazaMenuResult(MENU_PLAZA_RESULTCODE_HOMEPAGE);
		}
	};
	private OnClickListener mGetGiftClick = new OnClickListener() {
		public void onClick(View v) {
			setPlazaMenuResult(MENU_PLAZA_RESULTCODE_GETGIFT);
		}
	};
	private OnClickListener mSwitchAccountClick = new OnClickListener() {
		public void onClick(View v) {
			setPlazaMenuResult(MENU_PLAZA_RESULTCODE_SWITCHACCOUNT);
		}
	};
	private OnClickListener mQuitClick = new OnClickListener() {
		public void onClick(View v) {
			setPlazaMenuResult(MENU_PLAZA_RESULTCODE_QUIT);
		}
	};
	private OnClickListener mPayClick = new OnClickListener() {
		public void onClick(View v) {
			setPlazaMenuResult(MENU_PLAZA_RESULTCODE_PAY);
		}
	};

	/**
	 * Keys other than Menu that no view consumes reach here through super.dispatchKeyEvent. Each
	 * one, Back included, closes the menu with NULL and is consumed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		setPlazaMenuResult(MENU_PLAZA_RESULTCODE_NULL);
		return true;
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean bRet = true;
		// Menu is handled here, so it never reaches onKeyDown. Its down event is swallowed and
		// only the release closes the menu.
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			if (event.getAction() == KeyEvent.ACTION_UP)
				setPlazaMenuResult(MENU_PLAZA_RESULTCODE_NULL);
		} else {
			bRet = super.dispatchKeyEvent(event);
		}
		return bRet;
	}

	/**
	 * setResult comes before finish so the code is delivered as the activity closes.
	 */
	private void setPlazaMenuResult(int nResultCode) {
		setResult(nResultCode);
		finish();
	}

}
