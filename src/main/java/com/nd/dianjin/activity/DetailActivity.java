/*
 * Shows one app's detail screen. onCreate builds a DetailView from the style extra, sets the
 * orientation, binds the AppInfo passed as "detail", registers the view's progress bar with
 * DownloadReceiver and sends a detail request answered through a DetailResponseListener. onResume
 * refreshes the install state each time the screen returns, and onDestroy removes the listener by
 * the same tag and clears the receiver's live flag. Clicks either expand or collapse the
 * description or close the screen with RESULT_OK.
 */
package com.nd.dianjin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.nd.dianjin.appdownload.DownloadReceiver;
import com.nd.dianjin.other.AppInfo;
import com.nd.dianjin.other.DensityUtil;
import com.nd.dianjin.other.DetailRequest;
import com.nd.dianjin.other.DetailResponseListener;
import com.nd.dianjin.other.ImageDownloader;
import com.nd.dianjin.other.Logger;
import com.nd.dianjin.other.PackageInstaller;
import com.nd.dianjin.other.RequestHelper;

public class DetailActivity extends Activity implements View.OnClickListener {
	private DetailView detailView;
	private AppInfo appInfo;
	private ImageDownloader imageDownloader;
	private String logTag = "DetailActivity";
	
	/**
	 * Static accessors on an activity instance; imageDownloader stays null until onCreate has
	 * passed bindAppInfo.
	 */
	public static DetailView getDetailView(DetailActivity activity) {
		return activity.detailView;
	}

	public static ImageDownloader getImageDownloader(DetailActivity activity) {
		return activity.imageDownloader;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Missing extras default to 0: style 0, and orientation 0, which applyOrientation treats
		// as landscape.
		detailView = new DetailView(this, getIntent().getIntExtra("style", 0));
		setContentView(detailView);
		applyOrientation(getIntent().getIntExtra("oriention",
				0));
		// The "detail" extra must hold an AppInfo; if it is absent, bindAppInfo and the lines
		// after it fail on null.
		appInfo = (AppInfo) getIntent().getSerializableExtra("detail");
		bindAppInfo();
		// Registered under logTag, the same key onDestroy uses to remove it.
		DownloadReceiver.getInstance().addProgressListener(detailView.getDownloadProgress(),appInfo.getDownloadUrl(), logTag);
		imageDownloader = ImageDownloader.getInstance(this, "dianjin_default_img.png");
		requestAppDetail(this, appInfo.getId());
		// Raised only after the listener is in place; onDestroy lowers it again.
		DownloadReceiver.getInstance().isDetailActivityLive = true;
	}

	@Override
	protected void onDestroy() {
		DownloadReceiver.getInstance().removeProgressListener(logTag);
		DownloadReceiver.getInstance().isDetailActivityLive = false;
		super.onDestroy();
	};

	private void bindAppInfo() {
		detailView.nameText.setText(appInfo.getName());
		
		detailView.expandButton.setOnClickListener(this);
		String fileSize = DensityUtil.formatFileSize(this, appInfo.getSize());
		detailView.versionText.setText(String.format("%s | %s", appInfo.getVersion(),fileSize));
		detailView.screenshotIndicator.setCount(detailView.screenshotGallery.getCount());
		detailView.updateAppState(appInfo);
		detailView.getActionBar().downloadProgressBar.setTotalFileSize(appInfo.getSize());
		detailView.backButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		// Runs each time the activity comes to the front: clears the pending app, asks
		// PackageInstaller to refresh appInfo, then redraws its state.
		PackageInstaller.pendingApp=null;
		PackageInstaller.refreshAppState(this,appInfo);
		detailView.updateAppState(appInfo);
		super.onResume();
	}

	private <T> void requestAppDetail(Context context, int id) {
		Logger.debug(logTag, "request方法");
		
		// Detail request with action code 2008 and request type 2 for the given app id; the
		// response listener gets this activity.
		DetailRequest req = new DetailRequest(this);
		req.setActionCode((short) 2008);
		req.setRequestType((byte)2);
		req.setAppId(id);
		
		RequestHelper rh=new RequestHelper();
		rh.send(context,req,new DetailResponseListener(this));
	}
	
	@Override
	public void onClick(View v) {
		// bindAppInfo routes expandButton and backButton here, and the branch is chosen by id, so
		// those views must carry 300011 and 300007. For example, a visible short description
		// switches to the full one and the label turns to "-收缩".
		switch (v.getId()) {
		case 300011:
			if (detailView.shortDescription.getVisibility() == View.VISIBLE) {
				detailView.shortDescription.setVisibility(View.GONE);
				detailView.fullDescription.setVisibility(View.VISIBLE);
				detailView.expandButton.setText("-收缩");
			} else {
				detailView.shortDescription.setVisibility(View.VISIBLE);
				detailView.fullDescription.setVisibility(View.GONE);
				detailView.expandButton.setText("+展开");
			}
			break;
		case 300007:
			setResult(RESULT_OK, new Intent());
			finish();
			break;
		default:
			break;
		}
	}
	
	// 0 横屏，1 竖屏，其他随传感器
	private void applyOrientation(int oriention) {
		if (oriention == 0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (oriention == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}

	}
}
