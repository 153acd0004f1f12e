/*
 * Robolectric tests for the static XmlResManager helpers and for ImageAdapter, with native
 * graphics so that real pixels can be checked. The first test opens the `image` XML atlas and asks
 * it by name for a clipped image and its mirror, a group, a button state list and an animation. It
 * also builds a signed number image from the number sheet. The second test covers a mirrored group
 * read twice, a group whose background names nothing, and entries that follow an empty animation
 * and an empty group. The third test has ImageAdapter turn card bytes into images from the
 * `card_l` atlas and feeds a Gallery from it.
 */
package com.soltavan.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;

import com.soltavan.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class XmlResManagerTest {

	/**
	 * Shared colours painted into the test sheets, so assertions can name a region by its colour.
	 * `SUIT` is indexed by suit, from 0 to 3.
	 */
	private static final int RED = Color.rgb(200, 0, 0);
	private static final int BACK = Color.rgb(0, 64, 200);
	private static final int[] SUIT = { Color.rgb(255, 128, 0), Color.rgb(0, 150, 0),
			Color.rgb(220, 0, 160), Color.rgb(0, 0, 200) };

	@Test
	public void atlasImagesGroupsButtonsAnimationsAndNumbers() {
		Context ctx = RuntimeEnvironment.getApplication();
		XmlResourceParser xml = ctx.getResources().getXml(R.xml.image);

		Bitmap bar = XmlResManager.getClipBitmap(ctx, xml, "bar", true);	// rank bar 4 px from the left
		assertEquals(14, bar.getWidth());
		assertEquals(RED, bar.getPixel(1, 7));
		assertEquals(Color.WHITE, bar.getPixel(12, 7));
		// Mirroring flips each row of the 14 px image: the red at x 1 moves to x 14 - 1 - 1 = 12,
		// and the white at x 12 moves to x 1.
		Bitmap mirror = XmlResManager.getClipBitmap(ctx, xml, "bar_mirror", true);
		assertEquals(Color.WHITE, mirror.getPixel(1, 7));
		assertEquals(RED, mirror.getPixel(12, 7));

		Bitmap group = XmlResManager.getGroupDrawable(ctx, xml, "corner").getBitmap();
		assertEquals(40, group.getWidth());
		assertEquals(BACK, group.getPixel(20, 20));
		assertEquals(SUIT[0], group.getPixel(30, 47));	// left_top item at 24,40
		assertEquals(SUIT[1], group.getPixel(5, 3));		// right_bottom item too big: clamped into 0,0-10,6

		// Pressed and enabled gives the suit-1 image, enabled alone gives the suit-0 image, and no
		// state gives the suit-3 image. The checks show which entry the state list picks for each
		// state set.
		StateListDrawable button = XmlResManager.getButtonDrawable(ctx, xml, "suitbutton");
		button.setState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled });
		assertEquals(SUIT[1], ((BitmapDrawable) button.getCurrent()).getBitmap().getPixel(7, 7));
		button.setState(new int[] { android.R.attr.state_enabled });
		assertEquals(SUIT[0], ((BitmapDrawable) button.getCurrent()).getBitmap().getPixel(7, 7));
		button.setState(new int[] {});
		assertEquals(SUIT[3], ((BitmapDrawable) button.getCurrent()).getBitmap().getPixel(7, 7));

		// The two frames keep their own durations of 100 and 500, and the frame is built from the
		// group with the blue background.
		AnimationDrawable ani = XmlResManager.getAniDrawable(ctx, xml, "suits");
		assertEquals(2, ani.getNumberOfFrames());
		assertEquals(100, ani.getDuration(0));
		assertEquals(500, ani.getDuration(1));
		assertEquals(BACK, ((BitmapDrawable) ani.getFrame(1)).getBitmap().getPixel(20, 20));

		// number sheet 11x2 cells of 10x14: cell c has red 20c+10; top row green, bottom row blue
		Bitmap num = ((BitmapDrawable) XmlResManager.getDrawable(ctx, R.raw.score_num, -305, true)).getBitmap();
		assertEquals(40, num.getWidth());
		assertEquals(14, num.getHeight());
		// The sign takes cell 0 and digit d takes cell d + 1. For 3 that is cell 4, so red is 20 *
		// 4 + 10 = 90.
		int[] cells = { 0, 4, 1, 6 };	// sign, 3, 0, 5
		for (int i = 0; i < 4; i++)
			assertEquals(Color.rgb(20 * cells[i] + 10, 0, 200), num.getPixel(i * 10 + 5, 7));
		// For 7 the first slot stays transparent, and the digit comes from cell 8 (red 170) of the
		// green top row. The negative value took its cells from the blue bottom row.
		num = ((BitmapDrawable) XmlResManager.getDrawable(ctx, R.raw.score_num, 7, true)).getBitmap();
		assertEquals(0, num.getPixel(5, 7));		// no sign drawn for a positive value
		assertEquals(Color.rgb(170, 200, 0), num.getPixel(15, 7));
	}

	@Test
	public void mirroredEmptyAndBacklessGroups() {
		Context ctx = RuntimeEnvironment.getApplication();
		XmlResourceParser xml = ctx.getResources().getXml(R.xml.image);

		// the left_top item at 24,40 shows at 2,40 when mirrored, also when asked again
		Bitmap mirror = XmlResManager.getGroupDrawable(ctx, xml, "corner_mirror").getBitmap();
		assertEquals(SUIT[0], mirror.getPixel(9, 47));
		// A second request for the same name must give the same placement, so an item's x is not
		// mirrored twice.
		assertEquals(SUIT[0], XmlResManager.getGroupDrawable(ctx, xml, "corner_mirror").getBitmap().getPixel(9, 47));

		assertNull(XmlResManager.getGroupDrawable(ctx, xml, "nobackground"));	// its background names nothing
		// an empty animation, the empty group after it, and the image after that
		assertEquals(BACK, XmlResManager.getGroupDrawable(ctx, xml, "bare").getBitmap().getPixel(20, 20));
		assertEquals(SUIT[0], XmlResManager.getClipBitmap(ctx, xml, "last", true).getPixel(7, 7));
	}

	@Test
	public void imageAdapterBuildsCardImagesFromTheCardAtlas() {
		Context ctx = RuntimeEnvironment.getApplication();
		// The adapter reads the card atlas when it is built, and the cards are given afterwards
		// through `setCardData` with an explicit count.
		ImageAdapter adapter = new ImageAdapter(ctx, ctx.getResources().getXml(R.xml.card_l));
		// diamond A, spade K, small joker, big joker, and a byte with no card: the back
		adapter.setCardData(new byte[] { 0x01, 0x3D, 0x4E, 0x4F, 0x00 }, 5);
		assertEquals(5, adapter.getCount());

		Bitmap ace = card(adapter, 0);
		assertEquals(RED, ace.getPixel(1, 5));
		assertEquals(Color.WHITE, ace.getPixel(6, 5));
		assertEquals(SUIT[0], ace.getPixel(5, 20));
		Bitmap king = card(adapter, 1);
		assertEquals(Color.BLACK, king.getPixel(13, 5));
		assertEquals(SUIT[3], king.getPixel(5, 20));
		// The jokers share a layout: a corner mark near x 4, y 10, black for the small one and red
		// for the big one, and a body colour at x 20, y 28.
		assertEquals(Color.BLACK, card(adapter, 2).getPixel(4, 10));
		assertEquals(Color.rgb(96, 96, 96), card(adapter, 2).getPixel(20, 28));
		assertEquals(RED, card(adapter, 3).getPixel(4, 10));
		assertEquals(Color.rgb(230, 180, 0), card(adapter, 3).getPixel(20, 28));
		// Byte 0x00 names no card and is drawn from the back image.
		assertEquals(BACK, card(adapter, 4).getPixel(20, 28));

		Gallery gallery = new Gallery(ctx);
		gallery.setAdapter(adapter);
		gallery.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		gallery.layout(0, 0, 480, 100);
		// At 480 px wide, all five card views fit, so the Gallery creates one child per adapter
		// item.
		assertEquals(5, gallery.getChildCount());
	}

	/**
	 * Asks for a fresh view (no view to reuse, no parent) and reads the bitmap out of its
	 * drawable.
	 */
	private static Bitmap card(ImageAdapter adapter, int position) {
		return ((BitmapDrawable) ((ImageView) adapter.getView(position, null, null)).getDrawable()).getBitmap();
	}
}
