/*
 * Defines two game frame type codes, one for Android and one for Cocos2d-x.
 */
package com.soltavan.common.constants;

public final class CTNT_GameFrameType {
	public final static int TYPE_ANDROID = 1;
	public final static int TYPE_COCOS2DX = 2;
}
