/*
 * Activity for moving a user's coins between hand and bank inside a room. Callers set the public
 * static mRoomView before launching it; onCreate binds the widgets, stores itself in mBank and
 * calls UpdateView, which other code can also call through the static method to refresh balances.
 * UpdateView maps the room's game genre to an index into parallel hint and enable arrays, so only
 * a gold room allows transfers. The deposit and withdraw listeners check the amount against the
 * user's balances, hash the password with MD5 and send a bank command through mRoomView; back and
 * exit clear both statics.
 */
package com.soltavan.room;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.soltavan.R;
import com.soltavan.common.struct.User;
import com.soltavan.common.utils.MD5;
import com.soltavan.frame.cmd.CMD_GF;
import com.soltavan.frame.cmd.CMD_GF_BankGet;
import com.soltavan.frame.cmd.CMD_GF_BankStorage;
import com.soltavan.network.CMD;

import java.io.IOException;

/**
 * 银行界面类
 */
public class GameBank extends Activity {
	// 弹出对话框的ID定义
    private static final int ID_ALERT_DIALOG = 1;
    // 外部数据
    public static RoomView mRoomView;
    // 游戏银行实例
    public static GameBank mBank;
    // 对话框信息
    private static String m_strDlgTitle = "";
    /**
     * Static so that ShowAlertDialog, onCreateDialog and onPrepareDialog share one title and
     * message.
     */
    private static String m_strDlgContent = "";
    // 游戏的GenreID数组，用于转换
    private int mGameGenre[] = {CMD.GAME_GENRE_EDUCATE, CMD.GAME_GENRE_GOLD, CMD.GAME_GENRE_MATCH, CMD.GAME_GENRE_SCORE};
    // GUI组件
    TextView mGoldText;
    TextView mBankText;
    EditText mEditAmount;
    EditText mEditPassword;
    Button mBtnBankToGold;
    Button mBtnGoldToBank;
    Button mBtnBankExit;
    /**
     * Each hint and enable array is indexed in mGameGenre order: educate, gold, match, score.
     */
    private String mGoldHint[] = {"临时训练分： ", "金币数量：", "赛币数量：", "积分："};
    private String mBankHint[] = {"银行存款：", "银行存款：", "银行存款：", "银行存款："}; 
    private String mLotteryHint[] = {"奖券数量：", "奖券数量：", "奖券数量：", "奖券数量："}; 
    private String mAmountHint[] = {"训练房间不可存入/取出（请在金币房间使用此功能）",
    							  	"请输入存入/取出金币数量",
                                  	"比赛房间不可存入/取出（请在金币房间使用此功能）",
                                  	"积分房间不可存入/取出（请在金币房间使用此功能）"}; 
    private String mPasswordHint[] = {"本房间不可使用此功能",
    								"请输入银行密码",
    								"本房间不可使用此功能",
    								"本房间不可使用此功能"}; 
    /**
     * Only index 1, the gold room, enables the inputs and the transfer buttons.
     */
    private boolean mEditEnable[] = {false, true, false, false};
    private boolean mBtnEnable[] = {false, true, false, false};
    
    /**
     * 获取游戏银行实例
     */
    public static GameBank GetInstance()
    {
    	return mBank;
    }
    
