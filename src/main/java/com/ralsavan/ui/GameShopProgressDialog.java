/*
 * ProgressDialog subclass that adds nothing; both constructors simply pass their arguments to
 * ProgressDialog.
 */
package com.ralsavan.ui;

import android.app.ProgressDialog;
import android.content.Context;

public class GameShopProgressDialog extends ProgressDialog
{

	public GameShopProgressDialog(Context context)
	{
		super(context);
	}

	public GameShopProgressDialog(Context context, int theme)
	{
		super(context, theme);
	}
}
