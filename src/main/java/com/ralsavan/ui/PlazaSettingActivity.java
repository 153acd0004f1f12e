/*
 * Runs the plaza settings screen: it shows the logged-in user's face, name and signature, and lets
 * the user switch the plaza background between the automatic skin and a cropped gallery picture.
 * Each picture takes two activity results, a gallery pick and then a system crop, told apart by
 * the REQ_ constants. A chosen background is stored as a private PNG and announced through the
 * static Setting. A chosen face is encoded as a 24-bit BMP, written and zipped into two files on
 * external storage, then handed to mGamePlaza for upload. Upload and download callbacks store the
 * new face version and redraw the picture through msgHandle.
 */
package com.ralsavan.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.soltavan.common.struct.User;
import com.ralsavan.interfaces.IPlazaSetting;
import com.ralsavan.main.GamePlaza;
import com.ralsavan.utils.ZipUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PlazaSettingActivity extends Activity implements IPlazaSetting {

	/**
	 * Setting and mGamePlaza are assigned from outside this class and must be set before a
	 * background change or face upload runs; only the user-info drawing tolerates a null
	 * mGamePlaza, by hiding or skipping the user block.
	 */
	public static IPlazaSetting Setting = null;
	public static GamePlaza mGamePlaza = null;
	/**
	 * Version of the user's custom face, where -1 means none and the default drawable is shown;
	 * being static, the last loaded or reported version is shared by every instance.
	 */
	public static int 	mCustomFaceVer  = -1;
	
	/**
	 * Request codes come in pairs: each CHANGE code starts a gallery pick and its REDUCE code
	 * receives the crop of that pick, so all four values must stay distinct.
	 */
	private final int REQ_CHANGE_PLAZA_BG = 1;
	private final int REQ_REDUCE_PLAZA_BG = 2;
	private final int REQ_CHANGE_USER_FACE = 3;
	private final int REQ_REDUCE_USER_FACE = 4;
	
	/**
	 * Pixel size asked of the crop for a face; at width 100 there is no row padding, so the
	 * encoded BMP is 100 * 300 + 54 = 30054 bytes.
	 */
	private static final int LARGE_FACE_WIDTH = 100;
	private static final int LARGE_FACE_HEIGHT = 100;
	
	/**
	 * Fixed external-storage paths; both files are overwritten on every face change before
	 * uploadCustomFace is called.
	 */
	public static final String mFaceZipSrc = "/sdcard/QPTempUserface.bmp"; // 临时的图片文件
	public static final String mFaceZipDest = "/sdcard/QPTempUserface.zip"; // 临时的压缩文件

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 表示无标题
		setContentView(R.layout.layout_plaza_setting);
		
		init();
	}

	private void init(){
		// Registers this screen with GameMainActivity; onDestroy clears the reference again.
		GameMainActivity.mPlazaSetting = this;

		updateSettingUserInfoView();
		// The saved show type sets the initial toggle state and preview before updateSettingBgView
		// attaches the listeners.
		int nShowType = GameMainActivity.loadSkinOption_showtype(this); 
		updateSettingBgView(nShowType);
		
		// 通用设置：返回上级页面
		Button btnReturn = (Button)findViewById(R.id.btn_plaza_setting_return);
		btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PlazaSettingActivity.this.finish();
			}
		});
	}

	private void updateSettingUserInfoView(){
		User userInfo = null;
		if(mGamePlaza!=null){
			userInfo = mGamePlaza.getUserInfo();
		}
		if(userInfo==null){
			findViewById(R.id.setting_userinfo).setVisibility(View.GONE);
		}
		else{
			// Reloads the face version saved for this user ID, so the picture matches what was
			// stored for this account.
			mCustomFaceVer = GameMainActivity.loadUserInfoOption_FaceVer(this, userInfo.dwUserID);
			findViewById(R.id.setting_userinfo).setVisibility(View.VISIBLE);
			
			// 修改资料：用户头像
			ImageView userFace = (ImageView)findViewById(R.id.setting_userinfo_userface);
			updateUserFace(mCustomFaceVer);
			userFace.setOnClickListener(mUserfaceClick);
			
			// 修改资料：用户名
			TextView usernameView = (TextView)findViewById(R.id.setting_userinfo_username);
			usernameView.setText(userInfo.szName);

			// 修改资料：用户个性签名
			TextView userunderwriteView = (TextView)findViewById(R.id.setting_userinfo_userunderwrite);
			// An empty signature hides its view instead of showing a blank line; szUnderWrite must
			// not be null here.
			if(userInfo.szUnderWrite.equals("")){
				userunderwriteView.setVisibility(View.GONE);
			}
			else{
				userunderwriteView.setVisibility(View.VISIBLE);
				userunderwriteView.setText(userInfo.szUnderWrite);
			}
		}
	}
	
	private void updateUserFace(int nFaceVer){
		ImageView userFace = (ImageView)findViewById(R.id.setting_userinfo_userface);
		User userInfo = null;
		if(mGamePlaza!=null){
			userInfo = mGamePlaza.getUserInfo();
		}
		if(userInfo!=null){
			// Version -1 means no custom face; any other version names a file in app-private
			// storage built from the user ID and that version.
			if(nFaceVer==-1){
				userFace.setBackgroundResource(R.drawable.userface_default);
			}
			else{
				FileInputStream fileStream = null;
				try {
					fileStream = openFileInput(GameMainActivity.getCustomFaceName(userInfo.dwUserID,nFaceVer));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				if(fileStream != null){
					BitmapDrawable drawable = new BitmapDrawable(BitmapFactory.decodeStream(fileStream));
					userFace.setBackgroundDrawable(drawable);
					try {
						fileStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	private void updateSettingBgView(int nShowType){
		ImageView ImgPreview = (ImageView)findViewById(R.id.img_setting_bg_preview);
		ToggleButton BtnBgSetting = (ToggleButton)findViewById(R.id.toggle_btn_setbg);
		// Only the two skin types are handled; any other value leaves preview and toggle unchanged
		// but still attaches the listeners.
		switch(nShowType){
		case GameMainActivity.SKIN_TYPE_AUTO_TIME: // 默认背景
			ImgPreview.setVisibility(View.GONE);
			ImgPreview.setBackgroundDrawable(null);
			// A checked toggle means the automatic default background; unchecked means the
			// player's picture, whose preview is shown and can be tapped to pick another.
			BtnBgSetting.setChecked(true);
			break;
		case GameMainActivity.SKIN_TYPE_PLAYER_SETTING: // 自定义图片背景
			BitmapDrawable drawable = GameMainActivity.loadGameSkinBg(this);
			{
				ImgPreview.setVisibility(View.VISIBLE);
				ImgPreview.setBackgroundDrawable(drawable);
				BtnBgSetting.setChecked(false);
			}
			break;
		}
		// Listeners are attached after setChecked, so on the first call setting the initial state
		// does not fire mChangeBgClick.
		BtnBgSetting.setOnCheckedChangeListener(mChangeBgClick);
		ImgPreview.setOnClickListener(mBgPreviewClick);
	}
	
	private View.OnClickListener mUserfaceClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			selectPhoto(REQ_CHANGE_USER_FACE);
		}
	};
	
	private View.OnClickListener mBgPreviewClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			selectPhoto(REQ_CHANGE_PLAZA_BG);
		}
	};
	
	private CompoundButton.OnCheckedChangeListener mChangeBgClick = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			int nShowType;
			
			// Turning the toggle on saves and applies the default at once; turning it off saves
			// nothing yet and only opens the gallery, because updateGameSkinBg stores the type
			// once a crop succeeds.
			if(isChecked){
				nShowType = GameMainActivity.SKIN_TYPE_AUTO_TIME;
			}
			else{
				nShowType = GameMainActivity.SKIN_TYPE_PLAYER_SETTING;
			}
			switch(nShowType){
			case GameMainActivity.SKIN_TYPE_AUTO_TIME:
				GameMainActivity.saveSkinOption_showtype(PlazaSettingActivity.this, nShowType);
				updateSettingBgView(GameMainActivity.SKIN_TYPE_AUTO_TIME);
				Setting.onChangePlazaBg();
				break;
			case GameMainActivity.SKIN_TYPE_PLAYER_SETTING:
				selectPhoto(REQ_CHANGE_PLAZA_BG);
			}
		}
	};
	

	/**
	 * The request code comes back in onActivityResult and decides which handler processes the
	 * picked image.
	 */
	private void selectPhoto(int requestCode) {
		// 打开相册
		Intent intent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, requestCode);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A failed background step re-reads the saved show type and redraws, which undoes a toggle
		// that was turned off and then cancelled; a cancelled face pick shows nothing, while a
		// failed face crop shows a toast.
		switch(requestCode){
		case REQ_CHANGE_PLAZA_BG:
			{
				boolean bSuccess = onSelectPlazaBg(resultCode,data);
				if(!bSuccess){
					onChangeBgFail();
				}
			}
			break;
		case REQ_REDUCE_PLAZA_BG:
			{
				boolean bSuccess = onReducePlazaBg(resultCode,data);
				if(!bSuccess){
					onChangeBgFail();
				}
			}
			break;
		case REQ_CHANGE_USER_FACE:
			{
				onSelectUserFace(resultCode,data);
			}
			break;
		case REQ_REDUCE_USER_FACE:
			{
				boolean bSuccess = onReduceUserface(resultCode,data);
				if(!bSuccess){
					Toast.makeText(this,"头像上传失败.",Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}
	private boolean onSelectUserFace(int resultCode, Intent data){
		boolean result;
		// An OK result with data carries the picked image's content Uri; the file path is looked
		// up from the DATA column, but the crop is handed the Uri itself.
		if(resultCode==RESULT_OK && data!=null){
			Uri uri = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA }; 
			Cursor cursor = getContentResolver().query(uri,filePathColumn, null,null,null);
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			// A missing DATA column yields a null path instead of an exception.
			String picturePath = columnIndex < 0 ? null : cursor.getString(columnIndex);
			cursor.close();
			Bitmap SkinBg = BitmapFactory.decodeFile(picturePath);

			// 直接弹出剪切面板
			// 设置裁剪
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			// crop为true是设置在开启的intent中设置显示的view可以剪切
			intent.putExtra("crop", "true");
			// aspectX,aspectY 是裁剪框宽高的比例
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			// outputX,outputY 是剪切的图片的宽高
			intent.putExtra("outputX", LARGE_FACE_WIDTH);
			intent.putExtra("outputY", LARGE_FACE_HEIGHT);
			// return-data makes the crop return the bitmap in the result extras, which
			// onReduceUserface reads under the key data.
			intent.putExtra("return-data", true);
			startActivityForResult(intent, REQ_REDUCE_USER_FACE);
			result = true;
		}
		else{
			result=false;
		}
		return result;
	}
	
	private boolean onReduceUserface(int resultCode,Intent data){
		boolean result;
		// Returns true for any OK result with data, even when no bitmap is found; it returns false
		// only on a cancel or on an I/O error while writing the temp files.
		if (resultCode==RESULT_OK && data!=null) {			
			Bundle extras = data.getExtras(); 
			if(extras!=null){
				Bitmap photo = extras.getParcelable("data");
				if(photo !=null){
					// 生成临时bmp文件 -> BmpFile
					// 压缩文件 BmpFile -> ZipFile
					// 上传自定义头像
					byte[] BmpArray = getBmpByteArrayFromBitmap(photo);
					try {
						FileOutputStream bmpStream = new FileOutputStream(mFaceZipSrc);
						bmpStream.write(BmpArray);
						byte[] ZipArray = ZipUtils.zip(BmpArray);
						
						FileOutputStream saveStream = new FileOutputStream(mFaceZipDest);
						saveStream.write(ZipArray);
						bmpStream.flush();
						bmpStream.close();
						saveStream.flush();
						saveStream.close();
					} catch (IOException e1) {
						e1.printStackTrace();
						return false;
					}
					// The upload starts only after both files are closed; the later
					// onUploadCustomFace callback redraws the face.
					uploadCustomFace();
				}
			}
			result = true;
		}
		else{
			result = false;
		}
		return result;
	}
	private boolean onSelectPlazaBg(int resultCode, Intent data){
		boolean result;
		if(resultCode==RESULT_OK && data!=null){
			Uri uri = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA }; 
			Cursor cursor = getContentResolver().query(uri,filePathColumn, null,null,null);
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String picturePath = columnIndex < 0 ? null : cursor.getString(columnIndex);
			cursor.close();
			Bitmap SkinBg = BitmapFactory.decodeFile(picturePath);
			
			// 直接弹出剪切面板
			// 设置裁剪
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			// crop为true是设置在开启的intent中设置显示的view可以剪切
			intent.putExtra("crop", "true");
			// aspectX,aspectY 是裁剪框宽高的比例
			intent.putExtra("aspectX", 3);
			intent.putExtra("aspectY", 5);
			// outputX,outputY 是剪切的图片的宽高
			intent.putExtra("outputX", 320);
			intent.putExtra("outputY", 480);
			intent.putExtra("return-data", true);
			startActivityForResult(intent,REQ_REDUCE_PLAZA_BG);
			result = true;
		}
		else{
			result = false;
		}
		return result;
	}
	
	private boolean onReducePlazaBg(int resultCode, Intent data){
		// Returns false on a cancel, missing extras or a missing bitmap, which makes
		// onActivityResult restore the saved background view.
		if(resultCode==RESULT_OK && data!=null){
			Bundle extras = data.getExtras(); 
			if(extras!=null){
				Bitmap photo = extras.getParcelable("data");
				if(photo !=null){
					updateGameSkinBg(photo);
					return true;
				}
			}
		}
		return false;
	}
	
	private void onChangeBgFail(){
		// Re-reading the stored show type resets the toggle and preview to whatever was last
		// saved.
		updateSettingBgView(GameMainActivity.loadSkinOption_showtype(this));
	}
	
	private void uploadCustomFace(){
		mGamePlaza.onUploadCustomFace();
	}
	
	/**
	 * Little-endian 16-bit writer that keeps only the low two bytes of value; for example 0x0136
	 * gives {0x36, 0x01}.
	 */
	protected byte[] getWord(int value) {
		byte[] b = new byte[2];
		b[0] = (byte) (value & 0xff);
		b[1] = (byte) ((value >> 8) & 0xff);
		return b;
	}

	/**
	 * Little-endian 32-bit writer that keeps the low four bytes; for example 54 gives {54, 0, 0,
	 * 0}.
	 */
	protected byte[] getDword(long value) {
		byte[] b = new byte[4];
		b[0] = (byte) ((value) & 0xff);
		b[1] = (byte) ((value >> 8) & 0xff);
		b[2] = (byte) ((value >> 16) & 0xff);
		b[3] = (byte) ((value >> 24) & 0xff);
		return b;
	}

	/**
	 * Produces the same bytes as getDword; the info header uses it for its signed fields.
	 */
	protected byte[] getLong(long value) {
		byte[] b = new byte[4];
		b[0] = (byte) ((value) & 0xff);
		b[1] = (byte) ((value >>8) & 0xff);
		b[2] = (byte) ((value >> 16) & 0xff);
		b[3] = (byte) ((value >> 24) & 0xff);
		return b;
	}
	
	private byte[] getBmpByteArrayFromBitmap(Bitmap bitmap) {
		if (bitmap == null)
			return null;
		int nBmpWidth = bitmap.getWidth();
		int nBmpHeight = bitmap.getHeight();

		// Each row holds 3 bytes per pixel plus width % 4 extra bytes; for example, width 101
		// gives 303 + 1 = 304 bytes per row, multiplied by the height.
		int bufferSize = nBmpHeight * (nBmpWidth * 3 + nBmpWidth % 4);

		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		try {
			// bitmap file header
			int bfType = 0x4d42;
			// The file size counts the pixel buffer plus 54 header bytes: 14 for this file header
			// and 40 for the info header written below.
			long bfSize = bufferSize + 54;// bmp size
			int bfReserved1 = 0;
			int bfReserved2 = 0;
			long bfOffBits = 54;// header size
			stream.write(getWord(bfType));
			stream.write(getDword(bfSize));
			stream.write(getWord(bfReserved1));
			stream.write(getWord(bfReserved2));
			stream.write(getDword(bfOffBits));
			
			// bitmap information header
			long biSize = 40;
			long biWidth = nBmpWidth;
			// A positive height marks the rows as stored bottom-up, which matches the reversed row
			// order in the loop below.
			long biHeight = nBmpHeight;
			int biPlanes = 1;
			int biBitCount = 24;
			long biCompression = 0; // BI_RGB
			long biSizeImage = 0;
			long biXpelsPerMeter = 0;
			long biYPelsPerMeter = 0;
			long biClrUsed = 0;
			long biClrImportant = 0;
			stream.write(getDword(biSize));
			stream.write(getLong(biWidth));
			stream.write(getLong(biHeight));
			stream.write(getWord(biPlanes));
			stream.write(getWord(biBitCount));
			stream.write(getDword(biCompression));
			stream.write(getDword(biSizeImage));
			stream.write(getLong(biXpelsPerMeter));
			stream.write(getLong(biYPelsPerMeter));
			stream.write(getDword(biClrUsed));
			stream.write(getDword(biClrImportant));

			// 筛入位图数据（自下而上，BGR）
			byte[] bmpData = new byte[bufferSize];
			int wWidth = (nBmpWidth * 3 + nBmpWidth % 4);
			int clr;
			int nRealRow;
			// The outer loop walks source rows top to bottom (nRow is the y coordinate) while
			// nRealRow counts down. This places the first image row last in the buffer.
			nRealRow = nBmpHeight - 1;
			for (int nRow = 0; nRow < nBmpHeight; nRow++, nRealRow--) {
				int wByteIdex = 0;
				for (int wCol = 0; wCol < nBmpWidth; wCol++) {
					// getPixel takes (x, y), so wCol is the x coordinate here. Alpha is dropped
					// and channels are stored in B, G, R order.
					clr = bitmap.getPixel(wCol, nRow);
					// The index is the row start nRealRow * wWidth plus 3 bytes per column, so the
					// extra bytes at each row end keep the zero the new array starts with.
					bmpData[nRealRow * wWidth + wByteIdex] = (byte) Color
							.blue(clr);
					bmpData[nRealRow * wWidth + wByteIdex + 1] = (byte) Color
							.green(clr);
					bmpData[nRealRow * wWidth + wByteIdex + 2] = (byte) Color
							.red(clr);
					wByteIdex += 3;
				}
			}
			stream.write(bmpData);

			byte[] result = stream.toByteArray();
			stream.close();
			return result;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	private void updateGameSkinBg(Bitmap SkinBg){
		if(SkinBg!=null){
			try {
				String bitmapName = "SkinBg";				
				// The file name never changes, so each new background replaces the previous one.
				FileOutputStream fileoutput = openFileOutput(bitmapName, Context.MODE_PRIVATE);
				if(fileoutput != null){
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// PNG is lossless, so the quality value 100 does not change the stored pixels.
					SkinBg.compress(Bitmap.CompressFormat.PNG, 100, baos); 
					fileoutput.write(baos.toByteArray());
					
					fileoutput.close();
					// Show type and file name are saved before updateSettingBgView reloads the
					// preview through GameMainActivity.loadGameSkinBg and before Setting is told.
					GameMainActivity.saveSkinOption_showtype(PlazaSettingActivity.this, GameMainActivity.SKIN_TYPE_PLAYER_SETTING);
					GameMainActivity.saveSkinOption_bg(PlazaSettingActivity.this, bitmapName);
					updateSettingBgView(GameMainActivity.SKIN_TYPE_PLAYER_SETTING);
					Setting.onChangePlazaBg();
				}
				// Success returns here; only an exception reaches onChangeBgFail below.
				return;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			onChangeBgFail();
		}
	}

	@Override
	public void onChangePlazaBg() {
		
	}

	@Override
	public void onUploadCustomFace(long dwUserID, int FaceVer) {
		// The version is stored before posting so the handler draws the new face; posting runs
		// updateUserFace on the thread that created msgHandle, the main thread where the activity
		// is built.
		mCustomFaceVer = FaceVer;
		Message msg = new Message();
		msg.what = HANDLE_UPLOAD_CUSTOMFACE;
		msgHandle.sendMessage(msg);			
	}

	/**
	 * Both message codes lead to the same redraw in handleMessage.
	 */
	final int HANDLE_UPLOAD_CUSTOMFACE = 1;
	final int HANDLE_DOWNLOAD_CUSTOMFACE = 2;
	
	public Handler msgHandle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLE_UPLOAD_CUSTOMFACE:
			case HANDLE_DOWNLOAD_CUSTOMFACE:
				updateUserFace(mCustomFaceVer);
				break;
			}

		};
	};
	
	@Override
	protected void onDestroy() {
		// Cleared before super.onDestroy, so GameMainActivity no longer holds this finished
		// screen.
		GameMainActivity.mPlazaSetting = null;
		super.onDestroy();
	}
	
	@Override
	public void onDownloadCustomFace(long dwUserID, int FaceVer) {
		// Follows the same path as an upload: remember the version, then redraw on the handler's
		// thread.
		mCustomFaceVer = FaceVer;
		Message msg = new Message();
		msg.what = HANDLE_DOWNLOAD_CUSTOMFACE;
		msgHandle.sendMessage(msg);			
	}
}
