package com.soltavan.common.struct;

/**
 * Position plus size, not two corners.
 */
public class Rect {		//GTC_Rect,矩形大小
	public int		x;			//绝对定位
	public int		y;			//绝对顶端
	public int		w;			//矩形宽度
	public int		h;			//矩形高度
}