    /**
     * Activity第一次被加载时调用
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //去掉系统上面的状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        
        setContentView (R.layout.bank);
        
        // 进入返回动画
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        
        // 初始化游戏银行界面上的组件
        mGoldText = (TextView)findViewById(R.id.text_bank_normalgold);
        mBankText = (TextView)findViewById(R.id.text_bank_bankgold);
        
        mEditAmount = (EditText)findViewById(R.id.edit_bank_input_amount);
        mEditPassword = (EditText)findViewById(R.id.edit_bank_input_password);
        
        mBtnBankToGold = (Button)findViewById(R.id.btn_bank_get_gold);
        mBtnGoldToBank = (Button)findViewById(R.id.btn_bank_store_gold);
        mBtnBankExit = (Button)findViewById(R.id.btn_bank_exit);
        
        // 设定响应函数
        mBtnBankToGold.setOnClickListener(mBankToGoldClick);
        mBtnGoldToBank.setOnClickListener(mGoldToBankClick);
        mBtnBankExit.setOnClickListener(m_BankExitListener);
        // Set before UpdateView, which returns at once while mBank is null.
        mBank = this;
        UpdateView();
    }
    
    /**
     * 准备显示对话框
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
        case ID_ALERT_DIALOG:
            // Android calls this before each showing, including reuse of the dialog built by
            // onCreateDialog, so the latest static title and message replace the old ones.
            if (dialog != null) {
                ((AlertDialog)dialog).setTitle(m_strDlgTitle);
                ((AlertDialog)dialog).setMessage(m_strDlgContent);
            }
            break;
        }
    }

    /**
     * 创建Dialog
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // Unknown ids return null.
        Dialog dlg = null;
        switch (id) {
        case ID_ALERT_DIALOG:
            dlg = new AlertDialog.Builder(this)
            .setTitle(m_strDlgTitle)
            .setMessage(m_strDlgContent)
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                   
                }
            })
            .create();
            break;
        }
        return dlg;
    }
    
    /**
     * 显示对话框
     */
    public void ShowAlertDialog(String strDlgTitle, String strDlgContent)
    {
    	m_strDlgTitle = strDlgTitle;
    	m_strDlgContent = strDlgContent;
    	// The first call creates the dialog through onCreateDialog; later calls reuse it after
    	// onPrepareDialog has updated the text.
    	showDialog(ID_ALERT_DIALOG);
    }
    
    /**
     * 更新显示银行内的金币、赛币或积分
     * 并根据房间类型更新提示文字和控件的可用状态
     */
    public static void UpdateView()
    {
    	if (mBank == null) return;
    	// Without a room view or an owner there is nothing to show, so the screen closes.
    	if (mRoomView == null) { mBank.finish(); return; }
    	User user = mRoomView.m_Owner;
    	if (user == null) { mBank.finish(); return; }
    	
    	int gamegenre = mRoomView.GetGameGenre();
    	// Defaults to 1, the gold layout, when the genre is not in mGameGenre.
    	int index = 1;
    	for (int i=0; i<mBank.mGameGenre.length; i++) {
    		if (mBank.mGameGenre[i] == gamegenre) { index = i; break; }
    	}
    	
    	// 修改显示内容（比赛房间显示赛币）
    	long gold = (gamegenre==CMD.GAME_GENRE_MATCH)?user.lMatchScore:user.lGameGold;
    	// A match room shows lMatchScore and every other genre shows lGameGold; for example a
    	// match room gets index 2, so its hint reads the match-coin label and its inputs and
    	// buttons are disabled.
    	mBank.mGoldText.setText(mBank.mGoldHint[index]+gold);
    	// The bank line shows lInsureScore whatever the genre.
    	mBank.mBankText.setText(mBank.mBankHint[index]+user.lInsureScore);
    	
    	// 别忘了提示文字也要变
    	mBank.mEditAmount.setHint(mBank.mAmountHint[index]);
    	mBank.mEditAmount.setEnabled(mBank.mEditEnable[index]);
    	mBank.mEditPassword.setHint(mBank.mPasswordHint[index]);
    	mBank.mEditPassword.setEnabled(mBank.mEditEnable[index]);
    	
    	mBank.mBtnBankToGold.setEnabled(mBank.mBtnEnable[index]);
    	mBank.mBtnGoldToBank.setEnabled(mBank.mBtnEnable[index]);
    }
    
    /**
     * 清除输入内容
     */
    private void ClearInput()
    {
    	mEditAmount.setText("");
    	mEditPassword.setText("");
    }
    
    /**
     * 系统返回键
     */
    @Override
    public void onBackPressed()
    {
    	// 清空一些东西并退出
    	mRoomView.SetShowingBank(false);
    	// Clearing both statics makes a later UpdateView do nothing until a new instance sets
    	// mBank.
    	mRoomView = null;
    	mBank = null;
    	super.onBackPressed();
    }
    
