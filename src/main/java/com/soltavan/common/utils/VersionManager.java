/*
 * Fetches version data as JSON on a new thread and keeps the raw text in a static field. When the
 * fetch finishes, it sends UPDATE_VERSION to the caller's Handler. The caller should wait for that
 * message before calling getLatestVersion, which parses the stored text and reads one integer per
 * game kind.
 */
package com.soltavan.common.utils;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionManager
{
	/**
	 * Each loadVersion call replaces this, and the worker reads it only when sending, so the
	 * message goes to the handler set most recently.
	 */
	private static Handler handler;
	public static final int UPDATE_VERSION = 2012;
	private static String strJson;

	public static void loadVersion(Handler handler)
	{
		VersionManager.handler = handler;
		new Thread(new Runnable()
		{
			public void run()
			{
				String addr = "";
				HttpGet request = new HttpGet(addr);
				try
				{
					// Runs off the calling thread because the request blocks; on failure no
					// message is sent and strJson keeps its earlier value.
					HttpResponse httpResponse = new DefaultHttpClient().execute(request);
					VersionManager.strJson = EntityUtils.toString(httpResponse.getEntity());
					Message msg = new Message();
					msg.what = UPDATE_VERSION;
					VersionManager.handler.sendMessage(msg);
				}
				catch (ClientProtocolException e)
				{
					e.printStackTrace();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}).start();
	}

	/* returns -1 when no version info has been loaded or it can't be parsed */
	public static int getLatestVersion(int kindid)
	{
		int ret = -1;
		if (VersionManager.strJson != null)
		{
			try
			{
				JSONObject json = new JSONObject(VersionManager.strJson);
				// For kindid 3 this reads the key "game3"; a missing key or a non-integer value
				// throws JSONException, so ret stays -1.
				ret = json.getInt("game" + kindid);
			}
			catch (JSONException e)
			{
			}
		}
		return ret;
	}
}
