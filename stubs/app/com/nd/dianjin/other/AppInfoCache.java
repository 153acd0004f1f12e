// Stand-in for the ad SDK's offer cache: the offers received so far, per list type (0 all, 1 software, 2 games).
package com.nd.dianjin.other;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppInfoCache {

	public static List<AppInfo> allApps = new ArrayList<AppInfo>();
	public static List<AppInfo> softwareApps = new ArrayList<AppInfo>();
	public static List<AppInfo> gameApps = new ArrayList<AppInfo>();
	public static Map<Integer, Integer> totalSizes = new HashMap<Integer, Integer>();

	static List<AppInfo> list(int type) {
		return type == 1 ? softwareApps : type == 2 ? gameApps : allApps;
	}

	/** The cached offer with this package name, or null. */
	public static AppInfo findByPackage(String packageName) {
		for (int type = 0; type < 3; type++) {
			for (AppInfo info : list(type)) {
				if (info.getPackageName().equals(packageName)) {
					return info;
				}
			}
		}
		return null;
	}
}
