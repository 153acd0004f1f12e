// Stand-in for the ad SDK's offer detail request (command 2008).
package com.nd.dianjin.other;

import android.content.Context;

public class DetailRequest extends BaseRequest {

	public DetailRequest(Context context) {
		super(context);
	}

	public void setActionCode(short command) {
		setCommand(command);
	}

	public void setRequestType(byte type) {
		setType(type);
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	@Override
	public byte[] buildBody() throws Exception {
		return seal(getCommonParams().put("app_id", appId));
	}
}
