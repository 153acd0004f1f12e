// Stand-in for the ad SDK's offered-app record, read from the ad service's JSON.
package com.nd.dianjin.other;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public static enum InstallState {
		APP_NOT_INSTALLED, APP_INSTALLED, APP_CAN_UPDATE, APP_DOWNLOAD_PAUSE, APP_DOWNLOADING, APP_DOWNLOADED_NOT_INSTALL
	}

	private int id;
	private String name;
	private String version;
	private long size;
	private String desc;
	private String iconUrl;
	private String downloadUrl;
	private String packageName;
	private long downloadTimes;
	private String updateTime;
	private List<String> screenshots = new ArrayList<String>();
	private int progress;
	private InstallState installState = InstallState.APP_NOT_INSTALLED;

	public AppInfo() {
	}

	public static AppInfo parseResponseCode(JSONObject json) throws JSONException {
		AppInfo info = new AppInfo();
		info.id = json.getInt("id");
		info.name = json.getString("name");
		info.version = json.optString("version");
		info.size = json.optLong("size");
		info.desc = json.optString("desc");
		info.iconUrl = json.optString("icon_url");
		info.downloadUrl = json.optString("download_url");
		info.packageName = json.optString("package_name");
		info.downloadTimes = json.optLong("download_times");
		info.updateTime = json.optString("update_time");
		JSONArray shots = json.optJSONArray("screenshots");
		for (int i = 0; shots != null && i < shots.length(); i++) {
			info.screenshots.add(shots.getString(i));
		}
		return info;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public long getSize() {
		return size;
	}

	public String getDesc() {
		return desc;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getPackageName() {
		return packageName;
	}

	public long getDownloadTimes() {
		return downloadTimes;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public List<String> getScreenshotshotsUrl() {
		return screenshots;
	}

	public int getProgress() {
		return progress;
	}

	public InstallState getAppInstallState() {
		return installState;
	}

	void setAppInstallState(InstallState installState) {
		this.installState = installState;
	}
}
