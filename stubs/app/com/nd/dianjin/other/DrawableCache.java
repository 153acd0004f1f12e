// Stand-in for the ad SDK's bundled images: loaded by file name from the app's assets; null when absent.
package com.nd.dianjin.other;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.nd.dianjin.OfferBanner.BackgroundStyle;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class DrawableCache {

	public static Map<BackgroundStyle, String> backgroundDrawables = new HashMap<BackgroundStyle, String>();

	static {
		backgroundDrawables.put(BackgroundStyle.BLUE, "dianjin_backnavigationbg.png");
		backgroundDrawables.put(BackgroundStyle.BROWN, "dianjin_navbar_brown.png");
		backgroundDrawables.put(BackgroundStyle.PINK, "dianjin_navbar_pink.png");
		backgroundDrawables.put(BackgroundStyle.ORANGE, "dianjin_navbar_orange.png");
	}

	public static Drawable getDrawable(Context context, String name) {
		if (name == null) {
			return null;
		}
		try {
			InputStream in = context.getAssets().open(name);
			Drawable drawable = Drawable.createFromStream(in, name);
			in.close();
			return drawable;
		} catch (Exception e) {
			return null;
		}
	}
}
