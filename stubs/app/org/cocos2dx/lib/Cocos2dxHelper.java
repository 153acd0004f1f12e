// Stand-in for the cocos2d-x engine's helper (engine state, process end).
package org.cocos2dx.lib;

import android.content.Context;
import android.os.Process;

public class Cocos2dxHelper {

	/**
	 * Empty here; cocos2d-x's init keeps the listener and sets up audio.
	 */
	public static void init(final Context context, final Cocos2dxHelperListener listener) {
	}

	public static void onResume() {
	}

	public static void onPause() {
	}

	public static void terminateProcess() {
		Process.killProcess(Process.myPid());
	}

	public interface Cocos2dxHelperListener {
		void showDialog(final String title, final String message);

		void showEditTextDialog(final String title, final String message, final int inputMode, final int inputFlag, final int returnType, final int maxLength);

		void runOnGLThread(final Runnable runnable);
	}
}
