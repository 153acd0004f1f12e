/*
 * Draws a row of mahjong tiles, either as a player's hand or as tiles lying on the table, facing
 * one of four seat directions. The static resource ids must be set through setCardResId before any
 * instance is built. setCardPosition loads the bitmaps, sets the per-tile step (deltaX, deltaY)
 * and must run before tiles are added, since layoutCard reads those bitmaps. Each change to the
 * tiles goes through layoutCard, which sizes and places the view through AbsoluteLayout params and
 * asks for a redraw. onDraw then picks the table or hand painter. A south hand turns touches into
 * a raised tile and an OnCardSelect callback.
 */
package com.soltavan.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

/**
 * 麻将牌显示控件
 */
public class SparrowControl extends View implements GestureDetector.OnGestureListener {

	/**
	 * Seat directions passed to setCardPosition; its switch accepts only 0 to 3 and throws for any
	 * other value.
	 */
	public static final int DIRECTION_NORTH = 0;
	public static final int DIRECTION_EAST = 1;
	public static final int DIRECTION_SOUTH = 2;
	public static final int DIRECTION_WEST = 3;

	/*** 掩码的花色 */
	private static final int MASK_COLOR = 0x0F0; // 1111 0000
	/*** 掩码的值 */
	private static final int MASK_VALUE = 0x00F; // 0000 1111

	/**
	 * Static, so every instance shares these ids; they are written only by setCardResId.
	 */
	private static int resUserCardSouth;
	private static int resUserCardNorth;
	private static int resUserCardEast;
	private static int resUserCardWest;

	private static int resTableCardSouth;
	private static int resTableCardNorth;
	private static int resTableCardEast;
	private static int resTableCardWest;

	/**
	 * bmCardLiedown is loaded for every direction; bmCard only when the row is a hand and display
	 * is off, so drawUserCard returns early while bmCard is still null.
	 */
	private Bitmap bmCardLiedown;
	private Bitmap bmCard;
	private GestureDetector gestureDetector;
	private int hitIndex;
	private OnCardSelect oncardselect;

	private byte shootCardData; // 被射中的麻将牌

	boolean showBack = false;

	/**
	 * Capacity of the card array; setCardData clamps to it.
	 */
	private int MAX_COUNT = 60;
	private byte[] card = new byte[MAX_COUNT];

	/**
	 * Index of the raised tile in a south hand: it is drawn at y 0 while the others sit 10 pixels
	 * lower.
	 */
	private int shootIndex = 0;
	private int count;
	private int xPos = 0;
	private int yPos = 0;
	private boolean enable = false;
	boolean isCurrent;
	private boolean display = false;


	/**
	 * spacenormal stays -1 until the first setCardPosition call stores its space, so
	 * setDisplay(false) can restore that value after setDisplay(true) switched to spacedisplay.
	 */
	int spacedisplay = 10;

	int spacenormal = -1;
	/**
	 * Step in pixels from one tile to the next; a negative step makes the drawing code start from
	 * the right or bottom edge of the layout size and move back.
	 */
	private int deltaX;
	private int deltaY;
	private int cardDirection = DIRECTION_SOUTH;
	/**
	 * Tiles per row for table drawing; 0 is turned into 6 before it is used as a divisor.
	 */
	private int maxRowCount;
	private int space;
	private boolean isTableCard;


	/**
	 * 调用setCardResId设置了资源后为true，否则构造控件时抛异常
	 */
	private static boolean hasLoaded = false;


	public void setEnableSelect(boolean enableSelect) {
		this.enableSelect = enableSelect;
	}

	private boolean enableSelect;

	/**
	 * Tiles equal to either of these values get a translucent yellow overlay in a south hand.
	 */
	private byte cbJing;
	private byte cbJing1;

	public void setJingCard(byte cbJing, byte cbJing2) {
		this.cbJing = cbJing;
		this.cbJing1 = cbJing2;
	}

