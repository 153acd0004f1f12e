/*
 * Shows four option buttons and forwards each click to the IGameMainUIClick held in the static
 * mParentGroup, which other code must set. Until it is set, the clicks do nothing.
 */
package com.ralsavan.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.ralsavan.interfaces.IGameMainUIClick;

public class TabGameOptionActivity extends Activity {

	public static IGameMainUIClick mParentGroup = null;
	/**
	 * Filled by FindView from the layout's button ids.
	 */
	Button mBtnSwitchAccount,mBtnFastSignup,mBtnPay,mBtnVisitorLogon;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.layout_tab_gameoption);
		// The buttons must be looked up before the listeners are attached, or the
		// setOnClickListener calls below would hit null fields.
		FindView();
		mBtnSwitchAccount.setOnClickListener(mBtnSwitchAccountClick);	
		mBtnFastSignup.setOnClickListener(mBtnFastSignupClick);	
		mBtnPay.setOnClickListener(mBtnPayClick);
		mBtnVisitorLogon.setOnClickListener(mBtnVisitorLogonClick);
	}

	private void FindView() {
		mBtnSwitchAccount = (Button)findViewById(R.id.btn_switchaccount);
		mBtnFastSignup = (Button)findViewById(R.id.btn_fastsignup);
		mBtnPay = (Button)findViewById(R.id.btn_pay);
		mBtnVisitorLogon = (Button)findViewById(R.id.btn_visitorlogon);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		// The key is reported as unhandled, whatever super did with it.
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	//定义listener
	private View.OnClickListener mBtnVisitorLogonClick = new View.OnClickListener() {
		public void onClick(View v) {
			// Each handler reads mParentGroup on every click, so setting it after onCreate still
			// takes effect.
			if (mParentGroup != null)
				mParentGroup.onVisitorLoginClick();
		}
	};

	private View.OnClickListener mBtnPayClick = new View.OnClickListener() {
		public void onClick(View v) {
			if (mParentGroup != null)
				mParentGroup.onPayClick();
		}
	};

	private View.OnClickListener mBtnFastSignupClick = new View.OnClickListener() {
		public void onClick(View v) {
			if (mParentGroup != null)
				mParentGroup.onFastSignupClick();
		}
	};

	private View.OnClickListener mBtnSwitchAccountClick = new View.OnClickListener() {
		public void onClick(View v) {
			if (mParentGroup != null)
				mParentGroup.onSwitchAccount();
		}
	};
	
}
