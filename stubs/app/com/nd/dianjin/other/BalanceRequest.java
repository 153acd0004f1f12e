// Stand-in for the ad SDK's balance request (command 2005).
package com.nd.dianjin.other;

import android.content.Context;

public class BalanceRequest extends BaseRequest {

	public BalanceRequest(Context context) {
		super(context);
	}
}
