/*
 * Shows a volume screen with a mute checkbox and a level bar for background sound and for effect
 * sound. onCreate seeds these controls from the static fields, and the confirm button hands the
 * chosen values back to the caller as result extras. The static fields are only read here, never
 * written. Back press, and CloseActivity which routes through it, returns RESULT_OK with no data.
 * The live instance is kept in a static field so that CloseActivity can reach it, and both exit
 * paths clear that field.
 */
package com.soltavan.room;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.soltavan.R;

public class VolumeActivity extends Activity {
	public static boolean mBackgroundSlience = false;
	public static boolean mEffectSilence = false;
	public static float mBackgroundVolumeL = 1;
	public static float mBackgroundVolumeR = 1;
	public static float mEffectVolumeL = 1;
	public static float mEffectVolumeR = 1;
	public static VolumeActivity mVolumeActivity = null;
	
	private ImageButton mBtnYes;
	private SeekBar mBackgroundBar;
	private SeekBar mEffectBar;
	private CheckBox mBackgroundCheck;
	private CheckBox mEffectCheck;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.volume_control);
		
		overridePendingTransition(R.anim.slide_top_to_bottom, android.R.anim.slide_out_right);
		
		//找到相关组件
		mBtnYes = (ImageButton)findViewById(R.id.btn_volume_yes);
		mBackgroundBar = (SeekBar)findViewById(R.id.seekbar_bg_sound);
		mEffectBar = (SeekBar)findViewById(R.id.seekbar_effect_sound);
		mBackgroundCheck = (CheckBox)findViewById(R.id.checkbox_bg_silence);
		mEffectCheck = (CheckBox)findViewById(R.id.checkbox_effect_silence);
		
		//设置监听器
		mBtnYes.setOnClickListener(mBtnYesClick);
		
		//设置状态
		mBackgroundCheck.setChecked(mBackgroundSlience);
		mEffectCheck.setChecked(mEffectSilence);
		
		// Only the left-channel value seeds each bar, and the cast truncates: a volume of 0.5 with
		// a max of 100 gives a progress of 50.
		mBackgroundBar.setProgress((int)(mBackgroundVolumeL * mBackgroundBar.getMax()));
		mEffectBar.setProgress((int)(mEffectVolumeL * mEffectBar.getMax()));
		
		// Published only after every view is found and set up, so CloseActivity never reaches a
		// half-built screen.
		mVolumeActivity = this;
	}
	/**
	 * Does nothing when no screen is open. Otherwise it behaves like the back button, so the
	 * caller gets RESULT_OK with null data rather than the volume extras.
	 */
	public static void CloseActivity() {
		if (mVolumeActivity != null)
		{
			mVolumeActivity.onBackPressed();
		}
	}
	@Override
	public void onBackPressed()
	{
		setResult(RESULT_OK, null);
		mVolumeActivity = null;
		finish();
	}
	private View.OnClickListener mBtnYesClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent();
			
			i.putExtra("BackgroundSilence", mBackgroundCheck.isChecked());
			i.putExtra("EffectSilence", mEffectCheck.isChecked());
			// Casting to float before dividing avoids integer division, which would give 0 below
			// max. For example, progress 30 of max 100 gives 0.3f. Left and right always receive
			// the same ratio.
			i.putExtra("BackgroundVolumeL", (float) mBackgroundBar.getProgress() / (float)mBackgroundBar.getMax());
			i.putExtra("BackgroundVolumeR", (float) mBackgroundBar.getProgress() / (float)mBackgroundBar.getMax());
			i.putExtra("EffectVolumeL", (float) mEffectBar.getProgress() / (float)mEffectBar.getMax());
			i.putExtra("EffectVolumeR", (float) mEffectBar.getProgress() / (float)mEffectBar.getMax());
			
			setResult(RESULT_OK, i);
			// Cleared before finish so that a later CloseActivity call does not act on a screen
			// that is already closing.
			mVolumeActivity = null;
			finish();
		}
	};
}
