// Stand-in for the ad SDK's banner colour settings.
package com.nd.dianjin.utility;

import android.graphics.Color;

import com.nd.dianjin.OfferBanner.BackgroundStyle;

public class BannerColorConfig {

	private int backgroundColor = 0xFF1673B1;
	private int nameColor = Color.WHITE;
	private int detailColor = 0xFFFFFF66;
	private int appVersionColor = Color.WHITE;
	private BackgroundStyle backgroundStyle;

	public BannerColorConfig() {
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public int getNameColor() {
		return nameColor;
	}

	public void setNameColor(int nameColor) {
		this.nameColor = nameColor;
	}

	public int getDetailColor() {
		return detailColor;
	}

	public void setDetailColor(int detailColor) {
		this.detailColor = detailColor;
	}

	public int getAppVersionColor() {
		return appVersionColor;
	}

	public void setAppVersionColor(int appVersionColor) {
		this.appVersionColor = appVersionColor;
	}

	public BackgroundStyle getBackgroundStyle() {
		return backgroundStyle;
	}

	public void setBackgroundStyle(BackgroundStyle backgroundStyle) {
		this.backgroundStyle = backgroundStyle;
	}
}
