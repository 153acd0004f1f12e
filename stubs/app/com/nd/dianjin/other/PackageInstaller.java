// Stand-in for the ad SDK's installer: installed-package checks through PackageManager and the APK install intent.
package com.nd.dianjin.other;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;

public class PackageInstaller {

	public static String pendingApkPath;
	public static AppInfo pendingApp;

	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isInstalled(Context context, String packageName) {
		return packageName != null && isPackageInstalled(context, packageName);
	}

	public static void refreshAppState(Context context, AppInfo info) {
		if (isInstalled(context, info.getPackageName())) {
			info.setAppInstallState(AppInfo.InstallState.APP_INSTALLED);
		} else if (info.getAppInstallState() == AppInfo.InstallState.APP_INSTALLED) {
			info.setAppInstallState(AppInfo.InstallState.APP_NOT_INSTALLED);
		}
	}

	/** Marks the cached offers that are installed. */
	public static void loadInstalledPackages(Context context) {
		for (int type = 0; type < 3; type++) {
			for (AppInfo info : AppInfoCache.list(type)) {
				refreshAppState(context, info);
			}
		}
	}

	/** Opens the system installer on the downloaded APK of this address; false when there is none. */
	public static boolean installApk(Context context, String downloadUrl) {
		File apk = new File(context.getCacheDir(), Uri.parse(downloadUrl).getLastPathSegment());
		if (!apk.exists()) {
			return false;
		}
		pendingApkPath = apk.getPath();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}

	public static void handleInstallFailure(Context context) {
		Toast.makeText(context, "安装失败", Toast.LENGTH_SHORT).show();
	}
}
