/*
 * Screen for choosing how to pay. Card pay starts PayCardActivity for a result; on RESULT_OK with
 * data, this screen returns that same Intent as its own result and closes. The Alipay and WAP
 * buttons only show a toast saying the channel is unavailable. The return button and the back key
 * both report RESULT_CANCELED.
 */
package com.ralsavan.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

public class PayActivity extends Activity {
    /**
     * Request code for the card screen, checked in onActivityResult.
     */
    public static final int REQ_CARD_PAY = 1;
    /**
     * Static and read by PayCardActivity when it builds its result; stays empty unless assigned
     * before the card screen is used.
     */
    public static String strLogonAccount = "";
    public static String strLogonUserID = "";
    Button mBtnReturn;

    @Override
    public void onBackPressed(){
        // Runs the return handler first, so back sets RESULT_CANCELED just like the return button.
        mBtReturnClick.onClick(null);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_pay);

        mBtnReturn = (Button)findViewById(R.id.btn_pay_return);
        mBtnReturn.setOnClickListener(mBtReturnClick);

        findViewById(R.id.btn_pay_card).setOnClickListener(mCardPayClick);
        findViewById(R.id.btn_pay_alipaybtn).setOnClickListener(mAlipayClick);
        findViewById(R.id.btn_pay_wappay).setOnClickListener(mWapPayPayClick);

    }

    private OnClickListener mBtReturnClick = new OnClickListener(){
        @Override
        public void onClick(View v){
            // Cancels with null data, so the caller gets no extras.
            setResult(RESULT_CANCELED, null);

            finish();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        //回调处理
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case REQ_CARD_PAY:{
                // A cancelled card result, or one with no data, leaves this screen open so the
                // user can choose again.
                if (resultCode == RESULT_OK && data != null){
                    // Passes the card screen's Intent on unchanged, keeping its card account and
                    // password extras.
                    setResult(RESULT_OK, data);
                    finish();
                }
            } break;
            default: break;
        }
    }

    private OnClickListener mCardPayClick = new OnClickListener(){
        @Override
        public void onClick(View v){
            Intent intent = new Intent(PayActivity.this, PayCardActivity.class);
            startActivityForResult(intent, REQ_CARD_PAY);
        }
    };

    private OnClickListener mAlipayClick = new OnClickListener(){
        @Override
        public void onClick(View v){
            // Alipay and WAP pay both show the same no-channel message and start nothing.
            Toast.makeText(PayActivity.this.getApplicationContext(), getString(R.string.toast_pay_nochanel), Toast.LENGTH_SHORT).show();
        }

    };

    private OnClickListener mWapPayPayClick = new OnClickListener(){
        @Override
        public void onClick(View v){
            Toast.makeText(PayActivity.this.getApplicationContext(), getString(R.string.toast_pay_nochanel), Toast.LENGTH_SHORT).show();
        }
    };

}
