// Stand-in for the ad SDK's configuration and session request (command 2001).
package com.nd.dianjin.other;

import android.content.Context;

public class ConfigManager extends BaseRequest {

	static int hostAppId;
	static String appSecret;
	static String channel;
	static byte[] sessionId;

	public ConfigManager(Context context) {
		super(context);
		setCommand((short) 2001);
		setType((byte) 2);
	}

	@Override
	public byte[] buildBody() throws Exception {
		return seal(getCommonParams().put("appkey", appSecret));
	}

	public static void setChannel(String value) {
		channel = value;
	}

	public static void setAppId(int value) {
		hostAppId = value;
	}

	public static void setAppSecret(String value) {
		appSecret = value;
	}

	public static void setSessionId(byte[] value) {
		sessionId = value;
	}
}
