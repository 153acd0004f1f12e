/*
 * Holds one meld (chow, pung or kong) built from a kind and a centre card, and paints it.
 * getCardData builds the card bytes once and caches them, using CycleCardData to find sequence
 * neighbours that wrap within a suit. draw takes each card's column from a 35-tile sprite sheet
 * and lays the cards along the axis set by direction. A kong's fourth card is stacked on the
 * others, and draw returns the signed space used. After setWikType or setCenterCard, call
 * updateData so the cache is rebuilt.
 */
package com.soltavan.common.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/*
 * 组合麻将类
 */

public class WeaveCard
{
	/**
	 * Null until getCardData builds it, after updateData, or when the kind is not recognised.
	 */
	private byte[] cbCardBuffer;	//组合麻将
	/**
	 * The high nibble of a card is its suit and the low nibble its rank: 0x25 is suit 0x20, rank
	 * 5.
	 */
	private static final int MASK_COLOR = 0xF0;
	private static final int MASK_VALUE = 0x0F;
	
	private int wikType;		//类型，如peng、gang等
	private byte centerCard;	//组合中心麻将牌数值
	private boolean display;	//是否展示
	private int direction;		//组合麻将的位置方向，0：自己，1：下家，2：对家，3：上家
	
	/*画组合麻将 并返回组合麻将宽度*/
	public int draw(Canvas canvas,Bitmap mahjongBmp,int offsetX,int offsetY)
	{
		// Returns 0 and draws nothing when wikType matches none of the five kinds.
		if (getCardData() == null)
			return 0;
		
		int x = offsetX;
		int y = offsetY;
		int wStep = 0;
		int hStep = 0;
		
		int spc = 0;//peng gang时杠牌叠加偏移
    	int drawWidth = mahjongBmp.getWidth()/35; 		//单张麻将宽度
    	int drawHeight = mahjongBmp.getHeight();		//单张麻将高度
		
		// Directions 0 and 2 step left and right by one tile width; 1 and 3 step up and down by
		// tile height minus spc, so those tiles overlap by spc pixels.
		switch (direction)
		{
		case 0://自己方向
		{
			wStep = - mahjongBmp.getWidth()/35;			//- 单张麻将宽度
			break;
		}
		case 1://下家方向
		{
			spc = 10;
			hStep = -mahjongBmp.getHeight() + spc;		//- 单张麻将高度 + 移位
			break;
		}		
		case 2://对家方向
		{
			wStep = mahjongBmp.getWidth()/35;			//单张麻将宽度
			break;
		}
		case 3://上家方向
		{
			spc = 10;									//杠牌叠加时使用
			hStep = mahjongBmp.getHeight() - spc;		//单张麻将高度 - 移位 
			break;
		}
		}
		
		int cardValue;  //bmp 麻将牌列号
		for(int i=0;i<cbCardBuffer.length;i++)
		{	
			cardValue = SparrowControl.card2Index(cbCardBuffer[i]);
			
			// Every card is drawn with spc pixels cut from its bottom, so it ends exactly at the
			// top of the previous card; card 0 is first drawn whole so its bottom edge stays
			// visible.
			if (direction == 1)//杠牌下家叠加
			{
				if (i == 0)
					canvas.drawBitmap(mahjongBmp,
							new Rect(cardValue*drawWidth,0,(cardValue+1)*drawWidth,drawHeight),
							new Rect(x, y, x + drawWidth,y + drawHeight), null);
				// At i == 3, y has advanced three steps, so y - hStep is the third card's spot,
				// and the card is drawn 12 pixels lower there; undoing one step keeps the kong
				// three slots long.
				if(i == 3)
				{
					//杠牌 重叠画第4张牌偏移
					canvas.drawBitmap(mahjongBmp,
							new Rect(cardValue*drawWidth,0,(cardValue+1)*drawWidth,drawHeight),
							new Rect(x, y-hStep+spc + 2, x + drawWidth,y -hStep+spc + 2 + drawHeight), null);
					y -= hStep;
				}
				else
				{
					canvas.drawBitmap(mahjongBmp,
							new Rect(cardValue*drawWidth,0,(cardValue+1)*drawWidth,drawHeight-spc),
							new Rect(x, y, x + drawWidth,y + drawHeight-spc), null);
				}
			}
			else if(direction == 3)//杠牌上家叠加
			{
				// Cards run downward here, so card 2, the last of three, is the one drawn whole to
				// keep its bottom edge visible.
				if (i == 2)
					canvas.drawBitmap(mahjongBmp,
							new Rect(cardValue*drawWidth,0,(cardValue+1)*drawWidth,drawHeight),
							new Rect(x, y, x + drawWidth,y + drawHeight), null);
				// Like the downward case, but the fourth card is drawn 32 pixels above the third
				// card's spot.
				if(i == 3)
				{
					canvas.drawBitmap(mahjongBmp,
							new Rect(cardValue*drawWidth,0,(cardValue+1)*drawWidth,drawHeight),
							new Rect(x, y-hStep-32, x + drawWidth,y - hStep-32 + drawHeight), null);
					y -= hStep;
				}
				else
				{
					canvas.drawBitmap(mahjongBmp,
							new Rect(cardValue*drawWidth,0,(cardValue+1)*drawWidth,drawHeight - spc),
							new Rect(x, y, x + drawWidth,y + drawHeight-spc), null);
				}
			}
			else if(direction == 2)//对家
			{
				// x - 2*wStep at i == 3 is the middle card's slot, so the fourth card sits 8
				// pixels above the middle card.
				if (i == 3)//杠牌叠加
				{
					canvas.drawBitmap(mahjongBmp,
							new Rect(cardValue*drawWidth,0,(cardValue+1)*drawWidth,drawHeight),
							new Rect(x -2*wStep,y-8, x -2*wStep + drawWidth,y-8 + drawHeight), null);
					x -= wStep;
				}
				else
				{
					canvas.drawBitmap(mahjongBmp,
							new Rect(cardValue*drawWidth,0,(cardValue+1)*drawWidth,drawHeight),
							new Rect(x, y, x + drawWidth,y + drawHeight), null);
				}
			}
			else //自己方向
			{
				// wStep is negative here, so x - 2*wStep is again the middle slot; the other cards
				// are drawn 8 pixels lower, which leaves the fourth card raised.
				if (i == 3)
				{
					canvas.drawBitmap(mahjongBmp,
							new Rect(cardValue*drawWidth,0,(cardValue+1)*drawWidth,drawHeight),
							new Rect(x - 2*wStep, y, x -2*wStep + drawWidth,y + drawHeight), null);
					x -= wStep;
				}
				else//下移8
				{
					canvas.drawBitmap(mahjongBmp,
							new Rect(cardValue*drawWidth,0,(cardValue+1)*drawWidth,drawHeight),
							new Rect(x, y + 8, x + drawWidth,y + 8 + drawHeight), null);
				}
			}
			
			x += wStep;
			y += hStep;
		}
		
		
		// Only one axis moves for each direction, so x + y gives the signed travel, padded by 20
		// in the same direction; a chow 40 wide facing direction 0 returns -140.
		return (x + y) - offsetX - offsetY > 0 ? (x + y) - offsetX - offsetY+20 : (x + y) - offsetX - offsetY-20;
	}
	
