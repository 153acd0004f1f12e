/*
 * Returns a device identifier: the telephony device id, or ANDROID_ID when that is missing, empty
 * or throws, or else an empty string, cut to its first 32 characters.
 */
package com.soltavan.common.func;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class SystemFunc {

	/**
	 * 手机串号(IMEI), 取不到时用ANDROID_ID; 不为null, 最长32字节
	 */
	public static String GetPhoneIMEI(Context context) {
		String strID = null;
		try {
			// Any exception here, including a missing permission, is swallowed so that the
			// ANDROID_ID fallback still runs.
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			strID = tm.getDeviceId();
		} catch (Exception e) {
		}
		if (strID == null || strID.length() == 0)
			strID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (strID == null)
			strID = "";
		return strID.length() > 32 ? strID.substring(0, 32) : strID;
	}
}
