/*
 * Declares what a game client frame offers its host. The host can get the frame's view and type,
 * drive setup, resource loading, pause, resume, exit and cleanup, and forward keys, dialogs and
 * activity results. It also passes in game, system, scene and chat packets, whose handlers may
 * throw.
 */
package com.soltavan.room;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

public interface IGameFrameHelper {
	int GetGameFrameType();
	View GetGameFrame();

	void InitGameFrame();

	/**
	 * 加载资源
	 */
	void LoadResource();
	void DoSomethingFree();
	void DoSomethingExit();
	boolean onKeyDown(final int keyCode, final KeyEvent event);
	boolean IsGameClientReady();
	void OnActivityPause();
	void OnActivityResume();
	void onActivityResult(int requestCode, int resultCode, Intent data) ;

	boolean OnGameMessage(int nSubCmdID, byte[] Buffer, int nDataSize) throws Exception;

	public Dialog onCreateDialog(final int id);

	boolean OnSystemMessage(int nSubCmdID, byte[] Buffer, int nDataSize) throws Exception;
	
	boolean OnGameSceneMessage(int cbGameStatus, boolean bLookonUser, byte[] Buffer, int nDataSize) throws Exception;
	
	boolean OnUserChatMessage(int nSubCmdID, byte[] Buffer, int nDataSize) throws Exception;

	void UpdateUserInfo();
}
