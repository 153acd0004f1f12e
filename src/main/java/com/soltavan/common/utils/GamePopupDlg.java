/*
 * Shows a game prompt in a PopupWindow built from an inflated gamepopupdlg layout. The content
 * view is inflated once in the constructor, and the chainable setters change its title, body text,
 * button texts and button mode in place. show then wraps that same view in a new window of the
 * size given at construction. In one-button mode the single button dismisses the current window.
 */
package com.soltavan.common.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.soltavan.R;

//游戏中所有出现提示框的PopupWindow部件
public class GamePopupDlg
{
	private Context mContext; 
	LayoutInflater mLayout;
	View mView;

	public static final int MODE_BUTTON_1 = 0;  
	public static final int MODE_BUTTON_2 = 1;  
	
	PopupWindow mPopDlg;
	
	private int mDlgMode;
	
	int mWidth;
	int mHeight;
	
	//XML中的View
	public GamePopupDlg(Context context, int width,  int height)
	{		
		// The width and height stored here are used for every window that show creates.
		mContext = context;
		mLayout = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		mView = mLayout.inflate(R.layout.gamepopupdlg, null);    
		mWidth = width;
		mHeight = height;
	}
	
	
	
	public void show(View parent, int gravity, int x, int y){
		
		// A new window is made on every call; an earlier one still shown is closed first, since
		// both would share the same content view.
		if ( mPopDlg != null ) mPopDlg.dismiss();
		mPopDlg = new PopupWindow(mView, mWidth, mHeight);		
		mPopDlg.showAtLocation(parent, gravity, x, y);
	}
	
		
	//显示模式
	public GamePopupDlg SetDlgMode(int mode)
	{
		// Stores the mode even when there is no view; a value other than the two modes changes no
		// visibility.
		mDlgMode = mode;
		
		if ( mView == null ) return this;		
		
		// The single button's listener dismisses whichever window show created last.
		if( mDlgMode == MODE_BUTTON_1 )
		{
			mView.findViewById(R.id.btn_popdlg_button).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.linear_gamepopupdlg_button).setVisibility(View.GONE);
			
			Button btn_yes = (Button) mView.findViewById(R.id.btn_popdlg_button);
			btn_yes.setOnClickListener(new View.OnClickListener() 
			{  
				public void onClick(View v) 
				{  //确定的点击事件  
	
					if ( mPopDlg != null ) mPopDlg.dismiss();
					
				}  
			});  
		}		
		else if ( mDlgMode == MODE_BUTTON_2 ) {
				// Only toggles visibility; no click listeners are attached to the two-button row
				// here.
				mView.findViewById(R.id.btn_popdlg_button).setVisibility(View.GONE);
				mView.findViewById(R.id.linear_gamepopupdlg_button).setVisibility(View.VISIBLE);
		}
	
		return this;
	}
		
	//BUTTON的Text
	public GamePopupDlg SetButtonText(String bt1Text, String bt2Text)
	{
		// Sets texts of the two buttons in the button row shown in MODE_BUTTON_2.
		if (mView != null ) {
		
			Button btn_case1 = (Button) mView.findViewById(R.id.btn_popdlg_button1);
			btn_case1.setText(bt1Text);
			
			Button btn_case2 = (Button) mView.findViewById(R.id.btn_popdlg_button2);
			btn_case2.setText(bt2Text);
			
		}		
	
		return this;
	}	

	public GamePopupDlg SetButtonText(String btText)
	{
		// Sets only btn_popdlg_button1's text, the first of the pair used by the two-argument
		// overload.
		if (mView != null )
		{		
			Button btn_case = (Button) mView.findViewById(R.id.btn_popdlg_button1);
			btn_case.setText(btText);			
		}	
	
		return this;
	}
	
	public GamePopupDlg setDlgTitle(String title)
	{
		if (mView != null ) {
		
			TextView tvTitle = (TextView) mView.findViewById(R.id.gamepopdlg_title);
			tvTitle.setText(title);
			
		}		
	
		return this;
	}	
	
	public GamePopupDlg setDlgContent(String content)
	{
		if (mView != null )
		{		
			TextView tvContent = (TextView) mView.findViewById(R.id.gamepopdlg_content);
			tvContent.setText(content);			
		}	
	
		return this;
	}
}
