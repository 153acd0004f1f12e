/*
 * Builds Android drawables from images, groups, animations and buttons described in parsed XML
 * resource files, and caches results in static maps keyed by the parser instance. XmlParser fills
 * the four resource maps once per parser. getBitmapDrawable first tries a clipped image through
 * getClipBitmap and falls back to a composed group through getGroupDrawable. The animation and
 * button builders call it once per frame or state, and a group calls it for its background and
 * each item. Generated bitmaps are held only through weak references, so a later call may rebuild
 * them; getDrawable separately assembles a number image from a strip of digit glyphs.
 */
package com.soltavan.common.utils;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.soltavan.resource.AniResource;
import com.soltavan.resource.ButtonResource;
import com.soltavan.resource.GroupResource;
import com.soltavan.resource.ImgResource;
import com.soltavan.resource.ResParser;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class XmlResManager {
	/**
	 * These four maps are written together by XmlParser for one parser instance, each keyed by
	 * resource id within that parser.
	 */
	public static HashMap<XmlResourceParser, HashMap<String, AniResource>> aniResource = new HashMap<XmlResourceParser, HashMap<String, AniResource>>();
	public static HashMap<XmlResourceParser, HashMap<String, GroupResource>> groupResource = new HashMap<XmlResourceParser, HashMap<String, GroupResource>>();
	public static HashMap<XmlResourceParser, HashMap<String, ButtonResource>> buttonResource = new HashMap<XmlResourceParser, HashMap<String, ButtonResource>>();
	public static HashMap<XmlResourceParser, HashMap<String, ImgResource>> imgResources = new HashMap<XmlResourceParser, HashMap<String, ImgResource>>();

	/**
	 * Image and group results share one id namespace per parser; weak references let the collector
	 * reclaim them, so a null lookup must be treated as a miss and rebuilt.
	 */
	private static HashMap<XmlResourceParser, HashMap<String, WeakReference<Bitmap>>> imgBuffer = new HashMap<XmlResourceParser, HashMap<String, WeakReference<Bitmap>>>();
	/**
	 * Asset bitmaps are held strongly by asset path and shared across all parsers; nothing shown
	 * removes entries.
	 */
	private static HashMap<String, Bitmap> imgStreamBitmapBuffer = new HashMap<String, Bitmap>();
	
	public static int total = 0;
	
	/**
	 * 取得图片文件流对应的Bitmap
	 * @param context
	 * @param streamid
	 * @return
	 */
	public static Bitmap getStreamBitmap(Context context,String streamid){
		if(streamid==null || context==null)
			return null;
		Bitmap bitmap;
		bitmap = imgStreamBitmapBuffer.get(streamid);
		// A miss, including a null stored after a failed decode, triggers a fresh load from
		// assets.
		if(bitmap==null){
			bitmap = addStreamBitmapToBuffer(context,streamid);
		}
		return bitmap;
	}
	
	/**
	 * 载入图片文件流，并加入缓冲
	 * @param context
	 * @param streamid
	 * @return
	 */
	public static Bitmap addStreamBitmapToBuffer(Context context,String streamid){
		if(streamid==null || context==null)
			return null;
		Bitmap bitmap=null;
		try {
			// The path is relative to the assets root; a missing file throws IOException, which is
			// caught below before the put, so nothing is stored.
			InputStream in = context.getAssets().open(streamid);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
			imgStreamBitmapBuffer.put(streamid, bitmap);
				
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reading back from the map yields the bitmap just stored, or on IOException whatever was
		// already held for this path.
		bitmap = imgStreamBitmapBuffer.get(streamid);
		return bitmap;
	}
	
	/**
	 * 解析Xml资源文件
	 * @param xmlres
	 */
	public static void XmlParser(XmlResourceParser xmlres){
		// Presence of an image map marks the parser as already parsed, so repeated calls with the
		// same instance skip reparsing.
		if(imgResources.get(xmlres)== null) {
			ResParser rpa = new ResParser(xmlres);
			rpa.Parser();
			imgResources.put(xmlres, rpa.getImageList());
			buttonResource.put(xmlres, rpa.getButtonList());
			groupResource.put(xmlres, rpa.getGroupList());
			aniResource.put(xmlres, rpa.getAniList());
		}
	}
	
	/**
	 * 取得动画图
	 * @param context
	 * @param xmlres
	 * @param aniid
	 * @return
	 */
	public static AnimationDrawable getAniDrawable(Context context, XmlResourceParser xmlres, String aniid){
		if(aniid==null)
			return null;
		AnimationDrawable ad = null;
		
		XmlParser(xmlres);
		//得到动画资源
		HashMap<String, AniResource> aniList = aniResource.get(xmlres);
		if(aniList==null)
			return null;
		
		AniResource AniInfo = aniList.get(aniid);
		if (AniInfo ==null)
			return null;
		
		ad = new AnimationDrawable();
		// Frames are added in list order with each item's duration; null items and sources that
		// resolve to neither a clipped image nor a group are skipped, so the animation can end up
		// with fewer frames or none.
		for(int i=0;i<AniInfo.getAniItemList().size();i++){
			AniResource.AniItemResource ani = AniInfo.getAniItemList().get(i);
			if(ani==null)
				continue;
			BitmapDrawable bmpdraw = getBitmapDrawable(context,xmlres,ani.getSrc());
			if(bmpdraw != null)
				ad.addFrame(bmpdraw, ani.getDuration());
		}
		return ad;
	}

	/**
	 * 取得组合图
	 * @param context
	 * @param xmlres
	 * @param groupid
	 * @return
	 */
	public static BitmapDrawable getGroupDrawable(Context context,XmlResourceParser xmlres, String groupid) {
		if(groupid==null)
			return null;
		// A buffered composite, mirrored or not, is returned before any parsing or drawing.
		Bitmap bmp = getBitmapFromBuffer(xmlres,groupid);
		if(bmp!=null)
			return new BitmapDrawable(bmp);
		
		XmlParser(xmlres);

		//得到组图资源
		HashMap<String, GroupResource> groupList = groupResource.get(xmlres);
		if(groupList==null)
			return null;

		GroupResource group = null;
		group = groupList.get(groupid);
		if(group == null)
			return null;
		
		//resize,将背景进行缩放
		int nBGWidth = 0; 
		int nBGHeight = 0;
				
		// The background is resolved through getBitmapDrawable, so it may itself be a clipped
		// image or another group.
		BitmapDrawable bgDrawable = getBitmapDrawable(context,xmlres,group.getBackground());
		Bitmap bitmap = bgDrawable==null ? null : Bitmap.createBitmap(bgDrawable.getBitmap());
		if(bitmap==null)
			return null;
		
		//高，宽 小于等于0时，使用原始大小
		nBGWidth = bitmap.getWidth();
		nBGHeight = bitmap.getHeight();
		if(group.getBGWidth()>0){
			nBGWidth = group.getBGWidth();
		}
		if(group.getBGHeight()>0){
			nBGHeight =  group.getBGHeight();
		}
		
		//先copy出整个组合控件的背景
		Bitmap bitmapBG= Bitmap.createBitmap(nBGWidth,nBGHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmapBG);
	    Rect rcSrc = new Rect(0,0,bitmap.getWidth(),bitmap.getHeight());
	    Rect rcDest = new Rect(0,0,bitmapBG.getWidth(), bitmapBG.getHeight());
	    canvas.drawBitmap(bitmap, rcSrc, rcDest, null);

	    //再填充组图
		for(int i=0;i<group.getGroupItemList().size();i++){
			GroupResource.GroupItemResource groupitem = group.getGroupItemList().get(i);
			
			BitmapDrawable itemDrawable = getBitmapDrawable(context,xmlres,groupitem.getSrc());
			if(itemDrawable==null)
				continue;
			bitmap = itemDrawable.getBitmap();
			if(bitmap==null)
				continue;
			
			//在背景上画上前景
	        rcSrc = new Rect(0,0,bitmap.getWidth(),bitmap.getHeight());
	        // The horizontal block is chosen by the scale type's prefix and the vertical block by
	        // its suffix; left stays -1 when no horizontal block matches, and the check before
	        // drawing then skips the item.
	        rcDest = new Rect(-1,-1, nBGWidth,nBGWidth);
		      	        
	        //确认区域
		    //left
		    if(groupitem.getScaleType().equals("left_bottom") || groupitem.getScaleType().equals("left_center") || groupitem.getScaleType().equals("left_top")){
		    	// Example: offsetX 10, item width 30, canvas width 100 gives left 10 and right 40;
		    	// with offsetX 80, right is capped at 100, and since the source rect stays the
		    	// full bitmap the item is squeezed into 20 pixels.
		    	rcDest.left = groupitem.getOffsetX();
		    	if(groupitem.getOffsetX()+bitmap.getWidth()>nBGWidth){
		    		rcDest.right = nBGWidth;
		    	}else{
		    		rcDest.right = groupitem.getOffsetX()+bitmap.getWidth();
		    	}	    		
		    }
		    	 
		    //right
		    if(groupitem.getScaleType().equals("right_bottom") || groupitem.getScaleType().equals("right_center") || groupitem.getScaleType().equals("right_top")){
		    	// The offset is measured in from the right edge: offsetX 10, item width 30, canvas
		    	// width 100 gives left 60 and right 90.
		    	rcDest.right = nBGWidth - groupitem.getOffsetX();
		    	if(groupitem.getOffsetX()+bitmap.getWidth()>nBGWidth){
		    		rcDest.left = 0;
		    	}else{
		    		rcDest.left = nBGWidth - groupitem.getOffsetX() - bitmap.getWidth();
		    	}
		    	    			     		
		    }
		    
		    //center
		    if(groupitem.getScaleType().equals("center_bottom") || groupitem.getScaleType().equals("center_center") || groupitem.getScaleType().equals("center_top")){
		    	if(groupitem.getOffsetX()+bitmap.getWidth()>nBGWidth){
		    		rcDest.left = groupitem.getOffsetX();
		    		rcDest.right = nBGWidth;
		    	}else{
		    		// The offset shifts the item from the horizontal centre: canvas width 100,
		    		// item width 30, offsetX 5 gives left 40 and right 70.
		    		rcDest.left = nBGWidth/2 - bitmap.getWidth()/2 + groupitem.getOffsetX();
		    		rcDest.right = nBGWidth/2 + bitmap.getWidth()/2 +groupitem.getOffsetX();
		    	}			    
		    }
		    
		    //top
		    if(groupitem.getScaleType().equals("left_top") || groupitem.getScaleType().equals("center_top") || groupitem.getScaleType().equals("right_top")){
		    	// Example: offsetY 5 and item height 20 on a 60-high canvas gives top 5 and bottom
		    	// 25.
		    	rcDest.top = groupitem.getOffsetY();
		    	if(groupitem.getOffsetY()+bitmap.getHeight()>nBGHeight){
			    	rcDest.bottom = nBGHeight;    		
		    	}else{
			    	rcDest.bottom = groupitem.getOffsetY()+bitmap.getHeight();
		    	}	
		    }
		    
		    //bottom
		    if(groupitem.getScaleType().equals("right_bottom") || groupitem.getScaleType().equals("left_bottom") || groupitem.getScaleType().equals("center_bottom")){
		    	// The offset is measured up from the bottom edge: canvas height 60, item height
		    	// 20, offsetY 4 gives top 36 and bottom 56.
		    	rcDest.bottom = nBGHeight - groupitem.getOffsetY();
		    	if(groupitem.getOffsetY()+bitmap.getHeight()>nBGHeight){
		    		rcDest.top = 0;
		    	}else{
		    		rcDest.top = nBGHeight - groupitem.getOffsetY() - bitmap.getHeight();
		    	}    			    
		    }
		  
		    //vertical center
		    if(groupitem.getScaleType().equals("left_center") || groupitem.getScaleType().equals("center_center") || groupitem.getScaleType().equals("right_center")){
		    	if(groupitem.getOffsetY()+bitmap.getHeight()>nBGHeight){
		    		rcDest.top = groupitem.getOffsetY();
		    		rcDest.bottom = nBGHeight;
		    	}else{
		    		// Example: canvas height 60, item height 20, offsetY 0 gives top 20 and bottom
		    		// 40; integer division drops odd halves.
		    		rcDest.top = nBGHeight/2 - bitmap.getHeight()/2 + groupitem.getOffsetY();
		    		rcDest.bottom = nBGHeight/2 + bitmap.getHeight()/2 + groupitem.getOffsetY();
		    	}			    
		    }
		  
			if(rcDest.left !=-1)
			    canvas.drawBitmap(bitmap, rcSrc, rcDest, null);
		}
			
		// The composite is buffered before any mirroring; a mirrored group then buffers its
		// flipped image under groupid in its place.
		if(bitmapBG!=null)
			addBitmapToBuffer(xmlres,groupid,bitmapBG);
		
		if(group !=null && group.isHorizontalScale()){
			Bitmap bitmapScale = Bitmap.createBitmap(bitmapBG.getWidth(),bitmapBG.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvasScale = new Canvas(bitmapScale);
			Matrix matrix = canvasScale.getMatrix(); 
			// Same mirror as for single images, buffered like them after flipping.
			matrix.setScale(-1, 1);
			matrix.postTranslate(bitmapBG.getWidth(), 0);
			canvasScale.drawBitmap(bitmapBG, matrix, null);
			addBitmapToBuffer(xmlres,groupid,bitmapScale);
			return new BitmapDrawable(bitmapScale);
		}
		
		return new BitmapDrawable(bitmapBG);
	}
	
	/**
	 * 取得按钮图
	 * @param context
	 * @param xmlres
	 * @param buttonid
	 * @return
	 */
	public static StateListDrawable getButtonDrawable(Context context, XmlResourceParser xmlres, String buttonid) {
		//总控件,按钮状态图，由各状态小图组成
        StateListDrawable stateList = new StateListDrawable();

        //资源解析
		XmlParser(xmlres);

		// Relies on XmlParser having stored a button map for this parser before the id lookup.
		ButtonResource button = buttonResource.get(xmlres).get(buttonid);

    	if(button==null){
    		return null;
    	}else{
    		//按钮的各状态图
    		Bitmap focusbm = null;
    		Bitmap pressbm = null;
    		Bitmap enablefalsebm = null;
    		Bitmap normalbm = null;
    		    		
    		BitmapDrawable bmpdraw;
    		
    		// Each state image goes through getBitmapDrawable, so it can be a clipped image or a
    		// group; states whose image is missing get no entry.
    		bmpdraw = getBitmapDrawable(context,xmlres,button.btn_imgid_focused);
    		if(bmpdraw!=null)
    			focusbm = bmpdraw.getBitmap();
    		bmpdraw = getBitmapDrawable(context,xmlres,button.btn_imgid_pressed);
    		if(bmpdraw!=null)
    			pressbm = bmpdraw.getBitmap();
    		bmpdraw = getBitmapDrawable(context,xmlres,button.btn_imgid_enablefalse);
    		if(bmpdraw!=null)
    			enablefalsebm = bmpdraw.getBitmap();
    		bmpdraw = getBitmapDrawable(context,xmlres,button.btn_imgid_normal);
    		if(bmpdraw!=null)
    			normalbm = bmpdraw.getBitmap();
    		
    		// StateListDrawable uses the first state set that matches, so order decides the image
    		// shown: a focused and pressed button shows the focus image, and the empty set added
    		// last matches any state, including disabled.
    		if(focusbm !=null)
    			stateList.addState(new int[]{android.R.attr.state_focused , android.R.attr.state_enabled}, new BitmapDrawable(focusbm));
    		if(pressbm !=null)
    			stateList.addState(new int[]{android.R.attr.state_pressed , android.R.attr.state_enabled}, new BitmapDrawable(pressbm));
    		if(normalbm !=null)
    			stateList.addState(new int[]{android.R.attr.state_enabled}, new BitmapDrawable(normalbm));
    		if(enablefalsebm !=null)
    			stateList.addState(new int[]{}, new BitmapDrawable(enablefalsebm));
    	}
		// When the button exists but none of its images resolve, the list is returned with no
		// states.
		return stateList;
	}	

	/**
	 * 取得本地图
	 * @param context
	 * @param xmlres
	 * @param imgid
	 * @return
	 */
	public static BitmapDrawable getBitmapDrawable(Context context, XmlResourceParser xmlres, String imgid) {
		// A clipped image takes priority over a group with the same id; the group is tried only
		// when the clip path yields null.
		BitmapDrawable bmpdr = getClipDrawable(context,xmlres,imgid);
		if(bmpdr==null)
			bmpdr = getGroupDrawable(context,xmlres,imgid);
		
		return bmpdr;
	}
	
	/**
	 * 取得本地资源图
	 * @param context
	 * @param xmlres
	 * @param imgid
	 * @return
	 */
	public static BitmapDrawable getClipDrawable(Context context, XmlResourceParser xmlres,String imgid){
		Bitmap bmp = getClipBitmap(context,xmlres,imgid,true);
		if(bmp == null || imgid == null)
			return null;
		return new BitmapDrawable(bmp);
	}

	/**
	 * 取得本地图资源
	 * @param context
	 * @param xmlres
	 * @param imgid
	 * @param bBuffer
	 * @return
	 */
	public static Bitmap getClipBitmap(Context context, XmlResourceParser xmlres,String imgid,boolean bBuffer){
		if(imgid==null || context==null)
			return null;
		
		XmlParser(xmlres);
		
		// The buffer is checked before imgres is tested, so any id already in the buffer,
		// including a group composite, is returned from here even without an image entry.
		ImgResource imgres = imgResources.get(xmlres).get(imgid);
		Bitmap bitmap,bitmapRet;		
		//使用buffer,同时buffer中存在，则直接返回
		if(bBuffer){
			bitmap = getBitmapFromBuffer(xmlres,imgid);
			//从缓冲区获得
			if(bitmap!=null)
				return bitmap;
		}
		
		if(imgres == null)
			return null;

		// getIdentifier returns 0 when the package has no drawable of that name, and the source id
		// is then treated as an asset path.
		int nId = context.getResources().getIdentifier(imgres.getSrcId(), "drawable", context.getPackageName());
		bitmapRet = null;
		if(nId==0){
			bitmap = getStreamBitmap(context,imgres.getSrcId());
		}else{
			bitmap = BitmapFactory.decodeResource(context.getResources(), nId);
		}
		if(bitmap != null){
			// Crops the source to the region given by the image resource; a region outside the
			// source bounds makes createBitmap throw.
			bitmapRet= Bitmap.createBitmap(bitmap,imgres.getImgLeft(), imgres.getImgTop(),imgres.getImgWidth(),imgres.getImgHeight());
			//将bitmapRet水平翻转		
			if(bitmapRet!=null){
				if(imgres.isHorizontalScale()){
					Bitmap bitmapScale = Bitmap.createBitmap(bitmapRet.getWidth(),bitmapRet.getHeight(), Bitmap.Config.ARGB_8888);
					Canvas canvasScale = new Canvas(bitmapScale);
					Matrix matrix = canvasScale.getMatrix(); 
					// Scaling x by -1 maps each column x to -x, and translating by the width
					// brings it back to width-x, so the image is mirrored in place.
					matrix.setScale(-1, 1);
					matrix.postTranslate(bitmapRet.getWidth(), 0);
					canvasScale.drawBitmap(bitmapRet, matrix, null);
					bitmapRet = bitmapScale;
				}			
				// The flipped result is what gets buffered, and it is buffered even when bBuffer
				// is false.
				addBitmapToBuffer(xmlres,imgid,bitmapRet);
			}
		}
			
		return bitmapRet;
	}
	
	/**
	 * 得到资源id对应的缓冲的Bitmap
	 * @param xmlres
	 * @param imgid
	 * @return
	 */
	public static Bitmap getBitmapFromBuffer(XmlResourceParser xmlres, String imgid){
		// Null means this parser never buffered anything, the id is absent, or the bitmap was
		// collected.
		HashMap<String, WeakReference<Bitmap>> mapBuffer = imgBuffer.get(xmlres);
		
		if(mapBuffer==null)
			return null;
		
		WeakReference<Bitmap> weakBitmap = mapBuffer.get(imgid);
		if(weakBitmap == null)
			return null;
		
		return weakBitmap.get();
	}
	
	/**
	 * 将资源和Bitmap加入缓冲
	 * @param xmlres
	 * @param imgid
	 * @param bitmap
	 * @return
	 */
	public static Bitmap addBitmapToBuffer(XmlResourceParser xmlres, String imgid, Bitmap bitmap){

		if (xmlres == null || imgid == null || bitmap == null)
			return null;
		
		HashMap<String, WeakReference<Bitmap>> mapBuffer = imgBuffer.get(xmlres);
		if(mapBuffer==null){
			mapBuffer = new HashMap<String, WeakReference<Bitmap>>();
			imgBuffer.put(xmlres, mapBuffer);
		}

		// Replaces any earlier entry for the same id, as getGroupDrawable does when it stores a
		// mirrored composite.
		mapBuffer.put(imgid, new WeakReference<Bitmap>(bitmap));

		// The result is always null; callers use this method only for its side effect.
		return null;
	}

	//用数字图片(符号+0~9，上行正数、下行负数)拼出数值对应的图
	static public Drawable getDrawable(Context context, int id, long nSum, boolean bSymbol){
		Bitmap bmpSrc = BitmapFactory.decodeResource(context.getResources(), id);
		if(bmpSrc==null)
			return null;
		
		// The output has one column per digit plus a leading sign column, reserved even when no
		// sign is drawn.
		int nWidth = GetNumDig(Math.abs(nSum));
		// Example: a 220x40 source gives 20x20 glyphs, and nSum -305 gives three digits and an
		// 80x20 result.
		int nItemWidth = bmpSrc.getWidth()/11;
		int nItemHeight = bmpSrc.getHeight()/2;
		Bitmap bitmapRet;
		bitmapRet = Bitmap.createBitmap((nWidth+1)*nItemWidth, nItemHeight, Bitmap.Config.ARGB_8888);
		
		
		Canvas canvas = new Canvas(bitmapRet);
		
		String sSum = String.valueOf(Math.abs(nSum));
		int nTop = 0;
		// Negative values read their glyphs from the lower row, so nTop selects the row for both
		// sign and digits.
		if(nSum < 0) nTop = nItemHeight;
		
		//负数总是画符号，非负数仅在bSymbol为false时画符号
		if(nSum < 0 || !bSymbol){
			Rect rcSrc = new Rect(0,nTop,nItemWidth,nTop+nItemHeight);
			Rect rcDest = new Rect(0,0,nItemWidth, nItemHeight);
			canvas.drawBitmap(bmpSrc, rcSrc, rcDest, null);
		}
		
		for(int i=0; i<sSum.length(); i++){
			int nSub = Integer.valueOf(sSum.substring(i,i+1));
			// Digit d sits in source column d+1 because column 0 holds the sign: digit 3 is read
			// from x 80 to 100 and drawn at destination column i+1.
			Rect rcSrc = new Rect((nSub+1)*nItemWidth,nTop,(nSub+2)*nItemWidth,nTop+nItemHeight);
			Rect rcDest = new Rect((i+1)*nItemWidth,0,(i+2)*nItemWidth,nItemHeight);
			canvas.drawBitmap(bmpSrc, rcSrc, rcDest, null);
		}
		
		return new BitmapDrawable(bitmapRet);
	}
	
	/**
	 * Counts decimal digits recursively: 305 becomes 30, then 3, giving 3; any value below 10,
	 * including 0, counts as 1.
	 */
	static private int GetNumDig(long nSum){
		if(nSum<10)
			return 1;
		else
			return GetNumDig(nSum/10)+1;		
	}
}
