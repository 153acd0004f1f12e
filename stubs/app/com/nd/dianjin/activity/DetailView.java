// Stand-in for the ad SDK's offer detail screen: plain views built in code.
package com.nd.dianjin.activity;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.dianjin.OfferBanner.BackgroundStyle;
import com.nd.dianjin.customcontrol.DownloadProgressBar;
import com.nd.dianjin.other.AppInfo;
import com.nd.dianjin.other.DensityUtil;

public class DetailView extends LinearLayout {

	/** Title colours by OfferWallStyle ordinal: BLUE, BROWN, PINK, ORANGE. */
	private static final int[] STYLE_COLORS = { 0xFF1673B1, 0xFF7A5230, 0xFFE0609A, 0xFFF08A24 };
	private static final String[] STATE_TEXTS = { "未安装", "已安装", "可升级", "已暂停", "下载中", "下载完成" };

	public Button backButton;
	public TextView nameText;
	public ImageView iconView;
	public TextView versionText;
	public TextView downloadTimesText;
	public TextView updateTimeText;
	public Gallery screenshotGallery;
	/** One indicator under two names. */
	public PageIndicator screenshotIndicator;
	public PageIndicator pageIndicator;
	/** The short and the full description, each under two names. */
	public TextView briefDescText;
	public TextView shortDescription;
	public TextView fullDescText;
	public TextView fullDescription;
	public Button expandButton;
	private final DownloadBar actionBar;

	public DetailView(Context context, int style) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);

		LinearLayout title = new LinearLayout(context);
		title.setBackgroundColor(STYLE_COLORS[style % STYLE_COLORS.length]);
		title.setGravity(Gravity.CENTER_VERTICAL);
		backButton = new Button(context);
		backButton.setId(300007);
		backButton.setText("返回");
		title.addView(backButton);
		nameText = text(context, 18);
		nameText.setTextColor(Color.WHITE);
		title.addView(nameText);
		addView(title);

		LinearLayout head = new LinearLayout(context);
		iconView = new ImageView(context);
		int size = DensityUtil.dip2px(context, 56);
		head.addView(iconView, new LayoutParams(size, size));
		LinearLayout facts = new LinearLayout(context);
		facts.setOrientation(VERTICAL);
		versionText = text(context, 14);
		downloadTimesText = text(context, 14);
		updateTimeText = text(context, 14);
		facts.addView(versionText);
		facts.addView(downloadTimesText);
		facts.addView(updateTimeText);
		head.addView(facts);
		addView(head);

		actionBar = new DownloadBar(context);
		addView(actionBar);

		screenshotGallery = new Gallery(context);
		addView(screenshotGallery, new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 180)));
		screenshotIndicator = pageIndicator = new PageIndicator(context);
		addView(pageIndicator);

		briefDescText = shortDescription = text(context, 14);
		briefDescText.setMaxLines(3);
		briefDescText.setEllipsize(TextUtils.TruncateAt.END);
		fullDescText = fullDescription = text(context, 14);
		fullDescText.setVisibility(GONE);
		addView(briefDescText);
		addView(fullDescText);
		expandButton = new Button(context);
		expandButton.setId(300011);
		expandButton.setText("+展开");
		addView(expandButton);
	}

	private static TextView text(Context context, float size) {
		TextView view = new TextView(context);
		view.setTextSize(size);
		view.setTextColor(Color.DKGRAY);
		return view;
	}

	public DownloadBar getActionBar() {
		return actionBar;
	}

	public DownloadProgressBar getDownloadProgress() {
		return actionBar.downloadProgressBar;
	}

	public void updateAppState(AppInfo info) {
		actionBar.stateText.setText(STATE_TEXTS[info.getAppInstallState().ordinal()]);
		actionBar.downloadProgressBar.bindAppInfo(info);
	}

	/** The install state and the download progress of the offer. */
	public class DownloadBar extends LinearLayout {

		public TextView stateText;
		public DownloadProgressBar downloadProgressBar;

		DownloadBar(Context context) {
			super(context);
			stateText = text(context, 14);
			addView(stateText);
			downloadProgressBar = new DownloadProgressBar(context, BackgroundStyle.BLUE);
			addView(downloadProgressBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

	/** One dot per screenshot. */
	public class PageIndicator extends TextView {

		PageIndicator(Context context) {
			super(context);
			setGravity(Gravity.CENTER_HORIZONTAL);
		}

		public void setCount(int count) {
			setText(TextUtils.join(" ", java.util.Collections.nCopies(count, "●")));
		}
	}
}
