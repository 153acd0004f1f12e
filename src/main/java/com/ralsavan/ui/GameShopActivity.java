/*
 * Shows a shop screen with two WebViews: about half a second after the views are set up, it loads
 * a user-info page and a gold-exchange page. Each page URL is built from a string resource, the
 * user's id and a hash from MD5.StrToHash. Buttons reload the user-info page, switch the exchange
 * view between the gold and member pages, open the pay flow through the static GameMainActivity,
 * or close the screen. The logged-in user is read again from GameMainActivity.getGamePlaza() on
 * every load, so nothing loads while it returns null. Loads still pending are removed in
 * onDestroy.
 */
package com.ralsavan.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.soltavan.common.struct.User;
import com.soltavan.common.utils.MD5;

public class GameShopActivity extends Activity
{
	private ImageButton m_btnUserInfo;
	private ImageButton m_btnCharge;
	private ImageButton m_btnBack;
	private ImageButton m_btnGold;
	private ImageButton m_btnMember;
	
	/**
	 * Both WebViews stay null until findView assigns them; the timed loads use them safely only
	 * because they are scheduled after that assignment.
	 */
	private WebView mWVUserInfo = null;
	private WebView mWVEXCHANGE = null;
	
	/**
	 * Delays in milliseconds before each page's first load, passed to SetTimer.
	 */
	private static final int TIME_LOAD_USERIFNO = 500;
	private static final int TIME_LOAD_EXCHANGE = 500;
	
	// 定时器
	public Handler m_TimerHandler = new Handler();
	
	/**
	 * Static field with the same name as its type. It must be set before onCreate, because the
	 * load runnables and click handlers call it without a null check. Only the charge button
	 * checks it for null, and onDestroy clears it unless the screen is only being recreated.
	 */
	public static GameMainActivity GameMainActivity = null;
	
	/** 设置定时器 */
	private void SetTimer( Runnable TimerObject, int nElapse )
	{
		// Posts a one-shot run on the Handler's thread, which is the main thread because the
		// Handler is created during field initialisation of the activity.
		if ( m_TimerHandler != null )
			m_TimerHandler.postDelayed(TimerObject, nElapse);
	}

	/** 停止定时器 */
	private void KillTimer( Runnable TimerObject )
	{
		// Removes only pending posts of this exact Runnable instance; a run already in progress is
		// not stopped.
		if ( m_TimerHandler != null )
			m_TimerHandler.removeCallbacks(TimerObject);
	}
	
	/**
	 * Kept as a field so the same instance is passed to both SetTimer and KillTimer, since
	 * removeCallbacks matches by identity.
	 */
	public Runnable m_LoadUserInfoRunnable = new Runnable() 
	{
        public void run() 
        {
        	// 读取用户信息
            User user = GameMainActivity.getGamePlaza().getUserInfo();
			if (user != null)
			{
				// The format takes the user id and a hash; for user 42 the hash input is the
				// key_url text, then "42", then the stored password hash, joined in that order.
				String strUrl = getString(R.string.shop_getuserinfo,
						user.dwUserID,
						MD5.StrToHash(getString(R.string.key_url) + user.dwUserID + user.strMd5Password)
					);
				mWVUserInfo.loadUrl(strUrl);
	        }
        }
    };
    
