/*
 * Renderer for the Cocos2d-x GL surface that adds a readiness query: IsGameClientReady forwards to
 * the JNI-implemented GetClientReadyFlag, and onSurfaceCreated only delegates to the base
 * renderer.
 */
package com.soltavan.room;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.cocos2dx.lib.Cocos2dxRenderer;

/**
 * 游戏渲染器
 */
public class Cocos2dxGameRender extends Cocos2dxRenderer {

	/**
	 * 客户端是否准备就绪
	 * @return
	 */
    public boolean IsGameClientReady() {
        return GetClientReadyFlag();
    }

	@Override
	public void onSurfaceCreated(GL10 pGL10, EGLConfig pEGLConfig) {
		super.onSurfaceCreated(pGL10, pEGLConfig);
	}

	/**
	 * 获取游戏客户端准备标志
	 * @return
	 */
    private static native boolean GetClientReadyFlag();
}
