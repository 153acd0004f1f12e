/*
 * Robolectric tests for the tile view, drawn natively and compared pixel by pixel with cells cut
 * from a sheet bitmap. The static `setCardResId` call names the images before any control is
 * built, and each test makes that call itself. The first test lays out a table row in each of the
 * four directions and checks where tile 0 lands. It then builds a hand with two melds and three
 * tiles, taps a tile to raise it, and turns a peng into a gang. The second test checks the row
 * count of a table row given no row length.
 */
package com.soltavan.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;

import com.soltavan.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SparrowControlTest {

	// The game's tile strips (35 cells); the placeholder poker sheet serves as one: cells 5x98.
	private Bitmap strip;

	@Test
	public void tilesMeldsTapAndBugang() {
		Context ctx = RuntimeEnvironment.getApplication();
		strip = BitmapFactory.decodeResource(ctx.getResources(), R.raw.poker);
		SparrowControl.setCardResId(R.raw.poker, R.raw.xw, R.raw.xw, R.raw.xw,
				R.raw.poker, R.raw.poker, R.raw.poker, R.raw.poker);
		AbsoluteLayout table = new AbsoluteLayout(ctx);

		// a table row of 7 tiles (6 a row) in each direction: tile 0 where the direction starts it
		int[][] first = { { 30, 0, 94 }, { 5, 588, 98 }, { 0, 98, 98 }, { 0, 0, 88 } };
		for (int dir = SparrowControl.DIRECTION_NORTH; dir <= SparrowControl.DIRECTION_WEST; dir++) {
			SparrowControl row = new SparrowControl(ctx, 0);
			table.addView(row);
			row.setCardPosition(true, 200, 300, dir, 4, 6);
			row.setCardData(new byte[] { 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07 }, 7);
			AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) row.getLayoutParams();
			// The row is drawn at the size its own layout parameters give, so the expected
			// positions depend on the layout that `setCardPosition` and `setCardData` produced.
			assertTile(draw(row, lp.width, lp.height), first[dir][0], first[dir][1], 1, first[dir][2]);
		}

		SparrowControl hand = new SparrowControl(ctx, 0);
		table.addView(hand);
		// Position 0,0 with room for 14 tiles. The melds are added before the loose tiles, and the
		// drawing shows them left of the hand.
		hand.setCardPosition(false, 0, 0, SparrowControl.DIRECTION_SOUTH, 0, 14);
		hand.addWeaveCard(SparrowControl.WIK_LEFT, (byte) 0x01, false);
		hand.addWeaveCard(SparrowControl.WIK_PENG, (byte) 0x05, false);
		hand.setCardData(new byte[] { 0x11, 0x12, 0x13 }, 3);

		// The height of 108 is the 98 px tile plus the 10 px that the raised tile sits above the
		// rest, as the y of 0 against 10 below shows.
		Bitmap bmp = draw(hand, 100, 108);
		// Tiles are 5 px apart. The expected cells follow the bytes: 0x01 to 0x05 give cells 1 to
		// 5, and 0x11 to 0x13 give cells 10 to 12.
		assertTile(bmp, 0, 10, 1, 98);		// chi 1-2-3
		assertTile(bmp, 5, 10, 2, 98);
		assertTile(bmp, 10, 10, 3, 98);
		assertTile(bmp, 40, 10, 5, 98);		// peng of 5
		assertTile(bmp, 70, 10, 10, 98);	// hand, the last tile raised
		assertTile(bmp, 80, 0, 12, 98);

		final byte[] heard = new byte[1];
		hand.setOnCardSelect(new SparrowControl.OnCardSelect() {
			public void onCardSelect() {
				heard[0] = hand.getShootCardData();
			}
		});
		long t = SystemClock.uptimeMillis();
		// x 77 falls within the tile drawn from x 75, the middle hand tile 0x12. Raising it lowers
		// the tile at x 80, which was raised before.
		hand.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 77, 50, 0));
		hand.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 77, 50, 0));
		assertEquals(0x12, heard[0]);
		bmp = draw(hand, 100, 108);
		assertTile(bmp, 75, 0, 11, 98);
		assertTile(bmp, 80, 10, 12, 98);
		// a press beside the tiles keeps the raised tile
		hand.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_DOWN, 95, 50, 0));
		hand.onTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 95, 50, 0));
		assertTile(draw(hand, 100, 108), 75, 0, 11, 98);

		// The invalidation flag is cleared first, so the check below proves that `setBugang`
		// itself asks for a redraw.
		shadowOf(hand).clearWasInvalidated();
		hand.setBugang((byte) 0x05);	// the peng becomes a gang: its fourth tile lies 8 px up
		assertTrue(shadowOf(hand).wasInvalidated());
		bmp = draw(hand, 100, 108);
		assertTile(bmp, 35, 10, 5, 98);
		assertTile(bmp, 40, 2, 5, 98);
		assertTile(bmp, 45, 10, 5, 98);
	}

	/**
	 * With row length 0, the row falls back to six tiles a row, so seven tiles need two rows of 98
	 * px.
	 */
	@Test
	public void aTableRowWithoutARowLengthTakesSixTilesARow() {
		Context ctx = RuntimeEnvironment.getApplication();
		SparrowControl.setCardResId(R.raw.poker, R.raw.xw, R.raw.xw, R.raw.xw,
				R.raw.poker, R.raw.poker, R.raw.poker, R.raw.poker);
		SparrowControl row = new SparrowControl(ctx, 0);
		new AbsoluteLayout(ctx).addView(row);
		row.setCardPosition(true, 200, 300, SparrowControl.DIRECTION_SOUTH, 4, 0);
		row.setCardData(new byte[] { 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07 }, 7);
		assertEquals(2 * 98, row.getLayoutParams().height);
	}

	/**
	 * The bitmap has a fixed size rather than the view's laid-out size, because the hand was never
	 * measured.
	 */
	private static Bitmap draw(SparrowControl v, int w, int h) {
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bmp));
		return bmp;
	}

	/**
	 * Compares a 5 px wide, h px tall block of the view with cell `cell` of the sheet, whose cells
	 * are 5 px wide. It reads the `strip` field, which only the first test loads.
	 */
	private void assertTile(Bitmap bmp, int x, int y, int cell, int h) {
		for (int dy = 0; dy < h; dy++)
			for (int dx = 0; dx < 5; dx++)
				assertEquals("pixel " + (x + dx) + "," + (y + dy), strip.getPixel(cell * 5 + dx, dy), bmp.getPixel(x + dx, y + dy));
	}
}
