/*
 * Login screen. It either returns the typed account, the password and a remember flag to its
 * caller as an activity result, or passes fast signup and visitor login to the static
 * mParentInterface and closes. The return button closes without setting a result, so the caller
 * gets RESULT_CANCELED. While mParentInterface is null, the fast-signup and visitor buttons do
 * nothing.
 */
package com.ralsavan.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.ralsavan.interfaces.IGameMainUIClick;

public class LogOn extends Activity
{
	/**
	 * Static so the caller can set it before starting this activity; it is read on each click and
	 * never cleared here.
	 */
	public static IGameMainUIClick mParentInterface = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Requested before setContentView, which the window feature requires.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏

		setContentView(R.layout.logon);

		((Button) findViewById(R.id.bt_logontitle_logon))
				.setOnClickListener(mBtLogonClick);
		((Button) findViewById(R.id.btn_logon_return))
				.setOnClickListener(mBtReturnClick);
		// 快速注册按钮
		((Button) findViewById(R.id.btn_logon_fastsignin))
				.setOnClickListener(mBtFastSigninClick);
		((Button) findViewById(R.id.btn_logon_visitor))
				.setOnClickListener(mBtVisitorClick);
	}

	private OnClickListener mBtFastSigninClick = new OnClickListener()
	{
		public void onClick(View v)
		{
			if (mParentInterface != null)
			{
				// 额外处理
				mParentInterface.onFastSignupClick();

				// finish is inside the null check, so with no interface set the screen stays open.
				LogOn.this.finish();
			}
		}
	};

	private OnClickListener mBtVisitorClick = new OnClickListener()
	{
		public void onClick(View v)
		{
			if (mParentInterface != null)
			{

				// 额外处理
				mParentInterface.onVisitorLoginClick();

				LogOn.this.finish();

			}
		}
	};

	private OnClickListener mBtReturnClick = new OnClickListener()
	{
		public void onClick(View v)
		{
			// No setResult here, so the caller receives the default RESULT_CANCELED with null
			// data.
			LogOn.this.finish();
		}
	};

	private OnClickListener mBtLogonClick = new OnClickListener()
	{
		@Override
		public void onClick(View arg0)
		{

			// 账号
			String strAccount = ((EditText) findViewById(R.id.account))
					.getText().toString();
			// 密码
			String strPassword = ((EditText) findViewById(R.id.password))
					.getText().toString();

			// Only an empty field is rejected; input such as a single space passes both checks.
			if (strAccount.length() <= 0)
			{
				Toast.makeText(getApplicationContext(),
						LogOn.this.getString(R.string.logon_hint_account_null),
						Toast.LENGTH_SHORT).show();

				return;
			}
			if (strPassword.length() <= 0)
			{
				Toast.makeText(getApplicationContext(),
						LogOn.this.getString(R.string.logon_hint_password_null),
						Toast.LENGTH_SHORT).show();

				return;
			}

			// 装配Intent
			Intent i = new Intent();
			Bundle b = new Bundle();

			// The caller must read the result with these exact keys: "accounts", "password" and
			// "remember".
			b.putString("accounts", strAccount);
			b.putString("password", strPassword);
			b.putBoolean("remember",
					((CheckBox) LogOn.this.findViewById(R.id.login_cb_savepwd))
							.isChecked());

			i.putExtras(b);

			// The result is set before finish, so it is delivered when this activity closes.
			LogOn.this.setResult(RESULT_OK, i);

			LogOn.this.finish();
		}
	};
}
