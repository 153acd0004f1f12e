// Stand-in for the ad SDK's shared names; the download actions are set at run time by AdManager.init().
package com.nd.dianjin.other;

public class ActionConstants {

	public static String packageName;
	public static String favoritePath;
	/** Both download names are the host package name (set by AdManager.init), so one broadcast reaches every download listener. */
	public static String ACTION_DOWNLOAD;
	public static String DOWNLOAD_ACTION;
}
