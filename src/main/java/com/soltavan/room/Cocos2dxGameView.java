/*
 * Abstract Cocos2d-x game view that implements the game-frame interface on top of the GL surface
 * view. initView creates the UI handler, initializes Cocos2dxHelper, chooses an EGL config on
 * emulators and installs a Cocos2dxGameRender. Dialog requests go to the handler as messages, GL
 * work is queued to the render thread, and game and scene messages are passed to NativeCaller.
 * Resume and pause reach Cocos2dxHelper and the surface only after InitGameFrame has set the flag,
 * and subclasses supply resource loading, exit, cleanup and activity callbacks.
 */
package com.soltavan.room;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.soltavan.androidnative.NativeCaller;
import com.soltavan.common.constants.CTNT_GameFrameType;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHandler;
import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * 游戏视图框架
 */
public abstract class Cocos2dxGameView extends Cocos2dxGLSurfaceView implements IGameFrameHelper, Cocos2dxHelper.Cocos2dxHelperListener {
	private Cocos2dxHandler m_Cocos2dxHandler; // 游戏界面处理器
	private Cocos2dxGameRender m_Cocos2dxGameRender; // 游戏渲染器
    /**
     * Stays false until InitGameFrame runs; both constructors reset it, and OnActivityResume and
     * OnActivityPause do nothing while it is false.
     */
    private boolean m_bInitGameFrame = false; // 是否已经初始化了游戏框架

	public Cocos2dxGameView(final Context context) {
		super(context);
        m_bInitGameFrame = false;
    }
	
	public Cocos2dxGameView(final Context context, final AttributeSet attributeSet) {
		super(context, attributeSet);
        m_bInitGameFrame = false;
    }
	
	@Override
	protected void initView() {
		super.initView();
		
		// Must be created before showDialog or showEditTextDialog is called, since both send
		// straight to this handler.
		m_Cocos2dxHandler = new Cocos2dxHandler(this.getContext());
		Cocos2dxHelper.init(this.getContext(), this);
		
		//
		//more than 16bit color
		//
		if(IsAndroidEmulator()) {
			// Requests 8 bits each for red, green, blue and alpha, a 16-bit depth buffer and no
			// stencil; on other devices this call is skipped and the base view's choice stands.
			setEGLConfigChooser(8,8,8,8,16,0);
		}
		
		m_Cocos2dxGameRender = new Cocos2dxGameRender();
		setCocos2dxRenderer(m_Cocos2dxGameRender);
	}

	public Cocos2dxHandler GetCocos2dxHandler() {
		return m_Cocos2dxHandler;
	}

	/**
	 * True when Build.PRODUCT equals "sdk" or contains "_sdk" or "sdk_"; for example "google_sdk"
	 * matches through "_sdk", and a null product gives false.
	 */
	private static final boolean IsAndroidEmulator() {
		String product = Build.PRODUCT;
		boolean isEmulator = false;
		if(product != null){
			isEmulator = product.equals("sdk")
					|| product.contains("_sdk")
					|| product.contains("sdk_");
		}
		return isEmulator;
	}

	//////////////////////////////////////////////////////////////////////////
	//IGameFrameHelper
	//////////////////////////////////////////////////////////////////////////
	
	@Override
	public abstract void LoadResource();
	
	@Override
	public void showDialog(final String pTitle, final String pMessage) {
		// The dialog is not built here; the handler receives the title and message and acts on
		// them when it processes the message.
		Message message = new Message();
		message.what = Cocos2dxHandler.HANDLER_SHOW_DIALOG;
		message.obj = new Cocos2dxHandler.DialogMessage(pTitle, pMessage);
		m_Cocos2dxHandler.sendMessage(message);
	}

	@Override
	public void showEditTextDialog(final String pTitle, final String pContent, final int pInputMode, final int pInputFlag, final int pReturnType, final int pMaxLength) {
		Message message = new Message();
		message.what = Cocos2dxHandler.HANDLER_SHOW_EDITBOX_DIALOG;
		message.obj = new Cocos2dxHandler.EditBoxMessage(pTitle, pContent, pInputMode, pInputFlag, pReturnType, pMaxLength);
		m_Cocos2dxHandler.sendMessage(message);
	}

	@Override
	public void runOnGLThread(final Runnable pRunnable) {
		// queueEvent runs the runnable on the GLSurfaceView render thread, not on the caller's
		// thread.
		queueEvent(pRunnable);
	}
	
	@Override
	public View GetGameFrame() {
		return this;
	}
	
	@Override
	public void InitGameFrame() {
		m_bInitGameFrame = true;
	}
	
	@Override
	public boolean IsGameClientReady() {
		// Returns false until initView has created the renderer; after that the answer comes from
		// native code.
		return m_Cocos2dxGameRender != null ? m_Cocos2dxGameRender.IsGameClientReady() : false;
	}
	
	@Override
	public void OnActivityResume() {
		if(m_bInitGameFrame) { Cocos2dxHelper.onResume(); this.onResume(); }
	}
	
	@Override
	public void OnActivityPause() {
		if(m_bInitGameFrame) { Cocos2dxHelper.onPause(); this.onPause();  }
	}
	
	@Override
	public  int GetGameFrameType() { return CTNT_GameFrameType.TYPE_COCOS2DX; }
	
	@Override
	public boolean OnGameMessage(final int wSubCmdID, final byte[] cbBuffer, final int nDataSize) throws Exception {
		return NativeCaller.OnGameMessage(wSubCmdID, cbBuffer, nDataSize);
	}
	
	@Override
	public boolean OnGameSceneMessage(final int cbGameStation, final boolean bLookonOther, final byte[] Buffer, final int nDataSize) throws Exception {
		return NativeCaller.OnGameSceneMessage(cbGameStation, bLookonOther, Buffer, nDataSize);
	}
	
	@Override
	public boolean OnSystemMessage(final int wSubCmdID, final byte[] cbBuffer, final int nDataSize) throws Exception {
		// System and chat messages are accepted without reading the buffer.
		return true;
	}

	@Override
	public boolean OnUserChatMessage(final int wSubCmdID, final byte[] cbBuffer, final int nDataSize) throws Exception {
		return true;
	}

	@Override
	public abstract void DoSomethingExit();

	@Override
	public abstract void DoSomethingFree();

	@Override
	public abstract void UpdateUserInfo();

	@Override
	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

	@Override
	public abstract Dialog onCreateDialog(int id);
}