	public void updateData()
	{
		cbCardBuffer = null;
	}

	public byte[] getCardData()
	{
		if (cbCardBuffer != null)
			return cbCardBuffer;
		
		switch (wikType)
		{
		// Centre 0x18 gives 0x18, 0x19, 0x11, because rank 9 wraps to 1.
		case SparrowControl.WIK_LEFT:		//上牌
			cbCardBuffer = new byte[3];
			cbCardBuffer[0] = centerCard;
			cbCardBuffer[1] = CycleCardData(centerCard,1);
			cbCardBuffer[2] = CycleCardData(centerCard,2);
			break;
		case SparrowControl.WIK_CENTER:		//中牌
			cbCardBuffer = new byte[3];
			cbCardBuffer[0] = centerCard;
			cbCardBuffer[1] = CycleCardData(centerCard,-1);
			cbCardBuffer[2] = CycleCardData(centerCard,1);
			break;
		case SparrowControl.WIK_RIGHT:		//下牌
			cbCardBuffer = new byte[3];
			cbCardBuffer[0] = centerCard;
			cbCardBuffer[1] = CycleCardData(centerCard,-1);
			cbCardBuffer[2] = CycleCardData(centerCard,-2);
			break;
		case SparrowControl.WIK_PENG:		//碰牌
			cbCardBuffer = new byte[3];
			cbCardBuffer[0] = centerCard;
			cbCardBuffer[1] = centerCard;
			cbCardBuffer[2] = centerCard;
			break;
		case SparrowControl.WIK_GANG:		//杠牌
			cbCardBuffer = new byte[4];
			cbCardBuffer[0] = centerCard;
			cbCardBuffer[1] = centerCard;
			cbCardBuffer[2] = centerCard;
			cbCardBuffer[3] = centerCard;
			break;
		// An unknown kind caches null, so every later call rebuilds and returns null.
		default:
			cbCardBuffer = null;
		}
		return cbCardBuffer;
	}

