/*
 * Builds and caches 55 card face bitmaps from the "poker" XML art at construction, then serves
 * them as ImageViews for a Gallery. createCardImages fills mBitMaps once; setCardData copies up to
 * 33 card bytes, maps each through transDatatoindex to a bitmap and lays it out at the base card
 * size. getCount and getView then expose only those cardcount views, so setCardData must run
 * before the adapter is shown.
 */
package com.soltavan.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

public class ImageAdapter extends BaseAdapter {
	int mGalleryItemBackground;
	private Bitmap[] mBitMaps;
	private ImageView[] mImages;
	private byte[] carddata;
	private Context mContext;
	private int cardwidth, cardheight;
	private int cardcount;
	/**
	 * Sizes both caches: 52 suit cards, two jokers and one back image.
	 */
	private final int maxCardCount = 55;
	private XmlResourceParser xml;
	public ImageAdapter(Context c,XmlResourceParser xml) {
		carddata = new byte[54];
		mImages = new ImageView[maxCardCount];
		mBitMaps = new Bitmap[maxCardCount];
		mContext = c;
		this.xml = xml;
		createCardImages();
	}
	
	/**
	 * Throws only when data is non-null and shorter than count; the clamp to 0..33 runs
	 * afterwards, so carddata (54 bytes) is never overrun.
	 */
	public void setCardData(byte[] data, int count) {
		if (data != null && data.length < count) 
			throw new IllegalArgumentException();

		if (count > 33) count = 33;
		if (count < 0) count = 0;
		
		cardcount = count;
		for (int i = 0; i < count; i++) {
			carddata[i] = data[i];
			// ImageViews are created lazily and reused across calls, so later calls only swap
			// bitmaps.
			if (mImages[i] == null) 
				mImages[i] = new ImageView(mContext);
			mImages[i].setImageBitmap(mBitMaps[transDatatoindex(data[i])]);
			mImages[i].setLayoutParams(new Gallery.LayoutParams(cardwidth, cardheight));
		}
	}

	public boolean createCardImages() {
		// The base card's size becomes the layout size for every card and the centering reference
		// for the jokers.
		Bitmap bitmapbg = XmlResManager.getClipBitmap(mContext, xml, "poker",true);
		cardwidth = bitmapbg.getWidth();
		cardheight = bitmapbg.getHeight();

		Matrix matrix = new Matrix(); 
		// Index always equals i, so slot i holds card i. For i=27, color is 2 and value is 1,
		// giving "poker_color_2" and "poker_value_1_red".
		for (int i = 0, index = 0; i < maxCardCount; i++) {
			// 前52张是扑克图
			Bitmap bitmap = Bitmap.createBitmap(bitmapbg, 0, 0, cardwidth, cardheight, matrix, false);
			if (i < 52) {
				int color  = i / 13;
				int value = i % 13;
				String tmp_color = "black";
				// Suits 0 and 2 use the red value images; suits 1 and 3 use black.
				if (color == 0 || color == 2) tmp_color = "red";
				String color_value = "poker_color_" + color;
				String poke_value = "poker_value_" + value + "_" + tmp_color;
				Bitmap color_bitmap = XmlResManager.getClipBitmap(mContext, xml, color_value,true);
				Bitmap value_bitmap = XmlResManager.getClipBitmap(mContext, xml, poke_value,true);
				
				Canvas canvas = new Canvas(bitmap);
				
				canvas.drawBitmap(value_bitmap, 1f, 1f, null);
				
				// The suit mark sits just under the value mark, overlapping it by 2 pixels.
				canvas.drawBitmap(color_bitmap, 1f, value_bitmap.getHeight() - 2f, null);
			} else if (i == 52) {
				// 画大小王
				Bitmap color = XmlResManager.getClipBitmap(mContext, xml, "blackjoker_color",true);
				Bitmap value = XmlResManager.getClipBitmap(mContext, xml, "blackjoker_value",true);
				Canvas canvas = new Canvas(bitmap);
				canvas.drawBitmap(value, 2f, 2f, null);
				// Centers the joker image on the card using integer division.
				canvas.drawBitmap(color, cardwidth / 2 - color.getWidth() / 2, cardheight / 2 - color.getHeight() / 2, null);
			}  else if (i == 53) {
				// 画大小王
				Bitmap color = XmlResManager.getClipBitmap(mContext, xml, "redjoker_color",true);
				Bitmap value = XmlResManager.getClipBitmap(mContext, xml, "redjoker_value",true);
				Canvas canvas = new Canvas(bitmap);
				canvas.drawBitmap(value, 2f, 2f, null);
				canvas.drawBitmap(color, cardwidth / 2 - color.getWidth() / 2, cardheight / 2 - color.getHeight() / 2, null);
			} else if (i == 54) {
				// 画背面
				bitmap =XmlResManager.getClipBitmap(mContext, xml, "pokerbg",true);
			}
			// The back image at slot 54 replaces the copied base rather than drawing onto it.
			mBitMaps[index++] = bitmap;

		}
		return true;
	}
	private Resources getResources() {
		return null;
	}
    public int getCount() {
        return cardcount;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
	/**
	 * Converts a card byte to a bitmap index: the high nibble picks one of the offsets, which is
	 * subtracted from the whole byte.
	 */
	private int transDatatoindex(int data) {
		int index = 0;
		
		// A high nibble above 4 has no entry in offsets and yields index 0.
		if ((data & 0xF0) / 0x10 > 4 || (data & 0xF0) / 0x10 < 0) 
			return 0;
		
		int[] offsets = {1, 4, 7, 10, 26};
		// For byte 0x12 the nibble is 1, offset 4, giving index 18 − 4 = 14.
		index =data - offsets[(data & 0xF0) / 0x10];

		// Any result outside 0..54 falls back to the last slot, the card back.
		if (index <0 || index >= mBitMaps.length)
			return mBitMaps.length - 1;// 背面
		
		return index;
	}

	/**
	 * Ignores convertView and returns the cached view built by setCardData.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position < 0 || position > cardcount)
			return null;
        return mImages[position];
    }
}
