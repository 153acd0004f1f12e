// Stand-in for the ad SDK's image loader: with no network here, an image view shows the loader's default image.
package com.nd.dianjin.other;

import android.content.Context;
import android.widget.ImageView;

public class ImageDownloader {

	private final Context context;
	private final String defaultImage;

	private ImageDownloader(Context context, String defaultImage) {
		this.context = context;
		this.defaultImage = defaultImage;
	}

	public static ImageDownloader getInstance(Context context, String defaultImage) {
		return new ImageDownloader(context, defaultImage);
	}

	public static ImageDownloader getLoader(Context context, String defaultImage) {
		return getInstance(context, defaultImage);
	}

	public void loadImage(String url, ImageView view) {
		view.setImageDrawable(DrawableCache.getDrawable(context, defaultImage));
	}

	public void display(String url, ImageView view) {
		loadImage(url, view);
	}

	public void download(String url, ImageView view) {
		loadImage(url, view);
	}
}
