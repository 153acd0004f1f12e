// Stand-in for the ad SDK's offer list request (command 2002).
package com.nd.dianjin.other;

import android.content.Context;

public class AppListRequest extends BaseRequest {

	private int offset;
	private int limit;
	private int listType;
	private boolean refresh;

	public AppListRequest(Context context) {
		super(context);
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setListType(int listType) {
		this.listType = listType;
	}

	public void setRefresh(boolean refresh) {
		this.refresh = refresh;
	}

	/** The stand-in service answers at once, so there is nothing in flight left to cancel. */
	public void cancel() {
	}

	@Override
	public byte[] buildBody() throws Exception {
		return seal(getCommonParams().put("offset", offset).put("limit", limit).put("list_type", listType)
				.put("refresh", refresh));
	}
}
