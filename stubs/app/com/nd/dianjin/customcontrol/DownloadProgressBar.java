// Stand-in for the ad SDK's download progress bar: a horizontal bar (0-100) with "progress% / file size" on it.
package com.nd.dianjin.customcontrol;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.format.Formatter;
import android.widget.ProgressBar;

import com.nd.dianjin.OfferBanner.BackgroundStyle;
import com.nd.dianjin.other.AppInfo;

public class DownloadProgressBar extends ProgressBar {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private long totalFileSize;

	public DownloadProgressBar(Context context, BackgroundStyle style) {
		super(context, null, android.R.attr.progressBarStyleHorizontal);
		setMax(100);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(10 * context.getResources().getDisplayMetrics().density);
	}

	public void setTotalFileSize(long totalFileSize) {
		this.totalFileSize = totalFileSize;
	}

	public void bindAppInfo(AppInfo info) {
		setProgress(info.getProgress());
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		String text = getProgress() + "% / " + Formatter.formatFileSize(getContext(), totalFileSize);
		canvas.drawText(text, getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
	}
}
