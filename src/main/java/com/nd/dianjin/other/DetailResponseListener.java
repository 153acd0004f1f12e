/*
 * Fills a DetailActivity's detail view from a successful app detail reply: the icon, download
 * count, update time, screenshots and description. Any other code, or a null AppInfo, leaves the
 * view unchanged.
 */
package com.nd.dianjin.other;

import android.text.Html;
import android.view.View;

import com.nd.dianjin.activity.DetailActivity;
import com.nd.dianjin.webservice.WebServiceListener;

import java.text.DecimalFormat;

public class DetailResponseListener extends WebServiceListener {


	final DetailActivity activity;

	public DetailResponseListener(DetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onResponse(int responseCode, Object object) {
		
		Logger.debug("DebugActivity", "request方法取到返回值了++responsecode=" + responseCode);
		
		if (responseCode == 0) {
			AppInfo detailAppInfo = (AppInfo) object;
			if (detailAppInfo != null) {
				DetailActivity.getImageDownloader(activity).download(detailAppInfo.getIconUrl(),
						DetailActivity.getDetailView(activity).iconView);
				// This uses the default locale's format with groups of three digits. In a locale
				// that groups with commas, 1234567 shows as 1,234,567.
				DecimalFormat dformat = (DecimalFormat) DecimalFormat.getInstance();
				dformat.setGroupingSize(3);
				DetailActivity.getDetailView(activity).downloadTimesText.setText(dformat.format(detailAppInfo
						.getDownloadTimes()));
				DetailActivity.getDetailView(activity).updateTimeText.setText(detailAppInfo
						.getUpdateTime());

				// The URL list is copied into an array of its own size for the adapter, and the
				// page indicator later gets the same count.
				String[] screenshotUrls = new String[detailAppInfo.getScreenshotshotsUrl()
						.size()];
				screenshotUrls = detailAppInfo.getScreenshotshotsUrl()
						.toArray(screenshotUrls);
				ScreenshotAdapter screenshotAdapter = new ScreenshotAdapter(activity, screenshotUrls);
				DetailActivity.getDetailView(activity).screenshotGallery.setAdapter(screenshotAdapter);

				DetailActivity.getDetailView(activity).briefDescText.setText(Html.fromHtml(detailAppInfo
						.getDesc()));
				DetailActivity.getDetailView(activity).fullDescText.setText(Html.fromHtml(detailAppInfo
						.getDesc()));
				// The length is taken on the raw HTML text. Under 80 characters, the full text
				// shows alone. Otherwise the brief text shows with the expand button, and the full
				// text is hidden.
				if (detailAppInfo.getDesc().length() < 80) {
					DetailActivity.getDetailView(activity).expandButton.setVisibility(View.GONE);
					DetailActivity.getDetailView(activity).briefDescText.setVisibility(View.GONE);
					DetailActivity.getDetailView(activity).fullDescText.setVisibility(View.VISIBLE);
				} else {
					DetailActivity.getDetailView(activity).expandButton.setVisibility(View.VISIBLE);
					DetailActivity.getDetailView(activity).briefDescText.setVisibility(View.VISIBLE);
					DetailActivity.getDetailView(activity).fullDescText.setVisibility(View.GONE);
				}
				DetailActivity.getDetailView(activity).pageIndicator.setCount(detailAppInfo
						.getScreenshotshotsUrl().size());

			}
		}
	}
}
