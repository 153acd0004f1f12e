// Stand-in for the ad SDK's ad manager: download names, banner pause flags, and the stand-in download (state only: nothing is fetched).
package com.nd.dianjin.other;

import android.content.Context;
import android.content.Intent;

import com.nd.dianjin.appdownload.DownloadReceiver;

public class AdManager {

	public static boolean bannerPaused = false;
	public static boolean isPaused = false;
	public static int currentAppId;

	public static void init() {
		ActionConstants.ACTION_DOWNLOAD = ActionConstants.packageName;
		ActionConstants.DOWNLOAD_ACTION = ActionConstants.packageName;
		DownloadReceiver.DOWNLOAD_ACTION = ActionConstants.packageName;
	}

	public static void release(Context context) {
		DownloadManager.getInstance().clear();
	}

	/**
	 * Only records the state as downloading; the SDK's own method also fetches the file.
	 */
	public static void startDownload(Context context, String url, String name) {
		DownloadManager.getInstance().setState(url, AppInfo.InstallState.APP_DOWNLOADING);
	}

	public static void resumeDownload(Context context, String url) {
		DownloadManager.getInstance().setState(url, AppInfo.InstallState.APP_DOWNLOADING);
	}

	/** The callers announce a start or resume themselves; a pause is announced here. */
	public static void pauseDownload(Context context, String url) {
		DownloadBean bean = DownloadManager.getInstance().setState(url, AppInfo.InstallState.APP_DOWNLOAD_PAUSE);
		if (bean != null) {
			context.sendBroadcast(new Intent(DownloadReceiver.DOWNLOAD_ACTION).putExtra("download", bean));
		}
	}
}
