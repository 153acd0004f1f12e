// Stand-in for the cocos2d-x engine's UI handler: shows the dialogs the game asks for.
package org.cocos2dx.lib;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;

public class Cocos2dxHandler extends Handler {
	public final static int HANDLER_SHOW_DIALOG = 1;
	public final static int HANDLER_SHOW_EDITBOX_DIALOG = 2;

	private final Context mContext;

	public Cocos2dxHandler(final Context context) {
		mContext = context;
	}

	@Override
	public void handleMessage(final Message msg) {
		if (msg.what == HANDLER_SHOW_DIALOG) {
			DialogMessage dm = (DialogMessage) msg.obj;
			new AlertDialog.Builder(mContext).setTitle(dm.title).setMessage(dm.message)
					.setPositiveButton("Ok", null).create().show();
		} else if (msg.what == HANDLER_SHOW_EDITBOX_DIALOG) {
			EditBoxMessage em = (EditBoxMessage) msg.obj;
			EditText edit = new EditText(mContext);
			edit.setText(em.content);
			new AlertDialog.Builder(mContext).setTitle(em.title).setView(edit)
					.setPositiveButton("Ok", null).create().show();
		}
	}

	public static class DialogMessage {
		public String title;
		public String message;

		public DialogMessage(final String title, final String message) {
			this.title = title;
			this.message = message;
		}
	}

	public static class EditBoxMessage {
		public String title;
		public String content;

		/**
		 * This stub drops the input mode, flags, return type and maximum length, which cocos2d-x
		 * keeps for its edit box dialog.
		 */
		public EditBoxMessage(final String title, final String content, final int inputMode, final int inputFlag, final int returnType, final int maxLength) {
			this.title = title;
			this.content = content;
		}
	}
}
