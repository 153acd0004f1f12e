// Stand-in for the cocos2d-x engine's renderer; the engine's native drawing is not part of this project.
package org.cocos2dx.lib;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import android.opengl.GLSurfaceView;

public class Cocos2dxRenderer implements GLSurfaceView.Renderer {

	@Override
	public void onSurfaceCreated(final GL10 gl, final EGLConfig config) {
	}

	@Override
	public void onSurfaceChanged(final GL10 gl, final int width, final int height) {
	}

	/**
	 * Draws nothing; cocos2d-x renders natively.
	 */
	@Override
	public void onDrawFrame(final GL10 gl) {
	}
}
