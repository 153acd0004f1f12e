/*
 * Card payment form. It collects a card number and password and returns them, with the logged-in
 * account, as a RESULT_OK Intent to the screen that started it. The result is set to
 * RESULT_CANCELED at creation, so leaving any way other than a valid pay tap, including the system
 * back key, reports a cancel.
 */
package com.ralsavan.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class PayCardActivity extends Activity {
    Button mBtnReturn;
    Button mBtnPay;
    EditText mCardAccount;              // 卡号
    EditText mCardPassword;             // 卡密码

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_pay_card);
        
        // Default result for every exit except a completed pay tap.
        setResult(RESULT_CANCELED, null);

        // 返回
        mBtnReturn = (Button)findViewById(R.id.btn_pay_card_return);
        mBtnReturn.setOnClickListener(mReturnClick);
        // 支付
        mBtnPay = (Button)findViewById(R.id.btn_pay_cardpay);
        mBtnPay.setOnClickListener(mPayClick);
        // EDIT
        mCardAccount = (EditText)findViewById(R.id.edit_pay_cardaccount);
        mCardPassword = (EditText)findViewById(R.id.edit_pay_cardpassword);
    }

    private OnClickListener mReturnClick = new OnClickListener(){
        public void onClick(View v){
            setResult(RESULT_CANCELED, null);

            finish();
        }
    };
    
    private OnClickListener mPayClick = new OnClickListener(){
        public void onClick(View arg0){
            String strCardAccount = mCardAccount.getText().toString();
            String strCardPassword = mCardPassword.getText().toString();
            
            // Only empty fields are rejected, each with its own message (pay_message2 for the card
            // number, pay_message3 for the password); whitespace-only input passes.
            if (strCardAccount.length() <= 0){
            	Toast.makeText(getApplicationContext(), getString(R.string.pay_message2), Toast.LENGTH_SHORT).show();
            	return;
            }
            if (strCardPassword.length() <= 0){
            	Toast.makeText(getApplicationContext(), getString(R.string.pay_message3), Toast.LENGTH_SHORT).show();
            	return;
            }
            
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            
            // "account1" and "account2" both hold PayActivity.strLogonAccount, so they are always
            // equal; an unset account gives two empty strings.
            bundle.putString("account1", PayActivity.strLogonAccount);
            bundle.putString("account2", PayActivity.strLogonAccount);
            bundle.putString("cardaccount", strCardAccount);
            bundle.putString("cardpassword", strCardPassword);
            
            intent.putExtras(bundle);
            // PayActivity passes this Intent unchanged to its own caller.
            setResult(RESULT_OK, intent);

            finish();
        }
    };
}
