// Stand-in for the ad SDK's request base: command, protocol version and a JSON body sealed by Encryptor and Encoder.
package com.nd.dianjin.other;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequest {

	protected final Context context;
	/** The three setter pairs are one command and one protocol version. */
	private short command;
	private byte type;
	/** The offer a request is about. */
	public int appId;

	public BaseRequest(Context context) {
		this.context = context;
	}

	public void setCommand(short command) {
		this.command = command;
	}

	public void setCommandId(short command) {
		this.command = command;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public void setProtocolVersion(byte type) {
		this.type = type;
	}

	public short getCommand() {
		return command;
	}

	public JSONObject getCommonParams() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("version", type);
		json.put("appid", ConfigManager.hostAppId);
		json.put("channel", ConfigManager.channel);
		json.put("sessionid", ConfigManager.sessionId == null ? "" : new String(ConfigManager.sessionId).trim());
		return json;
	}

	public byte[] buildBody() throws Exception {
		return seal(getCommonParams());
	}

	static byte[] seal(JSONObject json) {
		return Encoder.encode(Encryptor.encrypt(json.toString().getBytes())).getBytes();
	}
}
