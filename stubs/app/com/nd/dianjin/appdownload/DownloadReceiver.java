// Stand-in for the ad SDK's download receiver: passes each download notice to the views registered for that download.
package com.nd.dianjin.appdownload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.nd.dianjin.activity.BannerView;
import com.nd.dianjin.customcontrol.DownloadProgressBar;
import com.nd.dianjin.other.AppInfo;
import com.nd.dianjin.other.DownloadBean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DownloadReceiver extends BroadcastReceiver {

	/** Set by AdManager.init() to the host package name. */
	public static String DOWNLOAD_ACTION;
	private static final DownloadReceiver instance = new DownloadReceiver();

	public boolean isDetailActivityLive = false;
	private String activityName;
	/** view -> {download address (null: not yet known), activity name} */
	private final Map<View, String[]> views = new HashMap<View, String[]>();

	public static DownloadReceiver getInstance() {
		return instance;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public void register(View view) {
		if (!views.containsKey(view)) {
			views.put(view, new String[] { null, activityName });
		}
	}

	public void register(View view, String downloadUrl, String activityName) {
		views.put(view, new String[] { downloadUrl, activityName });
	}

	public void unregister(String activityName) {
		for (Iterator<String[]> it = views.values().iterator(); it.hasNext();) {
			if (activityName.equals(it.next()[1])) {
				it.remove();
			}
		}
	}

	public void addProgressListener(View view, String downloadUrl, String tag) {
		register(view, downloadUrl, tag);
	}

	public void removeProgressListener(String tag) {
		unregister(tag);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		DownloadBean bean = (DownloadBean) intent.getSerializableExtra("download");
		if (bean == null) {
			return;
		}
		AppInfo info = bean.getAppBean();
		for (Map.Entry<View, String[]> entry : views.entrySet()) {
			if (!info.getDownloadUrl().equals(entry.getValue()[0])) {
				continue;
			}
			if (entry.getKey() instanceof BannerView) {
				((BannerView) entry.getKey()).updateAppState(info);
			} else if (entry.getKey() instanceof DownloadProgressBar) {
				((DownloadProgressBar) entry.getKey()).bindAppInfo(info);
			}
		}
	}
}
