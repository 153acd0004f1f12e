/*
 * Builds a one-row app banner in code: an icon on the left, a name, a version line and a scrolling
 * description beside it, and an action button on the right, all inside one inner RelativeLayout
 * whose children place each other by numeric ids. addAppInfo fills the views and applies the
 * colour config, then calls updateAppState, which picks the button label and, while a download is
 * paused, running or finished, swaps the version and description rows for a progress bar.
 * downloaderApp maps the same install state to a start, resume, pause or install call, and
 * starting or resuming also broadcasts the app as a DownloadBean. The optional Handler has message
 * 1 re-armed while paused and cancelled while downloading.
 */
package com.nd.dianjin.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.dianjin.OfferBanner;
import com.nd.dianjin.OfferBanner.BackgroundStyle;
import com.nd.dianjin.customcontrol.DownloadProgressBar;
import com.nd.dianjin.other.ActionConstants;
import com.nd.dianjin.other.AdManager;
import com.nd.dianjin.other.AppInfo;
import com.nd.dianjin.other.BannerClickListener;
import com.nd.dianjin.other.DensityUtil;
import com.nd.dianjin.other.DownloadBean;
import com.nd.dianjin.other.DownloadManager;
import com.nd.dianjin.other.DrawableCache;
import com.nd.dianjin.other.ImageDownloader;
import com.nd.dianjin.other.Logger;
import com.nd.dianjin.other.PackageInstaller;
import com.nd.dianjin.utility.BannerColorConfig;

import java.util.HashMap;

// 控件id：10003 图标，10004 名称，300015 下载按钮，300017 简介，300018 版本
public class BannerView extends RelativeLayout {
	private Context mContext;

	public ImageView mDianJinLogo;
	public TextView mName;
	public AlwaysMarqueeTextView mIntroduction;
	public TextView mVersion;
	public Button mDownloadButton;
	public DownloadProgressBar mProgressBar;
	private ImageDownloader mImageDownloader;
	public LinearLayout mDownloadInfoLayout;
	/**
	 * Set by addAppInfo, setAppInfo and updateAppState; hiddenDownloaderInfo reads it, so it must
	 * be non-null before that runs.
	 */
	public AppInfo mAppInfo = null;
	/**
	 * Maps a background style to the drawable name that getBackgroundDrawable loads; initValue
	 * fills it with four entries.
	 */
	private HashMap<BackgroundStyle, String> mBackgroundPathMap = new HashMap<OfferBanner.BackgroundStyle, String>();
    /**
     * Still BLUE when the constructor builds the progress bar; only addAppInfo changes it, and
     * only when the colour config names a style.
     */
    private BackgroundStyle mStyle = BackgroundStyle.BLUE;
    public android.os.Handler mHandler;
    
    /**
     * What-code for mHandler: removed and posted again five seconds out while paused, removed
     * while downloading.
     */
    private final int MSGID_FLIPAD = 1;

	/**
	 * mHandler is assigned after initView and may be null, which is why updateAppState checks it
	 * before use.
	 */
	public BannerView(Context context, Handler handler) {
		super(context);
		mContext = context;
		initValue();

		initView();

		mImageDownloader = ImageDownloader.getInstance(mContext,
				"dianjin_default_img.png");
		mHandler = handler;
	}