    public Runnable m_LoadExchangeRunnable = new Runnable() 
	{
        public void run() 
        {
    		// 转换金币
        	User user = GameMainActivity.getGamePlaza().getUserInfo();
        	if (user != null)
        	{
				// Same id and hash as the user-info load, but formatted into the gold-exchange
				// resource.
				String strUrl = getString(R.string.shop_exchangegold,
						user.dwUserID,
						MD5.StrToHash(getString(R.string.key_url) + user.dwUserID + user.strMd5Password)
					);
				mWVEXCHANGE.loadUrl(strUrl);
        	}
		}
    };
    
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Must run before setContentView, because the window feature cannot be requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_gameshop);
		
		// Runs after setContentView; before it, findViewById finds none of these views.
		findView();
	}

	@Override
	protected void onDestroy()
	{
		// Cancels loads that have not run yet, so they cannot reach the WebViews after the screen
		// is destroyed.
		KillTimer(m_LoadUserInfoRunnable);
		KillTimer(m_LoadExchangeRunnable);
		// Clears the shared static reference, but keeps it for the new instance when the screen is
		// recreated (e.g. rotated). A shop screen opened later only works if the field is set again.
		if (!isChangingConfigurations())
			GameMainActivity = null;
		super.onDestroy();
	}

	private void findView()
	{
		m_btnUserInfo = (ImageButton)findViewById(R.id.BTN_SHOP_USERINFO);
		m_btnCharge = (ImageButton)findViewById(R.id.BTN_SHOP_CHARGE);
		m_btnBack = (ImageButton)findViewById(R.id.BTN_SHOP_BACK);
		m_btnGold= (ImageButton)findViewById(R.id.BTN_SHOP_GOLD);
		m_btnMember = (ImageButton)findViewById(R.id.BTN_SHOP_MEMBER);
		
		mWVUserInfo = (WebView)findViewById(R.id.WV_SHOP_USERINFO);
		mWVEXCHANGE = (WebView)findViewById(R.id.WV_SHOP_EXCHANGE);
		
		// 设置WebView允许执行js脚本
		mWVUserInfo.getSettings().setJavaScriptEnabled(true);
		mWVEXCHANGE.getSettings().setJavaScriptEnabled(true);
		
		// 设置定时器
		SetTimer(m_LoadUserInfoRunnable, TIME_LOAD_USERIFNO);
		SetTimer(m_LoadExchangeRunnable, TIME_LOAD_EXCHANGE);
		
		// 绑定btn函数
		m_btnUserInfo.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				// 读取用户信息
				User user = GameMainActivity.getGamePlaza().getUserInfo();
				// Like the timed load, a tap with no logged-in user loads nothing.
				if (user == null)
					return;
				// Builds the same URL as the timed load, so tapping reloads the user-info page.
				String strUrl = getString(R.string.shop_getuserinfo,
						user.dwUserID,
						MD5.StrToHash(getString(R.string.key_url) + user.dwUserID + user.strMd5Password)
					);
				mWVUserInfo.loadUrl(strUrl);
			}
		} );
		
		m_btnGold.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				// 转换金币
				m_btnGold.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_shop_exchangegold_f));
				m_btnMember.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_shop_exchangemember_nf));
				
				User user = GameMainActivity.getGamePlaza().getUserInfo();
				if (user == null)
					return;
				String strUrl = getString(R.string.shop_exchangegold,
						user.dwUserID,
						MD5.StrToHash(getString(R.string.key_url) + user.dwUserID + user.strMd5Password)
					);
				mWVEXCHANGE.loadUrl(strUrl);
			}
		} );
		
		m_btnMember.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				// 转换会员
				m_btnGold.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_shop_exchangegold_nf));
				m_btnMember.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_shop_exchangemember_f));
				
				User user = GameMainActivity.getGamePlaza().getUserInfo();
				if (user == null)
					return;
				// The member page shares the exchange WebView, so it replaces the gold page and
				// uses the same id and hash arguments.
				String strUrl = getString(R.string.shop_exchangemember,
						user.dwUserID,
						MD5.StrToHash(getString(R.string.key_url) + user.dwUserID + user.strMd5Password)
					);
				mWVEXCHANGE.loadUrl(strUrl);
			}
		} );
		
		m_btnCharge.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				// 进入充值
				if (GameMainActivity != null)
					GameMainActivity.onPayClick();
			}
		} );
		
		m_btnBack.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				// 返回
				onShopBack();
			}
		} );
	}
	
	private void onShopBack()
	{
		// Closing the screen leads to onDestroy, which cancels any pending loads.
		finish();
	}
}
