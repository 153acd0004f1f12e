/*
 * Shows a number from 0 to 99 as image digits over a clock background image. onTimerMessage stores
 * the value and calls invalidate, and onDraw reads it on the next repaint. onDraw decodes both raw
 * images on every draw and scales them by screen density. It then cuts digit glyphs from a strip
 * image and paints one centred digit, or a tens and units pair that meet at the horizontal centre.
 */
package com.soltavan.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.soltavan.R;

import java.io.InputStream;

public class TimerClock extends View
{	
	/**
	 * Last value given to onTimerMessage; onDraw clamps it to 0..99 before drawing.
	 */
	private int nElapse;
	
	public int dip2px(Context context, float dipValue)
	{  
	        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating: 33
	        // dp at density 1.5 gives 49.5 + 0.5 = 50.
	        final float scale = context.getResources().getDisplayMetrics().density;  
	        return (int) (dipValue * scale + 0.5f);  
	 }  
	public TimerClock(Context context)
	{
		super(context);
	}
	
	public TimerClock(Context context, AttributeSet attr) {  
        super(context, attr);  
    }  

	/*
	 * nElapse	经过的时间
	 * nTimerId	定时器ID
	 */
	public void onTimerMessage(int nElapse, int nTimerID)
	{
		this.nElapse = nElapse;
		// Only requests a repaint; onDraw reads the stored value later, so nothing is drawn here.
		invalidate();
	}
	/**
	 * Returns null if opening or decoding throws, because the exception is only printed.
	 */
	private Bitmap getBitmapFromRaw(int resID)
	{
		Bitmap bitmap = null;
		try 
		{
			InputStream iStream = this.getResources().openRawResource(resID);
			bitmap = BitmapFactory.decodeStream(iStream);
			iStream.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}	
		
		return bitmap;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override 
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		// get background resource
	    Bitmap bm = getBitmapFromRaw(R.raw.clock);
	
		// The bitmap's pixel size is treated as dp, so the background is drawn larger on denser
		// screens.
		int nbgWidth = dip2px(getContext(),bm.getWidth());
		int nbgHeight = dip2px(getContext(),bm.getHeight());
		
		Rect src = new Rect(0,0,bm.getWidth(),bm.getHeight());
		Rect dst = new Rect(0,0,nbgWidth,nbgHeight);
		
		canvas.drawBitmap(bm, src, dst, null);
		
		
		Bitmap num = getBitmapFromRaw(R.raw.clock_num);
		// The digit image is a strip of ten equal glyphs, so one glyph is a tenth of its width;
		// with a strip 200 wide, digit 7 is cut from x 140 to 160.
		int nDrawNumWidth = dip2px(getContext(),num.getWidth())/10;
		int nDrawNumHeight = dip2px(getContext(),num.getHeight());
		int n;
		
		// only two digits can be shown
		if(nElapse > 99)
			n = 99;
		else if(nElapse < 0)
			n = 0;
		else
			n = nElapse;
		
		// For 47, unit is 7 and decade is 4.
		int unit = n%10;
		int decade = n/10;
		
		if(decade == 0)
		{
		    canvas.drawBitmap(num,
		    		new Rect(num.getWidth()*unit/10, 0, num.getWidth()*(unit+1)/10,num.getHeight()),
		    		new Rect((nbgWidth-nDrawNumWidth)/2,(nbgHeight-nDrawNumHeight)/2,(nbgWidth-nDrawNumWidth)/2+nDrawNumWidth,(nbgHeight-nDrawNumHeight)/2+nDrawNumHeight),
		    		null);
		}
		else
		{
		    // With two digits, the units glyph starts at the centre line and the tens glyph ends
		    // there.
		    canvas.drawBitmap(num,
		    		new Rect(num.getWidth()*unit/10, 0, num.getWidth()*(unit+1)/10,num.getHeight()),
		    		new Rect(nbgWidth/2,(nbgHeight-nDrawNumHeight)/2,nbgWidth/2+nDrawNumWidth,(nbgHeight-nDrawNumHeight)/2+nDrawNumHeight),
		    		null);
		    canvas.drawBitmap(num,
		    		new Rect(num.getWidth()*decade/10, 0, num.getWidth()*(decade+1)/10,num.getHeight()),
		    		new Rect(nbgWidth/2-nDrawNumWidth,(nbgHeight-nDrawNumHeight)/2,nbgWidth/2,(nbgHeight-nDrawNumHeight)/2+nDrawNumHeight),
		    		null);
		}
	}
}
