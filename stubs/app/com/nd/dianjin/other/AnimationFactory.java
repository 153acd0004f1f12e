// Stand-in for the ad SDK's banner transitions.
package com.nd.dianjin.other;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationFactory {

	private static final int SELF = Animation.RELATIVE_TO_SELF;

	private static AnimationSet set(Animation... parts) {
		AnimationSet set = new AnimationSet(true);
		for (Animation part : parts) {
			set.addAnimation(part);
		}
		set.setDuration(500);
		return set;
	}

	public static AnimationSet fadeIn(Context context) {
		return set(new AlphaAnimation(0f, 1f));
	}

	public static AnimationSet fadeOut(Context context) {
		return set(new AlphaAnimation(1f, 0f));
	}

	public static AnimationSet hyperspaceIn(Context context) {
		return set(new ScaleAnimation(0f, 1f, 0f, 1f, SELF, 0.5f, SELF, 0.5f), new AlphaAnimation(0f, 1f));
	}

	public static AnimationSet hyperspaceOut(Context context) {
		return set(new ScaleAnimation(1f, 1.4f, 1f, 1.4f, SELF, 0.5f, SELF, 0.5f), new AlphaAnimation(1f, 0f));
	}

	public static AnimationSet pushLeftIn(Context context) {
		return set(new TranslateAnimation(SELF, 1f, SELF, 0f, SELF, 0f, SELF, 0f));
	}

	public static AnimationSet pushLeftOut(Context context) {
		return set(new TranslateAnimation(SELF, 0f, SELF, -1f, SELF, 0f, SELF, 0f));
	}

	public static AnimationSet pushUpIn(Context context) {
		return set(new TranslateAnimation(SELF, 0f, SELF, 0f, SELF, 1f, SELF, 0f));
	}

	public static AnimationSet pushUpOut(Context context) {
		return set(new TranslateAnimation(SELF, 0f, SELF, 0f, SELF, 0f, SELF, -1f));
	}
}
