// Stand-in for the ad SDK's download manager: keeps the downloads started, by download address, with their state.
package com.nd.dianjin.other;

import java.util.HashMap;
import java.util.Map;

public class DownloadManager {

	private static final DownloadManager instance = new DownloadManager();
	private final Map<String, DownloadBean> downloads = new HashMap<String, DownloadBean>();

	public static DownloadManager getInstance() {
		return instance;
	}

	public void addDownloadBean(DownloadBean bean) {
		downloads.put(bean.getAppBean().getDownloadUrl(), bean);
	}

	/** Sets the state of the download at this address; null when no such download was started. */
	DownloadBean setState(String url, AppInfo.InstallState state) {
		DownloadBean bean = downloads.get(url);
		if (bean != null) {
			bean.getAppBean().setAppInstallState(state);
		}
		return bean;
	}

	void clear() {
		downloads.clear();
	}
}