	/**
	 * Offset 0 returns the card unchanged. Suit 0x30 splits into two separate rings, 0x31–0x34 and
	 * 0x35–0x37, so 0x34 + 1 gives 0x31. Other suits keep their suit nibble and wrap the rank
	 * within 1..9.
	 */
	public static byte CycleCardData(byte cbCardData, int nOffset)
	{
		if (nOffset != 0)
		{
			if ((cbCardData & MASK_COLOR) == 0x30)
			{
				if ((cbCardData >= 0x31) && (cbCardData <= 0x34))
					cbCardData = CycleNumber(cbCardData, nOffset, 0x31,
							0x34);
				else
					cbCardData = CycleNumber(cbCardData, nOffset, 0x35,
							0x37);
			}
			else
			{
				cbCardData = (byte) ((cbCardData & MASK_COLOR) |
						CycleNumber((byte) (cbCardData & MASK_VALUE), nOffset, 1, 9));
			}
		}
		return cbCardData;
	}

	/**
	 * Wraps value + offset into [cbMin, cbMax] with a modulus of the range size; rank 1 with
	 * offset -2 becomes 9 - ((1 + 1 - 1) % 9) = 8.
	 */
	static byte CycleNumber(byte cbValue, int nOffset, int cbMin, int cbMax)
	{
		cbValue += nOffset;

		if (cbValue < cbMin)
			cbValue = (byte) (cbMax - ((cbMin - cbValue - 1) % (cbMax - cbMin + 1)));
		else if (cbValue > cbMax)
			cbValue = (byte) (((cbValue - cbMax - 1) % (cbMax - cbMin + 1)) + cbMin);
		return cbValue;
	}

	public WeaveCard(int wikType, byte centerCard, boolean display,int direction)
	{
		this.wikType = wikType;
		this.centerCard = centerCard;
		this.display = display;
		this.direction = direction;
		// Builds the cache at once, from the fields set just above.
		this.cbCardBuffer = getCardData();
	}

	
	/*getter and setter*/
	public int getWikType()
	{
		return wikType;
	}

	public void setWikType(int wikType)
	{
		this.wikType = wikType;
	}

	public int getCenterCard()
	{
		// The byte is sign-extended, so a card above 0x7F would come back negative.
		return centerCard;
	}

	public void setCenterCard(byte centerCard)
	{
		this.centerCard = centerCard;
	}

	public boolean isDisplay()
	{
		return display;
	}

	public void setDisplay(boolean display)
	{
		this.display = display;
	}
}
