/*
 * Builds the body of a request whose command and type are fixed to 2003 and 2. The body is the
 * common parameters plus app_id, serialized as JSON, then encrypted, then encoded as text.
 */
package com.nd.dianjin.other;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportInstallCompleteRequest extends BaseRequest {


	public ReportInstallCompleteRequest(Context context) {
		super(context);

		setCommand((short) 2003);
		setType((byte) 2);
	}



	@Override
	public byte[] buildBody() throws Exception {
		JSONObject jsonBody = getCommonParams();
		byte[] plainBody = addAppId(jsonBody);
		byte[] encBody = Encryptor.encrypt(plainBody);
		return Encoder.encode(encBody).getBytes();
	}



	/**
	 * On a JSONException this method logs the error and returns null, which buildBody then passes
	 * to Encryptor.
	 */
	private byte[] addAppId(JSONObject params) {
		byte[] jsonBody = null;
		try {
			params.put("app_id", appId);
			jsonBody = params.toString().getBytes();
		} catch (JSONException e) {
			Logger.error("ReportInstallCompleteRequest", e.toString());
		}
		return jsonBody;
	}

}
