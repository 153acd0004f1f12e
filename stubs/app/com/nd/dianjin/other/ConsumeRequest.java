// Stand-in for the ad SDK's consume request (command 2006).
package com.nd.dianjin.other;

import android.content.Context;

public class ConsumeRequest extends BaseRequest {

	private String orderSerial;
	private float amount;
	private int quantity;

	public ConsumeRequest(Context context) {
		super(context);
	}

	public void setOrderSerial(String orderSerial) {
		this.orderSerial = orderSerial;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	@Override
	public byte[] buildBody() throws Exception {
		return seal(getCommonParams().put("order_serial", orderSerial).put("amount", (double) amount)
				.put("quantity", quantity));
	}
}
