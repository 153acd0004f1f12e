// Stand-in for the ad SDK's download record: the offered app being downloaded.
package com.nd.dianjin.other;

import java.io.Serializable;

public class DownloadBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private final AppInfo appBean;

	public DownloadBean(AppInfo appBean) {
		this.appBean = appBean;
	}

	public AppInfo getAppBean() {
		return appBean;
	}
}
