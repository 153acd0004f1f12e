/*
 * Reacts to broadcasts for an OfferBanner. A download broadcast shows the app from its
 * DownloadBean extra, when present, and stops the banner timer. A user-present broadcast restarts
 * the timer only while the banner is visible and ads are not paused.
 */
package com.nd.dianjin.other;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nd.dianjin.OfferBanner;

public class BannerReceiver extends BroadcastReceiver {

	final OfferBanner banner;

	public BannerReceiver(OfferBanner banner) {
		super();
		this.banner = banner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		if (ActionConstants.ACTION_DOWNLOAD.equals(action)) {
			DownloadBean intentDownloadBean = (DownloadBean) intent
					.getSerializableExtra("download");
            
			if (intentDownloadBean != null) {
				
				AppInfo currentAppInfo = intentDownloadBean.getAppBean();
				
				if (currentAppInfo != null) {				    
					banner.downLoadInfoShow(currentAppInfo);
				}
			}
			// The timer stops even when the extra or its app is missing.
			banner.cannelTimer();
		} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
			if (banner.isBannerViewVisible && !AdManager.isPaused) {
				banner.startTimer(banner.refreshInterval);
			}
		}
	}

	
	

}
