/*
 * Draws a hand of playing cards as a horizontal fanned strip and lets the user select cards by
 * tapping or dragging across them. Card codes passed to setCardData are drawn in onDraw from one
 * sprite bitmap, using source rectangles from an image map that initResource parses once from an
 * XML resource and shares across all instances. Each card is placed hspace[i] pixels after the
 * previous one, and layoutCard sizes and positions the view through RelativeLayout margins.
 * Touches pass through a GestureDetector: onDown records the starting card and may widen the gaps
 * around it, and ACTION_UP toggles the dragged range through setShoot. Selected cards sit 10 dp
 * higher than unselected ones, and selection is read back with getShootcount, isShoot and
 * getShootCard.
 */
package com.soltavan.common.utils;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.soltavan.R;
import com.soltavan.resource.ImgResource;
import com.soltavan.resource.ResParser;

import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;

public class CardControl extends View implements GestureDetector.OnGestureListener 
{
	public String TAG = "扑克控件";
	
	/**
	 * Values for cardSize; only the item-name choice in the two Wang size methods tells SMALL and
	 * MIDDLE apart from LARGE.
	 */
	public static final int SMALL = 0;
	public static final int MIDDLE = 1;
	public static final int LARGE = 2;

    //大小（大图，中图，小图）
	private int cardSize = MIDDLE;
	
	private boolean enableSelect;
	//最大的牌张数
	private int MAX_COUNT =54;
	//位置
	public static int LEFT = 1;
	public static int CENTER = 2;
	public static int RIGHT = 4;
	/**
	 * When anchor equals NO_POS, layoutCard only invalidates and leaves the view's layout params
	 * as they are.
	 */
	public static int NO_POS = 8;
	
	private int m_nDrawWidth = 0;
	private int m_nDrawHeight = 0;
	private int m_nDrawValueWidth = 0;
	private int m_nDrawValueHeight = 0;
	private int m_nDrawColorWidth = 0;
	private int m_nDrawColorHeight = 0;
	
	//资源
	private static HashMap<String, ImgResource> imgRes_L;
	private HashMap<String, ImgResource> imgRes;
		
	private Bitmap m_bmpPork;
	private Bitmap m_bmpPorkDW;
	private Bitmap m_bmpPorkXW;
	
	//牌
	private byte[] card = new byte[MAX_COUNT];
	//牌张数
	private int count;
	//选牌张数
	private int shootcount = 0;
	//选牌
	private boolean[] bShoot = new boolean[MAX_COUNT];
	//选牌
	private byte[] shootCard = new byte[MAX_COUNT];
	//屏幕宽度
	private int screenWidth = 0;
	//x坐标
	private int xPos = 0;
	//y坐标
	private int yPos = 0;
	//牌的位置
	private int xpos;
	private int ypos;
	//每张牌的间距
	private int[] hspace = new int[MAX_COUNT];
	/**
	 * Uniform gap in pixels; layoutCard uses it for the total width even while onDown has made the
	 * hspace entries unequal.
	 */
	private int hspaceavg;
	private int cardwidth;
    //位置
	private int anchor = LEFT;
	private boolean enable = false;
	private int hitIndex;
	
	private static final int INVALID_INDEX = -1;	
	
	
	/**
	 * Card indexes under the finger at down and up; downindex is -1 outside a gesture so ACTION_UP
	 * can skip the range toggle.
	 */
	private int upindex;
	private int downindex;
	
	private OnCardSelect oncardselect;
	
	private GestureDetector gestureDetector;
	
	/**
	 * The size passed here only affects which joker value item names are looked up; drawing sizes
	 * come from the resource map or setCardDrawSize.
	 */
	public CardControl(Context context,int size) {
		super(context);
		this.cardSize = size;
		init();
	}
	
	public CardControl(Context c,AttributeSet attr){
		super(c,attr);
		init();		
	}
	
	public void OutputDebug(String info)
	{
		Log.v(TAG, "CardControl :" + info);
	}
	
	public void setEnableSelect(boolean enable)
	{
		this.enableSelect = enable;
	}
	