	/**
	 * Expects appInfo and coolorConfig to be non-null; it ends with updateAppState, which decides
	 * the button text and which rows show.
	 */
	public void addAppInfo(AppInfo appInfo , BannerColorConfig coolorConfig) {
		this.mAppInfo = appInfo;
		mProgressBar.setTotalFileSize(mAppInfo.getSize());
		String nameStr = appInfo.getName();
		// The default image goes in first so the previous icon is replaced before loadImage
		// fetches the new one into the same ImageView.
		Drawable defaultDrawable = DrawableCache.getDrawable(mContext,
				"dianjin_default_img.png");
		mDianJinLogo.setImageDrawable(defaultDrawable);
		mImageDownloader.loadImage(appInfo.getIconUrl(), mDianJinLogo);
		// The colour is applied first; a non-null style then replaces it, since setting a drawable
		// background replaces the colour background.
		setBackgroundColor(coolorConfig.getBackgroundColor());
		if(coolorConfig.getBackgroundStyle()!= null){
			mStyle = coolorConfig.getBackgroundStyle();
			setBackgroundDrawable(getBackgroundDrawable(coolorConfig.getBackgroundStyle()));
		}
		
		mName.setText(getNameForDisplay(nameStr));
		mName.setTextColor(coolorConfig.getNameColor());
		mIntroduction.setText(appInfo.getDesc());
		mIntroduction.setTextColor(coolorConfig.getDetailColor());
		mVersion.setTextColor(coolorConfig.getAppVersionColor());
		updateAppState(appInfo);
	}

	public AppInfo getAppInfo() {
		return mAppInfo;
	}

	public void setAppInfo(AppInfo mAppInfo) {
		this.mAppInfo = mAppInfo;
	}

	private Drawable getBackgroundDrawable(BackgroundStyle style) {
		return DrawableCache.getDrawable(mContext, mBackgroundPathMap.get(style));
	}

	/**
	 * Keeps only the first 10 characters: "Calculator+" (11 chars) becomes "Calculator". A null
	 * name throws NullPointerException.
	 */
	private String getNameForDisplay(String str) {
		if (str.length() > 10) {
			str = str.substring(0, 10);
		}
		return str;
	}

	/**
	 * 46dp square icon, vertically centred; id 10003 is the anchor that the name, introduction and
	 * progress bar lay out against.
	 */
	private void addDianJinLogo(RelativeLayout relativeLayout) {
		mDianJinLogo = new ImageView(mContext);
		int size = DensityUtil.dip2px(mContext, 46f);
		RelativeLayout.LayoutParams layoutParams = new LayoutParams(size, size);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		mDianJinLogo.setScaleType(ImageView.ScaleType.CENTER_CROP);
		mDianJinLogo.setLayoutParams(layoutParams);
		mDianJinLogo.setId(10003);

		Drawable defaultDrawable = DrawableCache.getDrawable(mContext,
				"dianjin_logo.png");
		mDianJinLogo.setImageDrawable(defaultDrawable);
		relativeLayout.addView(mDianJinLogo);
	}

	private void addNameView(RelativeLayout relativeLayout) {
		mName = new TextView(mContext);
		RelativeLayout.LayoutParams nameViewLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Places the name right of the icon with its top aligned to the icon's top.
		nameViewLayoutParams.addRule(RelativeLayout.RIGHT_OF,
				10003);
		nameViewLayoutParams.addRule(RelativeLayout.ALIGN_TOP,
				10003);

		mName.setSingleLine();
		mName.setEllipsize(TextUtils.TruncateAt.END);
		int padding = DensityUtil.dip2px(mContext, 4f);
		mName.setPadding(padding, 0, 0, 0);
		mName.setTextColor(Color.WHITE);
		mName.setTextSize(16f);
		mName.setId(10004);
		mName.setLayoutParams(nameViewLayoutParams);
		mName.setText("示例广告平台");
		relativeLayout.addView(mName);
	}

