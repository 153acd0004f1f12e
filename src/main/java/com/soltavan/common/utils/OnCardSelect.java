package com.soltavan.common.utils;

/** 
* @ClassName: OnCardSelect 回调函数
* @Description: call back function 
*/
public interface OnCardSelect {
	/**
	 * Fires with no arguments; the listener has to read the selection state itself.
	 */
	public void onCardSelect();
}