    /**
     * 存入银行 单击事件
     */
    private OnClickListener mGoldToBankClick = new OnClickListener() {
        public void onClick(View v) {
        	// Ignores clicks once the room view or owner has been cleared.
        	if (mRoomView == null || mRoomView.m_Owner == null) return;
        	String str = mEditAmount.getText().toString();
        	
        	if (str.length() <= 0) {
        		Toast.makeText(getApplicationContext(), "请正确填写存入数量", Toast.LENGTH_SHORT).show();
        		mEditAmount.setText("");
        		return;
        	}
        	long amount = 0;
        	// Text that is not a valid long, including values beyond its range, leaves amount at
        	// 0, which the next check rejects.
        	try {
        		amount = Long.parseLong(str);
        	} catch (NumberFormatException e) {
        	}
        	long value = mRoomView.m_Owner.lGameGold;
        	// The deposit must lie in 1 to lGameGold; with 500 gold, 500 passes, while 0 or 501
        	// shows the toast and clears the field.
        	if (amount <= 0 || amount > value) {
        		Toast.makeText(getApplicationContext(), "请正确填写存入数量", Toast.LENGTH_SHORT).show();
        		mEditAmount.setText("");
        		return;
        	}
        	
        	String strPassword = mEditPassword.getText().toString();
        	// Only the MD5 hash of the password goes into the command.
        	String strMD5Password = MD5.StrToHash(strPassword);
        	
        	CMD_GF_BankStorage tOwnerBankStorage = new CMD_GF_BankStorage();
    		// cbGameAction is 0 here and in the withdrawal command; the amount and the hashed
    		// password fill the rest.
    		tOwnerBankStorage.cbGameAction = 0;
    		tOwnerBankStorage.lStorageValue = amount;
    		tOwnerBankStorage.szPassword = strMD5Password;
    		try {
				// An IOException from serialising or sending closes the bank screen through
				// onBackPressed.
				mRoomView.SendBankMsg(CMD_GF.MDM_GF_BANK, CMD_GF.SUB_GF_BANK_STORAGE, tOwnerBankStorage.getByteArray()); 
			} catch (IOException e) {
				e.printStackTrace();
				onBackPressed();
			}
    		
    		// Inputs are cleared after any sending attempt, whether it succeeded or not.
    		ClearInput();
        }
    };
    
    /**
     * 银行取出金币 单击事件
     */
    private OnClickListener mBankToGoldClick = new OnClickListener() {
        public void onClick(View v) {
        	if (mRoomView == null || mRoomView.m_Owner == null) return;
        	String str = mEditAmount.getText().toString();
        	
        	if (str.length() <= 0) {
        		Toast.makeText(getApplicationContext(), "请正确填写取出数量", Toast.LENGTH_SHORT).show();
        		mEditAmount.setText("");
        		return;
        	}
        	long amount = 0;
        	try {
        		amount = Long.parseLong(str);
        	} catch (NumberFormatException e) {
        	}
        	// Withdrawals are checked against the bank balance lInsureScore rather than against
        	// the coins in hand.
        	long value = mRoomView.m_Owner.lInsureScore;
        	if (amount <= 0 || amount > value) {
        		Toast.makeText(getApplicationContext(), "请正确填写取出数量", Toast.LENGTH_SHORT).show();
        		mEditAmount.setText("");
        		return;
        	}
        	
        	String strPassword = mEditPassword.getText().toString();
        	String strMD5Password = MD5.StrToHash(strPassword);
        	// An empty password stops the withdrawal with a toast and, unlike a bad amount, keeps
        	// the field contents.
        	if (strPassword.length() <= 0) {
        		Toast.makeText(getApplicationContext(), "密码长度过小", Toast.LENGTH_SHORT).show();
        		return;
        	}
        	
        	CMD_GF_BankGet tOwnerBankGet = new CMD_GF_BankGet();
    		tOwnerBankGet.cbGameAction = 0;
    		tOwnerBankGet.lStorageValue = amount;
    		tOwnerBankGet.szPassword = strMD5Password;
    		try {
				// Sends the SUB_GF_BANK_GET subcommand under the MDM_GF_BANK main command.
				mRoomView.SendBankMsg(CMD_GF.MDM_GF_BANK, CMD_GF.SUB_GF_BANK_GET, tOwnerBankGet.getByteArray()); 
			} catch (IOException e) {
				e.printStackTrace();
				onBackPressed();
			}
    		ClearInput();
        }
    };
    
    /**
     * 退出按钮 单击事件
     */
    private OnClickListener m_BankExitListener = new OnClickListener() {
		public void onClick(View v) {
			// The exit button uses the same cleanup path as the back key.
			onBackPressed();
		}
	};
}