	/**
	 * Description row below the version text (300018), sharing its left edge, and right of the
	 * icon.
	 */
	private void addIntroductionView(RelativeLayout relativeLayout) {
		mIntroduction = new AlwaysMarqueeTextView(mContext);
		RelativeLayout.LayoutParams detailParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		detailParams.addRule(RelativeLayout.BELOW,
				300018);
		detailParams.addRule(RelativeLayout.ALIGN_LEFT,
				300018);
		detailParams.addRule(RelativeLayout.RIGHT_OF,
				10003);

		mIntroduction.setLayoutParams(detailParams);
		mIntroduction.setTextColor(Color.WHITE);
		mIntroduction.setTextSize(12f);
		mIntroduction.setId(300017);
		mIntroduction.setVisibility(VISIBLE);
		int padding = DensityUtil.dip2px(mContext, 4f);
		mIntroduction.setPadding(padding, 0, 0, 0);
		mIntroduction.setSingleLine(true);
		// A marquee needs a single line and focus; the repeat limit -1 makes it scroll endlessly,
		// and the isFocused override keeps it running when another view holds focus.
		mIntroduction.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		mIntroduction .setFocusable(true) ;
		mIntroduction.setFocusableInTouchMode(true);
		mIntroduction.setMarqueeRepeatLimit(-1) ;
		mIntroduction.requestFocus() ;
		relativeLayout.addView(mIntroduction);
	}

	/**
	 * Fills the row below the name, between the icon and the button (300015), and starts hidden
	 * until showDownloaderInfo reveals it. It is built with mStyle, which is BLUE at this point.
	 */
	private void addProgressView(RelativeLayout relativeLayout) {
		mProgressBar = new DownloadProgressBar(mContext ,mStyle);
		mProgressBar.setVisibility(GONE);
		RelativeLayout.LayoutParams progressLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		progressLayoutParams.topMargin = DensityUtil.dip2px(mContext,
				1f);
		int paddingLeft = DensityUtil.dip2px(mContext, 4f);
		int paddingRight = DensityUtil.dip2px(mContext, 10f);
		mProgressBar.setPadding(paddingLeft, 0, paddingRight, 0);
		progressLayoutParams.addRule(RelativeLayout.BELOW,
				10004);
		progressLayoutParams.addRule(RelativeLayout.ALIGN_LEFT,
				10004);
		progressLayoutParams.addRule(RelativeLayout.RIGHT_OF,
				10003);
		progressLayoutParams.addRule(RelativeLayout.LEFT_OF,
				300015);
		mProgressBar.setLayoutParams(progressLayoutParams);
		relativeLayout.addView(mProgressBar);
	}

	/**
	 * Fixed 130dp wide line below the name and left of the button; hiddenDownloaderInfo replaces
	 * the placeholder text with version and size.
	 */
	private void addVersionInfo(RelativeLayout relativeLayout) {

		mVersion = new AlwaysMarqueeTextView(mContext);
		int width = DensityUtil
				.dip2px(mContext, 130f);
		RelativeLayout.LayoutParams versionLayoutParams = new RelativeLayout.LayoutParams(
				width ,LayoutParams.WRAP_CONTENT);
		versionLayoutParams.addRule(RelativeLayout.ALIGN_LEFT,
				10004);
		versionLayoutParams.addRule(RelativeLayout.LEFT_OF,
				300015);
		versionLayoutParams.addRule(RelativeLayout.BELOW,
				10004);

		int padding = DensityUtil.dip2px(mContext, 4f);
		mVersion.setPadding(padding, 0, 0, 0);
		mVersion.setTextColor(Color.WHITE);
		mVersion.setTextSize(12f);
		mVersion.setText("精彩应用，立即体验");
		mVersion.setLayoutParams(versionLayoutParams);
		mVersion.setSingleLine(true);
		mVersion.setId(300018);
		relativeLayout.addView(mVersion);
	}

	/**
	 * All children go into one inner RelativeLayout padded 2dp on every side; their RIGHT_OF,
	 * BELOW and LEFT_OF rules name sibling ids, so they must share this parent.
	 */
	private void initView() {
		RelativeLayout relativeLayout = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		int padding = DensityUtil.dip2px(mContext, 2f);
		relativeLayout.setPadding(padding, padding, padding, padding);
		relativeLayout.setLayoutParams(bannerParams);
		addDianJinLogo(relativeLayout);
		addNameView(relativeLayout);
		addIntroductionView(relativeLayout);
		addVersionInfo(relativeLayout);
		addDownloadButton(relativeLayout);
		addProgressView(relativeLayout);
		addView(relativeLayout);
	}