	public void setOnCardSelect(OnCardSelect oncardselect) {
		this.oncardselect = oncardselect;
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

	public int getSpace() {
		return space;
	}

	/**
	 * Changing the overlap also changes the view size, so the layout is recomputed at once.
	 */
	public void setSpace(int space) {
		this.space = space;
		layoutCard();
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

	public byte getShootCardData() {
		return shootCardData;
	}

	/**
	 * Bit flags for a weave group's kind; setBugang only converts PENG into GANG.
	 */
	public static final int WIK_LEFT = 0x01; // 左吃类型
	public static final int WIK_CENTER = 0x02; // 中吃类型
	public static final int WIK_RIGHT = 0x04; // 右吃类型
	public static final int WIK_PENG = 0x08; // 碰牌类型
	public static final int WIK_GANG = 0x10; // 杠牌类型
	/**
	 * Weave groups are drawn before the hand, each moving the start by the width its draw call
	 * returns.
	 */
	private List<WeaveCard> weaveCards = new ArrayList<WeaveCard>();

	/**
	 * 设置图片资源,此函数一般在应用程序执行一次
	 */
	public static void setCardResId(int userCardSouth, int userCardNorth, int userCardEast,
			int userCardWest, int tableCardSouth, int tableCardNorth,
			int tableCardEast, int tableCardWest) {

		SparrowControl.resUserCardSouth = userCardSouth;
		SparrowControl.resUserCardNorth = userCardNorth;
		SparrowControl.resUserCardEast = userCardEast;
		SparrowControl.resUserCardWest= userCardWest;
		SparrowControl.resTableCardSouth = tableCardSouth;
		SparrowControl.resTableCardNorth = tableCardNorth;
		SparrowControl.resTableCardEast = tableCardEast;
		SparrowControl.resTableCardWest = tableCardWest;

		// init checks this flag, so a view built before this call throws IllegalStateException.
		hasLoaded = true;
	}

	public SparrowControl(Context context, int compCardImage) {
		super(context);
		init();
	}

	public SparrowControl(Context context, AttributeSet attr) {
		super(context, attr);
		init();
	}

	public List<WeaveCard> getWeaveCards() {
		return weaveCards;
	}

	private void init() {
		// The view itself is the gesture listener; touches reach the detector only for a south
		// hand (see onTouchEvent).
		gestureDetector = new GestureDetector(this);
		if (!hasLoaded) {
			throw new IllegalStateException("not set the sparrwo resource,call function SparrowControl.setCardResId first");
		}
	}

	/**
	 * 添加组合麻将
	 */
	public void addWeaveCard(int wikType, byte centerCard, boolean showBack) {
		// The group takes the direction current at this moment, so setCardPosition should come
		// first.
		WeaveCard weaveCard = new WeaveCard(wikType, centerCard,
				showBack, cardDirection);
		weaveCards.add(weaveCard);
		layoutCard();
	}

	public void setBugang(byte cbcard) {
		for (WeaveCard weaveCard : weaveCards) {
			// Only the first PENG group whose center tile matches is upgraded; the loop stops
			// after it.
			if (weaveCard.getCenterCard() == cbcard && weaveCard.getWikType() == WIK_PENG) {
				weaveCard.setWikType(WIK_GANG);
				weaveCard.updateData();
				layoutCard();
				break;
			}
		}
	}

	public void addCard(byte data) {

		// Accepts a tile only while count is at most 58, so addCard can fill 59 slots; with count
		// 58 the tile goes to slot 58 and count becomes 59, and a later call is ignored.
		if (count <= MAX_COUNT-2) {
			this.card[count++] = data;
			// The newly added tile becomes the raised one and the reported shot tile.
			shootIndex = count - 1;
			if (count > 0 && count < MAX_COUNT) {
				shootCardData = this.card[count - 1];
			}
			layoutCard();
		}
	}

	public void removeCard() {
		// Drops the last tile by shrinking count only; the array slot is left and is overwritten
		// by the next add.
		count--;
		layoutCard();
	}

	public void setCardData(byte[] carddata, int count) {
		showBack = false;
		// A null array passes this check, but then only count 0 works, since the copy loop reads
		// carddata.
		if (carddata != null && carddata.length < count) {
			throw new IllegalArgumentException();
		}

		// Count is clamped to 0..60 before copying, so extra input is ignored rather than
		// rejected.
		if (count > MAX_COUNT ) { count = MAX_COUNT; }
		if( count <0)  {count = 0;}
		for (int j = 0; j < count; j++) {
			card[j] = carddata[j];
			shootIndex = -1;
		}

		this.count = count;

        // The last tile is raised; with count 60 shootCardData keeps its old value because of the
        // count < MAX_COUNT test.
        shootIndex = count - 1;
        if(count > 0 && count < MAX_COUNT)
        {
            shootCardData = this.card[count - 1];
        }
		layoutCard();
	}

	public void setDisplay(boolean display) {
		this.display = display;
		// Replays setCardPosition with the stored position so bitmaps and steps are rebuilt for
		// the new mode.
		if (!display){
			setCardPosition(isTableCard, xPos, yPos, cardDirection, spacenormal, maxRowCount);
		}
		else {
			setCardPosition(isTableCard, xPos, yPos, cardDirection, spacedisplay, maxRowCount);
		}
	}

	/**
	 * 设置麻将牌的位置和麻将牌的对齐方向
	 */
	public void setCardPosition(boolean isTableCard, int xLoc, int yLoc, int cardDirection,
			int space, int maxCardCountInALine) {

		// Only the first call records the normal spacing; later calls never overwrite it.
		if (spacenormal == -1){
			spacenormal = space;
		}
		this.space = space;
		this.isTableCard = isTableCard;
		this.xPos = xLoc;
		this.yPos = yLoc;
		this.maxRowCount = maxCardCountInALine;
		this.cardDirection = cardDirection;
		switch (cardDirection) {
		case DIRECTION_NORTH:
			this.bmCardLiedown = BitmapFactory.decodeResource(this.getResources(), resTableCardNorth);
			this.deltaY = 0;
			if (isTableCard || display){
				// North steps left, by one 35th of the bitmap width for table or display tiles, or
				// by the full hand bitmap width otherwise.
				this.deltaX = -this.bmCardLiedown.getWidth()/35;
			}
			else{
				this.bmCard = BitmapFactory.decodeResource(this.getResources(), resUserCardNorth);
				this.deltaX = -this.bmCard.getWidth();
			}
			break;

		case DIRECTION_EAST:

			this.bmCardLiedown = BitmapFactory.decodeResource(this.getResources(), resTableCardEast);
			this.deltaX = 0;

			System.out.println("setCardPosition:spacedisplay = "+spacedisplay);
			// In display mode east always uses a space of 10, whatever value the caller passed.
			if (display){
				space = 10;
				this.space = space;
			}
			if (isTableCard || display){
				// East steps upward by the tile height less the overlap; height 40 and space 10
				// give deltaY -30.
				this.deltaY = -this.bmCardLiedown.getHeight()+space;
			}
			else{
				this.bmCard = BitmapFactory.decodeResource(this.getResources(), resUserCardEast);
				this.deltaY = -this.bmCard.getHeight()+space;
			}
			System.out.println("setCardPosition:deltaX = "+deltaX);
			break;

		case DIRECTION_SOUTH:
			this.bmCardLiedown = BitmapFactory.decodeResource(this.getResources(), resTableCardSouth);
			this.deltaY = 0;
			if (isTableCard || display){
				// South steps right by one 35th of the bitmap width, the width of one tile slice
				// selected by card2Index.
				this.deltaX = this.bmCardLiedown.getWidth()/35;
			}
			else{
				this.bmCard = BitmapFactory.decodeResource(this.getResources(), resUserCardSouth);
				this.deltaX = this.bmCard.getWidth()/35;
			}
			break;

		case DIRECTION_WEST:
			this.bmCardLiedown = BitmapFactory.decodeResource(this.getResources(), resTableCardWest);
			this.deltaX = 0;
			if (isTableCard || display){
				// West table and display tiles overlap by a fixed 10, not by space; the hand uses
				// space.
				this.deltaY = this.bmCardLiedown.getHeight()-10;
			}
			else{
				this.bmCard = BitmapFactory.decodeResource(this.getResources(), resUserCardWest);
				this.deltaY = this.bmCard.getHeight()-space;
			}
			break;

		default:
			throw new IllegalArgumentException("cardDirection must be 0~3 ");

		}
		// Layout is skipped when there are no tiles; layoutCard would only invalidate then.
		if (count != 0) {
			layoutCard(); // layout control position
		}
	}

	/**
	 * 将牌的数据转化为图片的偏移坐标
	 *
	 * @param cbCardData 牌数据
	 * @return 图片偏移坐标索引
	 */
	public static int card2Index(byte cbCardData) {
		int index = 0;
		// Zero maps to slice 0 (the back face, per the inline comment); otherwise the low nibble
		// is the value and bits 4 to 7 the suit.
		if (cbCardData == 0){ return 0; }// 返回背面牌
		byte cbValue = (byte) (cbCardData & MASK_VALUE);
		byte cbColor = (byte) ((cbCardData & MASK_COLOR) >> 4);
		// 无花牌时非字
		if (cbColor >= 3){
			// Suits from 3 upward all share the range after 27: 0x31 gives 1 + 27 = 28, while 0x12
			// gives 1 * 9 + 2 = 11.
			index = cbValue+3 * 9;
		}else{
			index = cbColor * 9 + cbValue;
		}
		return index;
	}

	/**
	 * Set on each hand draw and read by pointToPosition, so hit testing uses the weave width from
	 * the last draw.
	 */
	private int weaveCardsWidth;
    private void drawUserCard(Canvas canvas) {
		if (bmCard == null) { return; }
		int xDraw = 0, yDraw = 0;
		// With a negative step the first tile starts at the far edge of the layout, less one
		// space.
		if (deltaX < 0) {
			xDraw = getLayoutParams().width + deltaX - space;
		}
		if(deltaY < 0)
        {
            yDraw = getLayoutParams().height + deltaY - space;
        }
        // Matches the 10 extra pixels layoutCard adds to a south hand's height.
        if(cardDirection == DIRECTION_SOUTH)
        {
            yDraw = yDraw+10;
        }
        //绘制组合牌
        //整个库底牌的宽度
		weaveCardsWidth = 0;
        for(WeaveCard weaveCard : weaveCards)
        {
            int weaveWidth = weaveCard.draw(canvas, this.bmCardLiedown, xDraw, yDraw);
            // East and west stack groups vertically, north and south side by side.
            if(cardDirection == DIRECTION_WEST || cardDirection == DIRECTION_EAST)
            {
            	//画垂直排列，y坐标偏移
            	yDraw += weaveWidth;
            }
            else
            {
            	//画水平排列 x坐标偏移
                xDraw += weaveWidth;
            }

			weaveCardsWidth += weaveWidth;
        }
        //绘制手牌
        if (display){
			//明牌
            if (cardDirection == DIRECTION_NORTH){
            	//北方向，是往左边排，所以第一张位置要往右边移一个间距
            	xDraw += space;
            }
            drawTableCard(canvas, xDraw, yDraw);
        }
        else {
			//是否是胡牌的时候
            boolean isCurrent = false;
            // Weave groups count three tiles each; when the total is 14 (for example 2 groups and
            // 8 tiles) the last tile is drawn one step apart.
            if(count + (weaveCards.size() * 3) == 14) {
                isCurrent = true;
            }
            //显示手牌大小取决于高度宽度
            int cardRealWidth = bmCard.getWidth();
            int cardRealHeight = bmCard.getHeight();
            if(cardDirection != DIRECTION_SOUTH && cardDirection != DIRECTION_NORTH)
            {
                boolean flag = false;
                for (int i = 0; i < count; i++) {
                    //判断是否画完整的牌，否则底部裁掉space
					flag = false;
                    // Tiles overlap, so only the tile on top is drawn whole: the first for east,
                    // the last for west, plus the second last for west when count is 14; the rest
                    // lose space pixels at the bottom.
                    if ((0 == i) && (cardDirection != DIRECTION_WEST)) {
						flag = true;
                    }
                    if ((i == count - 1) && (cardDirection == DIRECTION_WEST)) {
                        flag = true;
                    }
					if ((count == 14) && (i == count - 2) && (cardDirection == DIRECTION_WEST)) {
						flag = true;
					}

                    if (flag) {
                        canvas.drawBitmap(bmCard, new Rect(0, 0, cardRealWidth, cardRealHeight), new Rect(xDraw, yDraw, xDraw + cardRealWidth, yDraw + cardRealHeight),
                                null);
                    } else {
                        canvas.drawBitmap(bmCard, new Rect(0, 0, cardRealWidth, cardRealHeight - space), new Rect(xDraw, yDraw, xDraw + cardRealWidth, yDraw + cardRealHeight - space),
                                null);
                    }

                    xDraw += deltaX;
                    yDraw += deltaY;
					//如果有胡的麻将，画中间开个位置
                    if ((i == count - 2) && isCurrent) {
                        xDraw += deltaX;
                        yDraw += deltaY;
                    }
                }
            }
            else
            {
                int idx;
                int cardRealWidth1 = cardRealWidth;
                if(cardDirection == DIRECTION_SOUTH)
                {
                    // Only the south hand bitmap is a strip of slices; other directions draw the
                    // whole bitmap for every tile.
                    cardRealWidth1 = bmCard.getWidth()/35;
                }

                for (int i = 0; i < count; i++) {
                    if (cardDirection == DIRECTION_SOUTH) {
                        idx = card2Index(card[i]);
						//0的时候代表弹起来的牌
                        int moveVertical = i == shootIndex ? 0 : 10;
                        canvas.drawBitmap(bmCard, new Rect(idx * cardRealWidth1, 0, (idx + 1) * cardRealWidth1, cardRealHeight),
                                new Rect(xDraw, moveVertical, xDraw + cardRealWidth1, moveVertical + cardRealHeight), null);
						//精牌盖一层半透明黄色
						 if((card[i] == cbJing) || ( card[i] == cbJing1))
						 {
							 Paint paint = new Paint();
							 paint.setColor(0x88EAE436);
							 canvas.drawRect(new Rect(xDraw, moveVertical, xDraw + cardRealWidth1, moveVertical + cardRealHeight), paint);
						 }
                    } else {
                        // For north the same bitmap is drawn for every tile, so the tile values
                        // are not shown.
                        canvas.drawBitmap(bmCard, new Rect(0, 0, cardRealWidth1, cardRealHeight), new Rect(xDraw, yDraw, xDraw + cardRealWidth1, yDraw + cardRealHeight),
                                null);
                    }
                    xDraw += deltaX;
                    yDraw += deltaY;
                    if ((i == count - 2) && isCurrent) {
                        xDraw += deltaX;
                        yDraw += deltaY;
                    }
                }
            }
        }
	}

    private void drawTableCard(Canvas canvas, int xpos, int ypos) {

        // Same default as layoutCard, so the modulo tests below never divide by zero.
        if ( maxRowCount == 0 ) {
			maxRowCount = 6;
		}

        int xDraw = 0;
        int yDraw = 0;
		int idx;
		int cardRealWidth = bmCardLiedown.getWidth()/35;
		int cardRealHeight = bmCardLiedown.getHeight();

		if (deltaX < 0) {
			xDraw = getLayoutParams().width + deltaX - space;
		}
		if (deltaY < 0) {
			yDraw = getLayoutParams().height + deltaY - space;
		}

        // East and north start at the right edge minus one tile; south starts one tile height
        // above the bottom.
        if (cardDirection == DIRECTION_EAST || cardDirection == DIRECTION_NORTH)
        {
        	//东北方向底牌是往上和往左起始点有所改变
            xDraw = getLayoutParams().width - cardRealWidth;
        }
		else if (cardDirection == DIRECTION_SOUTH) {
			yDraw = getLayoutParams().height - cardRealHeight;
		}

        //指定了xpos, ypos时以其为整个底牌的起始点
        if (xpos >= 0 && ypos >= 0){
        	xDraw = xpos;
        	yDraw = ypos;
        }

        int xStart = xDraw;
        int yStart = yDraw;

        for (int i = 0; i < count; i++) {

            idx = card2Index(card[i]);

			if (cardDirection == DIRECTION_EAST)
            {
            	//每行第一张画全牌，其余裁剪
                if ((( i % maxRowCount) == 0)) {
                    //全牌
                    canvas.drawBitmap(bmCardLiedown, new Rect(idx * cardRealWidth, 0, (idx + 1) * cardRealWidth, cardRealHeight), new Rect(xDraw, yDraw, xDraw + cardRealWidth, yDraw + cardRealHeight), null);
                } else {
                	//裁剪牌
                    canvas.drawBitmap(bmCardLiedown, new Rect(idx * cardRealWidth, 0, (idx + 1)
                    		* cardRealWidth, cardRealHeight-space), new Rect(xDraw, yDraw, xDraw
                            + cardRealWidth, yDraw + cardRealHeight - space), null);
                }
            	xDraw += deltaX;
            	yDraw += deltaY;
				// In display mode east wraps to a new column one tile width to the left,
				// restarting at the first row's y.
				if (display && ((i % maxRowCount) == maxRowCount - 1)){
    				//如果明牌的情况下，且多行牌显示
                	xDraw -= cardRealWidth;
                	yDraw = yStart;
                }
            } else if (cardDirection == DIRECTION_WEST) {
				// West draws a row's last tile whole, and every tile whole when all fit in one
				// row.
				if ((((i % maxRowCount) != maxRowCount - 1)) && (count>maxRowCount)) {
					canvas.drawBitmap(bmCardLiedown, new Rect(idx * cardRealWidth, 0,
									(idx + 1) * cardRealWidth, cardRealHeight - space), new Rect(
									xDraw, yDraw, xDraw + cardRealWidth, yDraw + cardRealHeight - space),
							null);
				} else {
					//全牌
					canvas.drawBitmap(bmCardLiedown, new Rect(idx * cardRealWidth, 0,
									(idx + 1) * cardRealWidth, cardRealHeight), new Rect(xDraw,
									yDraw, xDraw + cardRealWidth, yDraw + cardRealHeight),
							null);
				}
                xDraw += deltaX;
            	yDraw += deltaY;
            	// West wraps to a new column to the right.
            	if ((i % maxRowCount) == maxRowCount - 1) {
            		xDraw += cardRealWidth;
            		yDraw = yStart;
            	}
            } else if (cardDirection == DIRECTION_NORTH) {
				//北自然方向起始点是最右边
				canvas.drawBitmap(bmCardLiedown, new Rect(idx * cardRealWidth, 0, (idx + 1) * cardRealWidth, cardRealHeight), new Rect(xDraw, yDraw, xDraw + cardRealWidth, yDraw + cardRealHeight), null);
				xDraw += deltaX;
            	yDraw += deltaY;
            	// North wraps downward by a tile height less the overlap and returns to the start
            	// x.
            	if ((i % maxRowCount) == maxRowCount - 1) {
            		yDraw = yDraw + cardRealHeight - space;
            		xDraw = xStart;
            	}
            } else {
                //第一行画全牌，之后的行裁剪
            	if (i < maxRowCount){
            		canvas.drawBitmap(bmCardLiedown, new Rect(idx * cardRealWidth, 0, (idx + 1) * cardRealWidth, cardRealHeight), new Rect(xDraw, yDraw, xDraw + cardRealWidth, yDraw + cardRealHeight), null);
            	}
            	else{
            		canvas.drawBitmap(bmCardLiedown, new Rect(idx * cardRealWidth, 0, (idx + 1) * cardRealWidth,
            				cardRealHeight-space), new Rect(xDraw, yDraw, xDraw + cardRealWidth,
            						yDraw + cardRealHeight - space), null);
            	}
            	xDraw += deltaX;
            	yDraw += deltaY;
            	if ((i % maxRowCount) == maxRowCount - 1) {
            		xDraw = xStart;
            		yDraw = yDraw - cardRealHeight + space;
            	}
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // onDraw only dispatches; isTableCard comes from the last setCardPosition.
        if (isTableCard) {
            drawTableCard(canvas, -1, -1);
        } else {
            drawUserCard(canvas);
        }
    }

    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

    /**
     * Computes the view's size and screen position from tile count, weave groups and direction,
     * then sets AbsoluteLayout params and redraws.
     */
    public void layoutCard() {
        if (count == 0) {
		
            invalidate();
        } else {
            // A row length of 0 becomes 6 here too, as in drawTableCard, before the divisions below.
            if ( maxRowCount == 0 ) {
                maxRowCount = 6;
            }
            int cardRealHeight = bmCardLiedown.getHeight();
            if(!isTableCard)
            {
                cardRealHeight = bmCard.getHeight();
            }
            // Table tiles use one 35th of the bitmap width; hand tiles use the whole bitmap width
            // except in the south, which uses a slice.
            int cardRealWidth = bmCardLiedown.getWidth()/35;
            if(!isTableCard)
            {
                cardRealWidth = bmCard.getWidth();
                if(cardDirection == DIRECTION_SOUTH)
                {
                    cardRealWidth = bmCard.getWidth()/35;
                }
            }
			// Each weave group reserves four tile widths; with 2 groups, 8 tiles and width 20 this
			// gives 4*20*2 + 8*20 = 320.
			int weivafLibraryWidth = 4 * cardRealWidth * weaveCards.size() + count * cardRealWidth;
            int cardWidth = weivafLibraryWidth;
            int h = cardRealHeight;  // 默认高度
            int xLoc = xPos;
			int yLoc = yPos;
            switch (cardDirection) {
			case DIRECTION_NORTH:
	        	weivafLibraryWidth = 4 * cardRealWidth * weaveCards.size() + count * cardRealWidth;
				cardWidth = weivafLibraryWidth;
                //如果是底牌
                if (isTableCard) {
					if (count > maxRowCount) {
						// Integer division adds whole rows: 14 tiles at 6 per row add 2 rows, so h
						// becomes 3 tile heights.
						h += (count / maxRowCount) * h;	// 牌较多时,扩高
					}
				}

                if(!isTableCard)
                {
                    h = h+8; //图片自带偏移

                    if(weaveCards.size() * 3 + count == 14)
                    {
                        cardWidth += cardRealWidth;//14张牌 所有宽度+1张牌 用来表示胡的牌
                    }
                }
                //北方向往左排列，起点左移整个宽度
                xLoc -= cardWidth;
                break;

			case DIRECTION_EAST:
				cardRealWidth = bmCardLiedown.getWidth() / 35;
				cardWidth = cardRealWidth;
				// East and west stack vertically, so height plays the role that width has for
				// north and south.
				h = 4 * cardRealHeight * weaveCards.size() + count * cardRealHeight;
				//显示新牌靠近库底牌，新牌位置需要特殊处理
				yLoc -= h;
				//如果是底牌
				if (isTableCard) {
					if (count > maxRowCount) {
						cardWidth += (count / maxRowCount) * cardWidth;	// 牌较多时,扩宽
						// Extra east columns grow to the left, so the left edge moves by one tile
						// width per extra column.
						xLoc -= (count / maxRowCount) * cardRealWidth;
					}
				}

				if(!isTableCard)
				{
					if(weaveCards.size() * 3 + count == 14)
					{
						h+=cardRealHeight;//14张牌 所有高度+1张牌 用来表示胡的牌
						yLoc-=cardRealHeight;
					}
				}

				break;

			case DIRECTION_SOUTH:
	        	weivafLibraryWidth = 4 * cardRealWidth * weaveCards.size() + count * cardRealWidth;
	        	cardWidth = weivafLibraryWidth;
				//如果是底牌
				if (isTableCard) {
					if (count > maxRowCount) {
						h += (count / maxRowCount) * h;	// 牌较多时,扩高
						// Extra south rows are stacked upward, so the top edge rises by one height
						// per extra row.
						yLoc -= (count / maxRowCount) * cardRealHeight;
					}
				}
				if(!isTableCard)
				{
					if(weaveCards.size() * 3 + count == 14)
					{
						cardWidth += cardRealWidth;//14张牌 所有宽度+1张牌 用来表示胡的牌
					}
				}
				break;

			case DIRECTION_WEST:
				cardRealWidth = bmCardLiedown.getWidth() / 35;
				cardWidth = cardRealWidth;
                h = 4 * cardRealHeight * weaveCards.size() + count  * cardRealHeight;
				//如果是底牌
                if (isTableCard) {
                    if (count > maxRowCount) {
                        cardWidth+=(count / maxRowCount) * cardWidth;	// 牌较多时,扩宽
                        // Extra west columns grow to the right, so the left edge shifts right.
                        xLoc += (count / maxRowCount) * cardRealWidth;
                    }
                }

                if(!isTableCard)
                {
                    if(weaveCards.size() * 3 + count == 14)
                    {
                        h+=cardRealHeight;//14张牌 所有高度+1张牌 用来表示胡的牌
                    }
                }
				break;
			}

            //南方向手牌
			if(cardDirection == DIRECTION_SOUTH && !isTableCard)
			{
				h = h+10;//增加高度 可以容纳最前面的麻将牌略微弹出
			}
            // The 0, 0 arguments are replaced by lp.x and lp.y just below; drawing later reads
            // this width and height.
            AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(cardWidth, h, 0, 0);
            lp.x = xLoc;
            lp.y = yLoc;
            this.setLayoutParams(lp);
            invalidate();
        }

    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = true;
        // Other rows return true without using the detector, so they consume touches without any
        // action.
        if((cardDirection == DIRECTION_SOUTH) && !isTableCard)
        {
            ret = gestureDetector.onTouchEvent(event);
        }
        return ret;

	}

	@Override
	public boolean onDown(MotionEvent e) {
		// A press on a tile makes it the raised tile and the reported shot tile.
		int index = pointToPosition(e.getX(), e.getY());
		if (index >= 0 && index < count) {
			shootIndex = index;
			shootCardData = card[shootIndex];
			this.invalidate();
		}
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		boolean ret = false;
		// A tap inside the hand goes through onItemClickListener, which relays to OnCardSelect.
		int n = pointToPosition(e.getX(), e.getY());
		if(n >= 0 && n < count )
		{
			onItemClickListener.onItemClick(null, null, n, 0);
		}
        return ret;
	}

	public int getCardCount() {
		return count;
	}

	// 调用该函数一定要确保当前的牌是自己的牌，对于底牌，是没有点击事件的
	private int pointToPosition(float x, float y) {
		boolean isCurrent = false; // 手牌加组合牌是否为14张
		int res = -1;

		if (weaveCards.size() * 3 + count == 14) {
			isCurrent = true;
		}

		// Divides the x past the weave groups by the slice width: weave width 120, slice 30 and x
		// 200 give 80 / 30 = 2.
		res = ((int) x - weaveCardsWidth) / (bmCard.getWidth() / 35);
        // The gap before the 14th tile makes the slot one past the end hit that tile, so it maps
        // to the last index.
        if(isCurrent && res == count)
        {
            res = count - 1; //当14张时，点在最后一张的位置上算作最后一张
        }
        if (res > count - 1 || res < 0) {
			res = -1;
		}
		return res;

	}

	public interface OnCardSelect {
		public void onCardSelect();
	}

	/**
	 * Public field, so callers can replace it; by default it re-lays out and then fires
	 * OnCardSelect if one is set.
	 */
	public AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
			if (i <= count) {
				layoutCard();
				if (oncardselect != null) {
					oncardselect.onCardSelect();
				}
			}
		}
	};


}
