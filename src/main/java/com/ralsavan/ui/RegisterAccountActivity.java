/*
 * Collects an account name and a password typed twice, checks them locally, and returns them to
 * the calling activity as string extras instead of registering anything itself. A valid entry adds
 * a fixed entry point, a random face ID and gender, the device ID from SystemFunc and a field v
 * set to 0, then finishes with RESULT_OK. Leaving by the back key or the return button reports a
 * cancel.
 */
package com.ralsavan.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.soltavan.common.func.StringFunc;
import com.soltavan.common.func.SystemFunc;

public class RegisterAccountActivity extends Activity {

	private EditText mTextAccount;
	private EditText mTextPassword;
	private EditText mTextPassword2;
	private Button mBtnRegister;

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// A back press answers with RESULT_CANCELED and no data; the return button gives the same
		// outcome through the default result.
		setResult(RESULT_CANCELED, null);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 表示无标题

		setContentView(R.layout.layout_register_account);

		mTextAccount = (EditText) findViewById(R.id.edit_reg_account);
		mTextPassword = (EditText) findViewById(R.id.edit_reg_password);
		mTextPassword2 = (EditText) findViewById(R.id.edit_reg_password2);
		mBtnRegister = (Button) findViewById(R.id.btn_reg_regsiter);
		mBtnRegister.setOnClickListener(mBtnRegisterClick);

		// 返回上级菜单
		Button btnReturn = (Button) findViewById(R.id.btn_register_return);
		btnReturn.setOnClickListener(mBtReturnClick);
	}

	private View.OnClickListener mBtReturnClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			finish();
		}
	};

	/**
	 * *帐号必须大于3个字符 *密码不能为空, 小于6个字符 *密码必须2次相同.
	 */
	private View.OnClickListener mBtnRegisterClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Checks run in order and stop at the first failure: an account under 4 characters, a
			// password under 6, a mismatch, then the letters-only and digits-only tests; each
			// password failure clears both fields so they are typed again.
			if (mTextAccount.getText().toString().length() < 4) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.register_message2),
						Toast.LENGTH_SHORT).show();

			} else if (mTextPassword.getText().toString().length() < 6) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.register_message3),
						Toast.LENGTH_SHORT).show();

				mTextPassword.setText("");
				mTextPassword2.setText("");

			} else if (!mTextPassword.getText().toString()
					.equals(mTextPassword2.getText().toString())) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.register_message4),
						Toast.LENGTH_SHORT).show();

				mTextPassword.setText("");
				mTextPassword2.setText("");

			} else {

				// 密码设置老约定
				String strPassword = mTextPassword.getText().toString();
				// StringFunc.isLetter and isNumeric decide the two rejected kinds of password, and
				// both show the same message.
				if (StringFunc.isLetter(strPassword)) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.register_message5),
							Toast.LENGTH_LONG).show();
					mTextPassword.setText("");
					mTextPassword2.setText("");
				} else if (StringFunc.isNumeric(strPassword)) { // 全部由数字组成
					Toast.makeText(getApplicationContext(),
							getString(R.string.register_message5),
							Toast.LENGTH_LONG).show();
					mTextPassword.setText("");
					mTextPassword2.setText("");
				} else {

					String strUserEntryPoint = "www";

					// 随机获得face
					int nFaceID = (int) ((Math.random() * 100) % 24);

					// 随机的男女性别
					int nGender = (int) ((Math.random() * 100) % 3);

					String strMachineID = SystemFunc
							.GetPhoneIMEI(getApplicationContext());

					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// All values, numbers included, go out as strings under these keys, and the
					// receiving activity must read them by the same names.
					bundle.putString("accounts", mTextAccount.getText()
							.toString());

					bundle.putString("password", mTextPassword.getText()
							.toString());

					bundle.putString("userentrypoint", strUserEntryPoint);

					bundle.putString("faceid", String.valueOf(nFaceID));

					bundle.putString("gender", String.valueOf(nGender));

					bundle.putString("machineid", strMachineID);

					bundle.putString("v", "0");

					intent.putExtras(bundle);

					setResult(RESULT_OK, intent);

					finish();
				}
			}
		}
	};

}
