/*
 * Handles a tap on a banner by removing any queued message 1 from the banner's handler and
 * starting the download of the app the banner shows.
 */
package com.nd.dianjin.other;

import android.view.View;

import com.nd.dianjin.activity.BannerView;

public class BannerClickListener implements View.OnClickListener {

	final BannerView bannerView;

	public BannerClickListener(BannerView bannerView) {
		super();
		this.bannerView = bannerView;
	}

	@Override
	public void onClick(View v) {
		bannerView.mHandler.removeMessages(1);
		Logger.debug("download", "Banner中的onclick");
		bannerView.downloaderApp(bannerView.mAppInfo);
        
	}


}
