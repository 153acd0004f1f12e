/*
 * Robolectric tests for the card hand view, drawn with the native graphics mode so that real
 * pixels can be read back. Each test places a CardControl in a RelativeLayout and sets its
 * spacing, position and card bytes, then checks the layout parameters the control writes into
 * itself. The first test renders the hand through `draw()` and checks colours at chosen pixels. It
 * then feeds `touch()` gestures and checks which cards end up shot. The second test runs at hdpi
 * and checks that a crowded hand widens the gap under the finger, and that the gap returns once
 * the main looper is advanced past the last touch.
 */
package com.soltavan.common.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardControlTest {

	@Test
	public void handIsLaidOutDrawnAndSelectedByTapAndDrag() {
		Context ctx = RuntimeEnvironment.getApplication();
		RelativeLayout table = new RelativeLayout(ctx);
		CardControl hand = new CardControl(ctx, CardControl.LARGE);
		table.addView(hand);
		hand.setHspace(20);
		hand.setCardPosition(10, 5, CardControl.LEFT);
		// diamond A, club K, heart 10, small joker, big joker
		hand.setCardData(new byte[] { 0x01, 0x1D, 0x2A, 78, 79 }, 5);

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) hand.getLayoutParams();
		// Five cards take the 40 px width of one card plus four gaps of 20, so 40 + 80 = 120. The
		// extra 10 px of height match the 10 px that a shot card is drawn above the others.
		assertEquals(40 + 4 * 20, lp.width);
		assertEquals(56 + 10, lp.height);
		assertEquals(10, lp.leftMargin);
		assertEquals(5, lp.topMargin);

		Bitmap bmp = draw(table, hand);
		assertEquals(Color.rgb(200, 0, 0), bmp.getPixel(1, 10));	// rank bar of the ace: 1 px, red
		assertEquals(Color.WHITE, bmp.getPixel(5, 10));
		assertEquals(Color.rgb(255, 128, 0), bmp.getPixel(8, 30));	// suit 0
		assertEquals(Color.BLACK, bmp.getPixel(33, 10));			// rank bar of the king: 13 px, black
		assertEquals(Color.rgb(0, 150, 0), bmp.getPixel(28, 30));	// suit 1
		assertEquals(Color.rgb(200, 0, 0), bmp.getPixel(50, 10));	// rank bar of the 10: 10 px
		assertEquals(Color.WHITE, bmp.getPixel(52, 10));
		assertEquals(Color.rgb(64, 64, 64), bmp.getPixel(70, 40));	// xw
		assertEquals(Color.rgb(200, 0, 60), bmp.getPixel(100, 40));	// dw

		final int[] heard = new int[1];
		hand.setEnableSelect(true);
		hand.setOnCardSelect(new OnCardSelect() {
			public void onCardSelect() {
				heard[0]++;
			}
		});

		// Cards start every 20 px, so x 25 falls on card 25 / 20 = 1, the club K. A tap with no
		// move toggles only that card.
		touch(hand, 25, 25);	// tap on the club K
		assertEquals(1, heard[0]);
		assertEquals(1, hand.getShootcount());
		assertEquals(0x1D, hand.getShootCard()[0]);
		bmp = draw(table, hand);
		assertEquals(Color.BLACK, bmp.getPixel(33, 10));			// shot: drawn at the top
		assertEquals(Color.WHITE, bmp.getPixel(1, 12));			// others sit 10 px lower
		assertEquals(Color.rgb(200, 0, 0), bmp.getPixel(1, 20));

		// Going from x 5 to x 65 covers cards 0 to 3. Each card flips, so the K drops back and the
		// ace, the 10 and the small joker rise. That leaves three shot cards in hand order, and
		// the listener fires once for the whole gesture.
		touch(hand, 5, 65);		// drag from the ace to the small joker toggles all four
		assertEquals(2, heard[0]);
		assertEquals(3, hand.getShootcount());
		assertArrayEquals(new byte[] { 0x01, 0x2A, 78 }, Arrays.copyOf(hand.getShootCard(), 3));
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void aCrowdedHandWidensUnderTheFingerAndComesBackToItsWidth() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		RelativeLayout table = new RelativeLayout(ctx);
		CardControl hand = new CardControl(ctx, CardControl.LARGE);
		table.addView(hand);
		hand.setHspace(12);
		hand.setCardPosition(0, 0, CardControl.LEFT);
		byte[] cards = new byte[24];
		for (int i = 0; i < cards.length; i++)
			cards[i] = (byte) (0x01 + i % 13 + (i / 13) * 0x10);
		hand.setCardData(cards, cards.length);
		hand.setEnableSelect(true);
		// At hdpi the same values are scaled by 1.5: the card width 40 becomes 60 and the spacing
		// 12 becomes 18, so 24 cards need 60 + 23 * 18.
		assertEquals(60 + 23 * 18, hand.getLayoutParams().width);

		touch(hand, 100, 100);
		assertEquals(40, hand.getHspace()[5]);
		// the last touch was 10 s ago: the spacing comes back
		Field lastTouch = CardControl.class.getDeclaredField("nowtime");
		lastTouch.setAccessible(true);
		lastTouch.setLong(hand, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(18, hand.getHspace()[5]);
		assertEquals(60 + 23 * 18, hand.getLayoutParams().width);
	}

	/**
	 * The table is measured and laid out first because the control's width and height come only
	 * from its layout parameters. Without that pass, `getWidth()` would still be 0 and the bitmap
	 * could not be created.
	 */
	private static Bitmap draw(RelativeLayout table, View v) {
		table.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
		table.layout(0, 0, 480, 320);
		Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bmp));
		return bmp;
	}

	/**
	 * Sends down, an optional move and up, all at y 30, 50 ms apart. The move is skipped for a tap
	 * so that a single card is hit.
	 */
	private static void touch(View v, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 30, 0));
		if (fromX != toX)
			v.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, 30, 0));
		v.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 30, 0));
	}
}
