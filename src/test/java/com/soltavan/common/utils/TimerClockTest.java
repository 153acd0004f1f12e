/*
 * A Robolectric test that feeds remaining-time values to the clock view, draws it natively into a
 * 48x48 bitmap and checks digit colours at fixed points. One digit sits at the centre; two digits
 * sit left and right of it. The value 120 produces the same colour in both digit slots.
 */
package com.soltavan.common.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimerClockTest {

	@Test
	public void clockDrawsTheRemainingSeconds() {
		TimerClock clock = new TimerClock(RuntimeEnvironment.getApplication());

		clock.onTimerMessage(7, 1);		// one digit, centred on the 48x48 face
		Bitmap bmp = draw(clock);
		assertEquals(Color.rgb(128, 0, 255), bmp.getPixel(24, 24));
		assertEquals(Color.rgb(255, 220, 0), bmp.getPixel(8, 24));

		clock.onTimerMessage(25, 1);	// tens left of the centre, units right of it
		bmp = draw(clock);
		assertEquals(Color.rgb(0, 0, 255), bmp.getPixel(18, 24));
		assertEquals(Color.rgb(128, 64, 0), bmp.getPixel(30, 24));

		clock.onTimerMessage(120, 1);	// two digits at most
		bmp = draw(clock);
		assertEquals(Color.rgb(96, 96, 96), bmp.getPixel(18, 24));
		assertEquals(Color.rgb(96, 96, 96), bmp.getPixel(30, 24));
	}

	/**
	 * The clock is drawn straight into a bitmap the size of its face, with no layout pass, so the
	 * expected points are counted from its top left.
	 */
	private static Bitmap draw(TimerClock clock) {
		Bitmap bmp = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		clock.draw(new Canvas(bmp));
		return bmp;
	}
}