	public void setOnCardSelect(OnCardSelect oncardselect)
	{
		this.oncardselect = oncardselect;
	}
	
	//屏幕入口参数
	public int getScreenWidth() {
		return screenWidth;
	}
	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}
	public int getxPos() {
		return xPos;
	}
	public void setxPos(int xPos) {
		this.xPos = xPos;
	}
	public int getyPos() {
		return yPos;
	}
	public void setyPos(int yPos) {
		this.yPos = yPos;
	}
	//每张牌之间的距离
	public int[] getHspace() {
		return hspace;
	}
	//牌间隔平均值
	public int getHspaceAvg()
	{
		return hspaceavg;
	}
	//牌间隔
	public void setHspace(int vspace) {
		// The argument is in dp; each entry of hspace and hspaceavg gets the same pixel value,
		// which also undoes any spreading done by onDown.
		hspaceavg = dip2px(getContext(), vspace);
		if (hspace != null) {
			for(int i = 0; i < hspace.length; i++)
			{
				hspace[i] = dip2px(getContext(), vspace);
			}
			layoutCard();
		}
	}
	public int getAnchor() {
		return anchor;
	}
	
	
	public void setAnchor(int anchor) {
		this.anchor = anchor;
	}
	
	public boolean isEnable() {
		return enable;
	}
	public void setEnable(boolean enable) {
		this.enable = enable;
	}
	public int getHitIndex() {
		return hitIndex;
	}
	public void setHitIndex(int hitIndex) {
		this.hitIndex = hitIndex;
	}
	/**
	 * Returns null when the resource can't be opened or decoded; onDraw draws nothing while
	 * m_bmpPork is null.
	 */
	private Bitmap getBitmapFromRaw(int resID){
		Bitmap bitmap = null;
		try{   			
    		InputStream is = getResources().openRawResource(resID); 
    		bitmap = BitmapFactory.decodeStream(is); 
    		is.close();   			
    	}catch(Exception e){
    		OutputDebug("getBitmapFromRaw() 异常");
    		e.printStackTrace();
    	}
    	return bitmap;
	}
	
	/**
	 * Rounds to the nearest pixel, e.g. 10 dp at density 1.5 gives 10*1.5+0.5 = 15.5, truncated to
	 * 15 px.
	 */
	public static int dip2px(Context context, float dipValue) {
			final float scale = context.getResources().getDisplayMetrics().density;
			return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * A new GestureDetector is built on every call, so SetCardSize also replaces it.
	 */
	private void init(){
		gestureDetector = new GestureDetector(this);		
		Context context = getContext();
		// The static inited flag means only the first instance parses the XML; later instances
		// reuse imgRes_L.
		if(!inited) initResource(context);
		if(m_bmpPork == null) m_bmpPork = getBitmapFromRaw(R.raw.poker);
		if(m_bmpPorkDW == null) m_bmpPorkDW = getBitmapFromRaw(R.raw.dw);
		if(m_bmpPorkXW == null) m_bmpPorkXW = getBitmapFromRaw(R.raw.xw);
		// Every instance points at the same static map, so a change to one instance's entries is
		// seen by all.
		imgRes = imgRes_L;
	}
		
	/**
	 * Shared by all instances; set by initResource after imgRes_L is filled.
	 */
	private static boolean inited = false;
	
	//初始化资源
	public static void initResource(Context c)
	{
		//大图
		XmlResourceParser xmllarge = c.getResources().getXml(R.xml.card_l);
		// Parses the card_l XML into name-to-ImgResource entries; the print below expects a
		// "poker" entry to exist.
		ResParser res3 = new ResParser(xmllarge);
		res3.Parser();
		imgRes_L = res3.getImageList();
		System.out.println(imgRes_L.get("poker").getHeight());
		inited = true;
	}
	
	//设置牌的大小
	public void SetCardSize(int size) {
		// Bitmaps already loaded are kept, so only cardSize changes here.
		this.cardSize = size;
		init();
	}
	
	/**
	 * Throws when carData has fewer than count entries; a null carData with a positive count fails
	 * at the copy instead.
	 */
	public void setCardData(byte[] carData, int count) {
		if ( carData != null && carData.length < count) throw new IllegalArgumentException();
		// Caps the hand at 33 cards, e.g. count 40 with 40 bytes shows the first 33; negative
		// counts become an empty hand.
		if(count > 33) count = 33;
		if(count < 0) count = 0;
		for(int i = 0; i < count; i++) {
				card[i] = carData[i];
				bShoot[i] = false;
				shootcount = 0;
		}
		this.count = count;
		layoutCard();
	}
	
	/**
	 * Inverse of dip2px with the same rounding, e.g. 15 px at density 1.5 gives 10.5, truncated to
	 * 10 dp.
	 */
	public int px2dip(Context context, float pxValue)
	{
		  final float scale = context.getResources().getDisplayMetrics().density;
		  return (int) (pxValue / scale + 0.5f);
	}
	
	/**
	 * x is given in dp and converted, while y is stored as pixels unchanged; layout is redone only
	 * when cards are present.
	 */
	public void setCardPosition(int x, int y, int anchor) {
		xpos = dip2px(getContext(), x);
		ypos = y;
		this.anchor = anchor;
		if(count != 0) layoutCard();
	}
	
	/**
	 * Raw height from the resource map, unscaled; getCardDrawHeight gives the pixel size used for
	 * drawing.
	 */
	public int getCardHeight() {
		int height = 0;
				
		ImgResource img = imgRes.get("poker");
		
		if(img != null) {
			height = img.getHeight();
		}
		
		return height;
	}

	//得到扑克牌的显示高度
	public int getCardDrawHeight() {
		int height = 0;
		
		// A nonzero value set through setCardDrawSize overrides the resource height.
		if(m_nDrawHeight != 0) 
		{
			return m_nDrawHeight;
		}
				
		ImgResource img = imgRes.get("poker");
		
		if(img != null) {
			height = img.getHeight();
			height = dip2px(getContext(), height);
		}
		
		return height;
	}
	
	//获得花色显示高度
	public int getCardColorDrawHeight(String itemName)
	{
		// For the two named items the resource size is always used, ignoring any override from
		// setCardColorDrawSize.
		if(itemName == "blackjoker_color" || itemName == "redjoker_color")
		{
			if(imgRes == null) return 0;
			
			ImgResource rc = imgRes.get(itemName);
			
			return dip2px(getContext(), rc.getHeight());
		}
		
		if(m_nDrawColorHeight != 0) 
		{
			return m_nDrawColorHeight;
		}
		
		if(imgRes == null) return 0;
				
		ImgResource img = imgRes.get(itemName);
	
		return dip2px(getContext(), img.getHeight());		
	}
	
	//获取花色显示的宽度
	public int getCardColorDrawWidth(String itemName)
	{
		if(itemName == "blackjoker_color" || itemName == "redjoker_color")
		{
			if(imgRes == null) return 0;
			
			ImgResource rc = imgRes.get(itemName);
			
			return dip2px(getContext(), rc.getWidth());
		}
		
		if(m_nDrawColorWidth != 0) 
		{
			return m_nDrawColorWidth;
		}
		
		if(imgRes == null) return 0;
				
		ImgResource img = imgRes.get(itemName);
	
		return dip2px(getContext(), img.getWidth());		
	}
	
	//获得点数显示高度
	public int getCardValueDrawHeight(String itemName)
	{
		if(itemName == "blackjoker_value" || itemName == "redjoker_value")
		{
			if(imgRes == null) return 0;
			
			ImgResource rc = imgRes.get(itemName);
			
			return dip2px(getContext(), rc.getHeight());
		}
		
		if(m_nDrawValueHeight != 0) 
		{
			return m_nDrawValueHeight;
		}
		
		if(imgRes == null) return 0;
				
		ImgResource img = imgRes.get(itemName);
	
		return dip2px(getContext(), img.getHeight());		
	}
	
	//获得王牌显示高度
	public int getCardValueWangDrawHeight(byte cb)
	{
		// Picks the item from the card code and cardSize, e.g. 79 with MIDDLE reads
		// "redjoker_value_middle" and 78 with LARGE reads "blackjoker_value"; any other code
		// returns 0.
		String itemName = "blackjoker_value";
		if( cb != 78 && cb != 79 )
		{
			return 0;
		}
		
		if(cardSize == SMALL)
		{
			itemName = "blackjoker_value_small";
		}
		
		else if(cardSize == MIDDLE)
		{
			itemName = "blackjoker_value_middle";
		}
		
		if( cb == 79 )
		{
			itemName = "redjoker_value";
			
			if(cardSize == SMALL)
			{
				itemName = "redjoker_value_small";
			}
			else if(cardSize == MIDDLE)
			{
				itemName = "redjoker_value_middle";
			}
		}
		
		if(imgRes == null) return 0;
			
		ImgResource rc = imgRes.get(itemName);
		
		return dip2px(getContext(), rc.getHeight());
		
	}
	
	//获取王牌显示宽度
	public int getCardValueWangDrawWidth(byte cb)
	{
		// Uses the same item-name choice as getCardValueWangDrawHeight, returning width instead of
		// height.
		String itemName = "blackjoker_value";
		
		if( cb != 78 && cb != 79 )
		{
			return 0;
		}
		
		if(cardSize == SMALL)
		{
			itemName = "blackjoker_value_small";
		}
		
		else if(cardSize == MIDDLE)
		{
			itemName = "blackjoker_value_middle";
		}
		
		if( cb == 79 )
		{
			itemName = "redjoker_value";
			
			if(cardSize == SMALL)
			{
				itemName = "redjoker_value_small";
			}
			
			else if(cardSize == MIDDLE)
			{
				itemName = "redjoker_value_middle";
			}
		}
		
		if(imgRes == null) return 0;
		
		ImgResource rc = imgRes.get(itemName);
		
		return dip2px(getContext(), rc.getWidth());
	}
	
	//获得点数显示宽度
	public int getCardValueDrawWidth(String itemName)
	{
		if(itemName == "blackjoker_value" || itemName == "redjoker_value")
		{
			if(imgRes == null) return 0;
			
			ImgResource rc = imgRes.get(itemName);
			
			return dip2px(getContext(), rc.getWidth());
		}
		
		if(m_nDrawValueWidth != 0) 
		{
			return m_nDrawValueWidth;
		}
		
		if(imgRes == null) return 0;
				
		ImgResource img = imgRes.get(itemName);
	
		return dip2px(getContext(), img.getWidth());		
	}
	
	/**
	 * All sizes are in dp; a nonzero result overrides the resource size, and passing 0 restores
	 * the resource size because dip2px(0) is 0.
	 */
	public void setCardDrawSize(int nCardWidth, int nCardHeight, int nColorWidth, int nColorHeight, int nValueWidth, int nValueHeight)
	{
		setCardDrawSize(nCardWidth, nCardHeight);
		setCardValueDrawSize(nValueWidth, nValueHeight);
		setCardColorDrawSize(nColorWidth, nColorHeight);
	}
		
	public void setCardDrawSize(int nWidth, int nHeight)
	{
		m_nDrawWidth = dip2px(getContext(), nWidth);
		m_nDrawHeight = dip2px(getContext(), nHeight);
	}
	
	public void setCardValueDrawSize(int nWidth, int nHeight)
	{
		m_nDrawValueWidth = dip2px(getContext(), nWidth);
		m_nDrawValueHeight = dip2px(getContext(), nHeight);
	}
	
	public void setCardColorDrawSize(int nWidth, int nHeight)
	{
		m_nDrawColorWidth = dip2px(getContext(), nWidth);
		m_nDrawColorHeight = dip2px(getContext(), nHeight);
	}
	
	/**
	 * Raw width from the resource map, unscaled, unlike getCardDrawWidth.
	 */
	public int getCardWidth() {
		int width = 0;
				
		ImgResource img = imgRes.get("poker");
		
		if(img != null) {
			width = img.getWidth();
		}
		
		return width;
	}
	
	//得到扑克牌的显示宽度
	public int getCardDrawWidth() {
		int width = 0;
		
		if(m_nDrawWidth != 0) 
		{
			return m_nDrawWidth;
		}
				
		ImgResource img = imgRes.get("poker");
		
		if(img != null) {
			width = img.getWidth();
			width = dip2px(getContext(), width);
		}
		
		return width;
	}
	
	/**
	 * Each card is drawn as a background, then a value image in the top-left corner and a color
	 * image below it, all cut from m_bmpPork.
	 */
	protected void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
		
		//扑克背景资源
		ImgResource imgBg = imgRes.get("poker");

		// Shadows the xPos field; drawing always starts at the view's left edge and advances by
		// hspace.
		int xPos = 0;
		
		if( m_bmpPork == null ){
			return;
		}
		
		for (int i = 0; i < count; i++) 
		{
			byte data = card[i];
			int yPos = 0;
			
			//未选中的牌下移
			if (!bShoot[i] && enableSelect == true) {
				// When selection is enabled, unselected cards drop 10 dp so selected ones appear
				// raised; layoutCard adds the same 10 dp to the view height.
				yPos += dip2px(getContext(), 10);
			}
			
			if (data < 78) 
			{				
				// The high bits pick the color item and the low nibble minus one picks the value,
				// e.g. 0x2A gives color 2 and number 9, so "poker_color_2" and
				// "poker_value_9_red".
				int color = data >> 4;
				
				int number = (data & 0xf) - 1;				
				String colorName = "black";
				
				if (color == 0 || color == 2) 
				{
					colorName = "red";
				}
								
				String color_res = "poker_color_" + color;
				String number_res = "poker_value_" + number +"_" + colorName;
								
				ImgResource clr = imgRes.get(color_res);
				ImgResource vlu = imgRes.get(number_res);
				
				// A missing image item stops drawing of this and all later cards.
				if(clr == null || vlu == null) return;
				
				// Card face scaled into the draw size, from the "poker" source rectangle.
				canvas.drawBitmap(m_bmpPork, imgBg.getRect(),
						new Rect(xPos,  yPos, xPos
								+ getCardDrawWidth(),
								yPos + getCardDrawHeight()), null);
								
				// Value image inset 1 px from the left and 6 px from the top.
				canvas.drawBitmap(m_bmpPork, vlu.getRect(), 
								new Rect(xPos + 1, yPos + 6, xPos + 1
										+ getCardValueDrawWidth(number_res), 
										yPos + 6 + getCardValueDrawHeight(number_res)), null);
				
				// Color image sits 8 px plus the value height below the card top, so it follows
				// the value image directly.
				canvas.drawBitmap(m_bmpPork, clr.getRect(), 
								new Rect(xPos + 2, yPos + 8 + getCardValueDrawHeight(number_res), xPos + 2
										+ getCardColorDrawWidth(color_res), 
										yPos + 8 + getCardColorDrawHeight(color_res) + getCardValueDrawHeight(number_res)), null);				
			}				

			else if(data == 78 || data == 79)
			{
				// Codes 78 and 79 use their own whole bitmaps instead of sprite rectangles; codes
				// above 79 draw nothing but still take their gap.
				if(data == 79)
				{
					canvas.drawBitmap(m_bmpPorkDW, 	new Rect(0, 0, m_bmpPorkDW.getWidth(), m_bmpPorkDW.getHeight()), 
													new Rect(xPos, yPos, xPos + getCardDrawWidth(), yPos + getCardDrawHeight()), null);
				}
				
				else if(data == 78)
				{					
					canvas.drawBitmap(m_bmpPorkXW, 	new Rect(0, 0, m_bmpPorkXW.getWidth(), m_bmpPorkXW.getHeight()), 
													new Rect(xPos, yPos, xPos + getCardDrawWidth(), yPos + getCardDrawHeight()), null);
				}
			}
			
			// The gap after card i places card i+1, so hspace[i] is also the clickable width of
			// card i in pointToPosition.
			xPos += hspace[i];
		}
	}
	
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	 /**
	  * Sizes the view to the whole strip and places it by anchor relative to xpos and ypos, then
	  * redraws.
	  */
	 public void layoutCard()
	 {
		if(hspace == null) return;
		
		if ((this.count == 0) || (this.NO_POS == this.anchor)) 
		{
			invalidate();
			return;
		}

		// Total width is one full card plus the gaps, e.g. width 100 px, gap 30 px and 5 cards
		// give 100+30*4 = 220 px.
		int cardwidth = getCardDrawWidth();
		ImgResource imgBg = imgRes.get("poker");
		
		//牌总长度	
		int pixCount = cardwidth + hspaceavg * (count - 1);		
		//牌的高度
		int pixHeight = getCardDrawHeight() + dip2px(getContext(), 10);
		
		RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(pixCount, pixHeight);  
		   
		if (anchor == LEFT) {  
		    mLayoutParams.leftMargin = xpos;
		    mLayoutParams.topMargin = ypos;
		} 
		else if (anchor == CENTER) 
		{
			// CENTER puts the middle of the strip at xpos, e.g. xpos 500 and width 220 give a left
			// margin of 390.
			mLayoutParams.leftMargin = xpos - pixCount / 2;
		    mLayoutParams.topMargin = ypos;
		} 
		else if (anchor == RIGHT)
		{
			mLayoutParams.leftMargin = xpos - pixCount;
		    mLayoutParams.topMargin = ypos;
		}
		
		setLayoutParams(mLayoutParams); 
		invalidate();
		
	}

	/**
	 * Selects cards whose codes match the given ones; each given code marks at most one card, so
	 * duplicate codes mark separate duplicate cards.
	 */
	public void setShootCard(byte[] card, int count) {
		shootcount = 0;
		//清空已选的牌
		for(int i = 0; i < this.count; i++) bShoot[i] = false;		
		for(int i = 0; i < count; i++)
		{
			for(int j = 0; j < this.count; j++)
			{
				// Skipping cards already marked lets a repeated code match the next equal card.
				if(bShoot[j] == false && this.card[j] == card[i])
				{
					bShoot[j] = true;
					shootcount++;
					break;
				}
			}
		}
		
		layoutCard();			
	}    
	
	/**
	 * Toggles every card between index and colorCount inclusive, in either order, then notifies
	 * the listener and relays out.
	 */
	private void setShoot(int index, int colorCount) {
		int temp = 0;
		int m = 0, n = 0;
		// An up index of -1 (a release past the strip) extends the range to the last card.
		if (colorCount == -1)
		{
			colorCount = count - 1;
		}

		m = index;
		n = colorCount;
		// Swaps so m is the lower index, e.g. a drag from 7 back to 3 toggles 3 through 7.
		if (m > n) {
			temp = m;
			m = n;
			n = temp;
		}

		OutputDebug("m:" + m + " n:" + n + " count:" + count);
		
		// If the upper end is count or more, the first in-range index breaks the loop and nothing
		// is toggled.
		for (int i = m; i <= n; i++) 
		{
			if ((i < 0) || (i > (count - 1)))
				continue;
			else if (n >= count)
				break;
			else {
				bShoot[i] = !bShoot[i];
			}
		}
		
		if(oncardselect != null)
		{
			oncardselect.onCardSelect();
		}
		
		layoutCard();
	}

	/**
	 * Returns false without handling when selection is off, so no touch events reach the gesture
	 * detector.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (!enableSelect)
			return false;		

		// Passed to the detector first so onDown sets downindex before ACTION_UP reads it.
		boolean b = gestureDetector.onTouchEvent(event);

		if (event.getAction() == MotionEvent.ACTION_UP) 
		{
			// A drag that ends on the card it started on toggles nothing here; single taps are
			// toggled through onSingleTapUp.
			if( downindex >= 0 )
			{
				upindex = pointToPosition(event.getX());
				OutputDebug("upindex:" + upindex + " downindex:" + downindex );
				if (downindex != upindex) 
				{
					setShoot(downindex, upindex);
				} 
			}
			// Resets so a later up without a matching down does nothing.
			downindex = -1;
		}

		return b;
	}

	/**
	 * Records the start card and, for hands over 20 cards, spreads 7 cards around the touch to 40
	 * px gaps while squeezing the rest.
	 */
	public boolean onDown(MotionEvent e) {
		nowtime = new Date().getTime();
		
		//记录开始触摸（点下）的位置
		downindex = pointToPosition(e.getX());
		int index = downindex;
		
		// Keeps the 7-card window inside the hand, e.g. with 25 cards a touch on card 1 centers on
		// 3 and a touch on 24 centers on 21.
		if (index < 3)
			index = 3;
		if (index > count - 4)
			index = count - 4;

		// Spreads only while the touched gap is under 40 px, so touching an already spread card
		// falls through to normal handling.
		if ( count > 20  && index > -1 && index < count && hspace[index] < 40) 
		{
			// Remaining width is shared by the other cards, e.g. 25 cards at 30 px give 30*24-280
			// = 440 and 440/18 = 24 px each.
			int l = hspaceavg * (count - 1) - 40 * 7;
			int gap = l / (count - 7);
			for (int i = 0; i < count; i++) {
				if (Math.abs(i - index) < 4) {
					hspace[i] = 40;
				} else {
					hspace[i] = gap;
				}
			}

			layoutCard();

			// After 10 s, uniform gaps come back unless another down happened within the last 9 s;
			// hspaceavg is turned back to dp because setHspace expects dp.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if((new Date().getTime() - nowtime) > 9000)
					{
						setHspace(px2dip(getContext(), hspaceavg));
					}
				}
			}, 10000);
			// Returning false for the down makes onTouchEvent return false, so this view receives
			// no further events of that gesture.
			return false;
		}
		//如果有点中牌，则返回true
		return downindex != -1;
	}
	
	
	private long nowtime;

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	public void onLongPress(MotionEvent e) {
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx,
			float dy) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	/**
	 * A tap on a card toggles it through onItemClickListener; the null parent and view are not
	 * read there.
	 */
	public boolean onSingleTapUp(MotionEvent e) {
		int index = pointToPosition(e.getX());
		
		if(index >=0 && index < count)
		{
			onItemClickListener.onItemClick(null, null, index, 0);
		}
		
		return false;
	}

	/**
	 * Public and replaceable; the default flips the card's selection, relays out and notifies
	 * oncardselect.
	 */
	public AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (position <= count) {
				bShoot[position] = !bShoot[position];                   //bShoot[]是否选中说明数组;反选数据
				layoutCard();
				if(oncardselect != null)
				{
					oncardselect.onCardSelect();
				}
			}
		}
	};

	/**
	 * Walks cumulative gaps, e.g. gaps of 20 px give card 2 for x = 45 since 45 < 60 but not < 40.
	 */
	private int pointToPosition(float xpos) {
		int x = (int) xpos;
		int sum = 0;
		for (int i = 0; i < count; i++) 
		{
			sum += hspace[i];
			
			if (x < sum) return i;
		}
		
		int index = INVALID_INDEX;

		// Points beyond the last gap but still inside the view map to the last card; anything else
		// gives -1.
		if ((xpos < getWidth())) 
		{
			index = count - 1;
		}
		
		return index;
	}
	
	//得到选择牌的张数
	public int getShootcount()
	{
		// Recounts from bShoot on each call and caches the result in shootcount.
		int sum = 0;
		for (int i = 0; i < count; i++) 
		{
			if(bShoot[i]) sum++;
		}
		
		shootcount = sum;
		
		return shootcount;
	}

	//是否选中某张牌
	public boolean isShoot(int i)
	{
		// Out-of-range indexes, or any index when the hand is empty, count as unselected.
		if(count == 0 || i > count - 1 || i < 0)
		{
			return false;
		}
		else
		{
			return bShoot[i];
		}
	}
	
	//得到选中的牌
	public byte[]getShootCard()
	{
		// Packs selected codes into the front of the shared shootCard array; only the first
		// getShootcount() entries come from this call.
		int sum = 0;
		for (int i = 0; i < count; i++) 
		{
			if(bShoot[i])
			{
				shootCard[sum++] = card[i];
			}
		}
		
		return shootCard;
	}
	
	
	public int getCardCount()
	{
		return this.count;
	}

	

}