	private void initValue() {
		mBackgroundPathMap.put(BackgroundStyle.BLUE,
				"dianjin_backnavigationbg.png") ;
		mBackgroundPathMap.put(BackgroundStyle.BROWN,
				"dianjin_navbar_brown.png") ;
		mBackgroundPathMap.put(BackgroundStyle.PINK,
				"dianjin_navbar_pink.png") ;
		mBackgroundPathMap.put(BackgroundStyle.ORANGE,
				"dianjin_navbar_orange.png") ;
	}
	
	/**
	 * The button is 66.67 x 33.34 dp, pinned right and vertically centred with an 8dp right
	 * margin, and id 300015 is the right boundary for the version and progress rows. It starts
	 * GONE until updateAppState shows it, and clicks go to a BannerClickListener holding this
	 * view.
	 */
	private void addDownloadButton(RelativeLayout relativeLayout) {
		mDownloadButton = new Button(mContext);

		Drawable drawable = DrawableCache.getDrawable(mContext,
				"dianjin_installed.png");
		mDownloadButton.setId(300015);
		mDownloadButton.setBackgroundDrawable(drawable);

		int width = DensityUtil.dip2px(mContext, 66.67f);
		int height = DensityUtil.dip2px(mContext, 33.34f);

		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
				width, height);
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);

		mDownloadButton.setGravity(Gravity.CENTER);

		int marginRight = DensityUtil.dip2px(mContext, 8f);
		buttonParams.setMargins(0, 0, marginRight, 0);
		mDownloadButton.setLayoutParams(buttonParams);
		mDownloadButton.setTextSize(12f);
		mDownloadButton.setText("下载");
		mDownloadButton.setFocusable(false);
		mDownloadButton.setVisibility(View.GONE);
		mDownloadButton.setOnClickListener(new BannerClickListener(this));
		relativeLayout.addView(mDownloadButton, buttonParams);
	}
	
	/**
	 * Only five states act: not installed or updatable start (0), paused resumes (1), downloading
	 * pauses (2), and downloaded installs (3). Any other state, such as installed, does nothing;
	 * for example, a paused app maps to 1 and resumes from its download URL. A null state throws
	 * in the switch.
	 */
	public final void downloaderApp(AppInfo info){
		Logger.debug("download", "BannerView中的downloadApp");
		switch (info.getAppInstallState()) {
		case APP_NOT_INSTALLED:
        case APP_CAN_UPDATE:
			doDownloadApp(0, info);
			break;
		case APP_DOWNLOAD_PAUSE:
			doDownloadApp(1, info);
			break;
		case APP_DOWNLOADING:
			doDownloadApp(2, info);
			break;
		case APP_DOWNLOADED_NOT_INSTALL:
			doDownloadApp(3, info);
			break;
		
		}
	}
	
	// 0 开始下载，1 继续下载，2 暂停下载，3 安装
	private void doDownloadApp(int state, AppInfo info){
		switch (state) {
		case 0:
			// Records the app id and registers a new DownloadBean with DownloadManager before
			// starting the download, then broadcasts.
			AdManager.currentAppId = info.getId();
			DownloadBean downloadBean = new DownloadBean(info);
		    DownloadManager.getInstance().addDownloadBean(downloadBean);
			AdManager.startDownload(mContext,info.getDownloadUrl(),info.getName());
			sendBroadcastToBanner(info);
			break;
		case 1:
			
			AdManager.currentAppId = info.getId();
			AdManager.resumeDownload(mContext, info.getDownloadUrl());
			sendBroadcastToBanner(info);
			break;
		// Pausing leaves currentAppId unchanged and sends no broadcast.
		case 2:
			AdManager.pauseDownload(mContext, info.getDownloadUrl());
			break;
		case 3:
		    AdManager.currentAppId = info.getId() ;
		    // Installs using the download URL as the key; a false result is handed to
		    // handleInstallFailure.
		    boolean isSuc =  PackageInstaller.installApk(mContext, info.getDownloadUrl()) ;
		    if(!isSuc){
		    	PackageInstaller.handleInstallFailure(mContext);
		    }
			break;
		}
	}
	

	/**
	 * 更新APP状态
	 * @param info 需要更新的APP信息
	 */
	public void updateAppState(AppInfo info) {
		// mAppInfo is set first because hiddenDownloaderInfo reads it. Every call makes the button
		// visible and rebinds the progress bar; a state outside these six cases leaves the label
		// and rows unchanged.
		mAppInfo = info ;
		this.mName.setText(info.getName());
		mDownloadButton.setVisibility(View.VISIBLE);
		mProgressBar.bindAppInfo(info);
		switch (info.getAppInstallState()) {
		case APP_NOT_INSTALLED:
			mDownloadButton.setText("下载");
			hiddenDownloaderInfo();
			break;
		case APP_INSTALLED:
			mDownloadButton.setText("下载");
			hiddenDownloaderInfo();
			break;
		case APP_CAN_UPDATE:
			mDownloadButton.setText("升级");
			mProgressBar.setVisibility(GONE);
			hiddenDownloaderInfo();
			break;
		case APP_DOWNLOAD_PAUSE:
			// Removing before posting drops any pending message 1, so each paused update pushes it
			// to 5 × 1000 = 5000 ms after the latest one.
			if(mHandler != null){
				this.mHandler.removeMessages(MSGID_FLIPAD) ;
				this.mHandler.sendEmptyMessageDelayed(MSGID_FLIPAD, 5L * 1000L) ;
			}
			mDownloadButton.setText("继续");
			mProgressBar.setProgress(info.getProgress());
			showDownloaderInfo("暂停");
			break;
		case APP_DOWNLOADING:
			// Cancels the pending message while the download runs; nothing posts it again in this
			// branch.
			if(mHandler != null){
				this.mHandler.removeMessages(MSGID_FLIPAD) ;
			}
			mDownloadButton.setText("暂停");
			showDownloaderInfo("下载中");
			break;
		case APP_DOWNLOADED_NOT_INSTALL:
			mDownloadButton.setText("安装");
			// A finished download shows a full bar whatever progress is stored.
			mProgressBar.setProgress(100);
			showDownloaderInfo("下载完成");
			break;
		}
	}

	/**
	 * Version goes INVISIBLE rather than GONE, so it keeps its place while the progress bar takes
	 * the row below the name.
	 */
	private void showDownloaderInfo(String state){
		mIntroduction.setVisibility(GONE);
		mProgressBar.setVisibility(VISIBLE);
		mVersion.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Restores the text rows and writes "版本:<version> | <formatted size>" from mAppInfo.
	 */
	private void hiddenDownloaderInfo(){
		mIntroduction.setVisibility(VISIBLE);
		mProgressBar.setVisibility(GONE);
		mVersion.setVisibility(View.VISIBLE);
		mVersion.setText(String.format("版本:%s | %s",
				mAppInfo.getVersion(), DensityUtil.formatFileSize(mContext,
						mAppInfo.getSize())));
	}
	
	/**
	 * Sends a fresh DownloadBean under the "download" extra with DOWNLOAD_ACTION; only start and
	 * resume call this.
	 */
	private void sendBroadcastToBanner(AppInfo bean){
		Intent intent = new Intent();
		intent.putExtra("download", new DownloadBean(bean));
		intent.setAction(ActionConstants.DOWNLOAD_ACTION) ;
		mContext.sendBroadcast(intent);
	}
    
	/**
	 * Always reports itself focused, so TextView keeps the marquee running without real focus;
	 * used for the introduction and version rows.
	 */
	public class AlwaysMarqueeTextView extends TextView {
            public AlwaysMarqueeTextView(Context context) {
                super(context);
            }

            @Override
            public boolean isFocused() {
                return true;
            }
    }

}
