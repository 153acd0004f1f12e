/*
 * Handles the reply to a banner's app list request. On success it reloads the installed package
 * list and caches the total size under the banner's request type. On any code it clears the wait
 * flag and runs the rotation handler at once.
 */
package com.nd.dianjin.other;

import com.nd.dianjin.OfferBanner;
import com.nd.dianjin.webservice.WebServiceListener;

public class BannerRequestListener extends WebServiceListener<Integer> {
	
	final OfferBanner banner;
	public BannerRequestListener(OfferBanner banner) {
		this.banner = banner;
	}

	@Override
	public void onResponse(int responseCode, Integer totalSize) {
		handleAppInfoResult(responseCode, totalSize);
	}

	public void handleAppInfoResult(int responseCode,Integer totalSize) {
		
		if (responseCode == 0) {
			PackageInstaller.loadInstalledPackages(banner.mContext);
			AppInfoCache.totalSizes.put(banner.mRequestType, totalSize);
			
			Logger.debug(banner.TAG, "mRequestType =" + banner.mRequestType);
			Logger.debug(banner.TAG, "requestAppInfoFromNetwork从服务器取得返回值了TOTAL_SIZE="
					+ AppInfoCache.totalSizes.get(banner.mRequestType));
		}

		banner.requestWaitFlag = false;
		// Removing message 1 first keeps only one of them queued.
		banner.handler.removeMessages(1);
		banner.handler.sendEmptyMessage(1);

	}

}
