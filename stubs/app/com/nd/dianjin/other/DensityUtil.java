// Stand-in for the ad SDK's size helpers.
package com.nd.dianjin.other;

import android.content.Context;
import android.text.format.Formatter;

public class DensityUtil {

	public static int dip2px(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static String formatFileSize(Context context, long size) {
		return Formatter.formatFileSize(context, size);
	}
}
