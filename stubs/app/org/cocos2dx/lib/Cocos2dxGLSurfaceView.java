// Stand-in for the cocos2d-x engine's GL surface view (the engine is not part of this project).
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {

	public Cocos2dxGLSurfaceView(final Context context) {
		super(context);
		initView();
	}

	public Cocos2dxGLSurfaceView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * Empty, unlike cocos2d-x's view setup.
	 */
	protected void initView() {
	}

	public void setCocos2dxRenderer(final Cocos2dxRenderer renderer) {
		setRenderer(renderer);
	}
}
