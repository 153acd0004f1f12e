// Stand-in for the ad SDK's screenshot gallery adapter: one image per screenshot address.
package com.nd.dianjin.other;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

public class ScreenshotAdapter extends BaseAdapter {

	private final Context context;
	private final String[] urls;

	public ScreenshotAdapter(Context context, String[] urls) {
		this.context = context;
		this.urls = urls;
	}

	@Override
	public int getCount() {
		return urls.length;
	}

	@Override
	public Object getItem(int position) {
		return urls[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view = new ImageView(context);
		view.setLayoutParams(new Gallery.LayoutParams(DensityUtil.dip2px(context, 120), DensityUtil.dip2px(context, 180)));
		ImageDownloader.getInstance(context, "dianjin_default_img.png").loadImage(urls[position], view);
		return view;
	}
}
