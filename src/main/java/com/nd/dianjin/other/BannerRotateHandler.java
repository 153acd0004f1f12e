/*
 * Shows the next banner entry on each message and schedules the following one through the banner
 * timer. START_INDEX walks over the cached list for the banner's request type.
 */
package com.nd.dianjin.other;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.nd.dianjin.OfferBanner;
import com.nd.dianjin.activity.BannerView;
import com.nd.dianjin.appdownload.DownloadReceiver;

public class BannerRotateHandler extends Handler {

	final OfferBanner banner;

	public BannerRotateHandler(OfferBanner banner) {
		super();
		this.banner = banner;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
	   		
		int TOTAL_SIZE = banner.getTotalNum(banner.mRequestType);
		
		// An index above a known total wraps to 0 and waits a full interval. An index equal to the
		// total, or a total of -1, fetches more. For example, a total of 5 at index 5 fetches.
		if (banner.START_INDEX >= TOTAL_SIZE) {
			if ((banner.START_INDEX > TOTAL_SIZE) && (TOTAL_SIZE != -1)) {
				banner.START_INDEX = 0;
				banner.startTimer(banner.refreshInterval);
			} else {
				Logger.debug(banner.TAG, "sendRequestOnlyOnce");
				banner.sendRequestOnlyOnce();
			}
			return;
		}
		AppInfo currentAppInfo = null;
		if (TOTAL_SIZE > 0) {
			currentAppInfo = banner.getAppBean(banner.mRequestType);
		}

		// Installed apps are skipped. Timer 0 moves straight to the next entry, while a wrap waits
		// a full interval.
		if (PackageInstaller.isInstalled(banner.getContext(), currentAppInfo.getPackageName())) {
			if (++banner.START_INDEX >= TOTAL_SIZE) {
				banner.START_INDEX = 0;
				banner.startTimer(banner.refreshInterval);
			} else {
				banner.startTimer(0);
			}
		} else {
			// The banner's context must be an Activity, or this cast throws.
			Activity act = (Activity) banner.mContext;
			DownloadReceiver.getInstance()
					.setActivityName(act.getClass().getName());

			// The view not currently on screen receives the entry before showNext brings it in.
			BannerView view = banner.viewAnimator
					.getCurrentView() != banner.bannerViewForeground ? banner.bannerViewForeground
					: banner.bannerViewBackground;
			view.addAppInfo(currentAppInfo, banner.colorConfig);
			banner.registerShowView(view);

			banner.viewAnimator.showNext();
			
			Logger.debug(banner.TAG, "showNext方法调用");
		
			if (++banner.START_INDEX >= TOTAL_SIZE)
				banner.START_INDEX = 0;

			banner.startTimer(banner.refreshInterval);
		}
	}

}
