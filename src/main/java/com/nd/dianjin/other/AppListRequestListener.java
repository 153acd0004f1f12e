/*
 * Handles the reply to a page request in the same way as a refresh reply, except that it notifies
 * the list it was given.
 */
package com.nd.dianjin.other;

import com.nd.dianjin.webservice.WebServiceListener;

import java.util.List;

class AppListRequestListener extends WebServiceListener {


    private final int requestType;
	/**
	 * The gateway passes its own pendingListeners here. Listeners queued while this request was in
	 * flight are therefore notified too, and clearing the list empties the gateway's queue.
	 */
	private final List listeners;

    AppListRequestListener(int requestType, List listeners) {
        this.requestType = requestType;
		this.listeners = listeners;
    }

    @Override
    public void onResponse(int responseCode, Object list) {
        AppListGateway.requestState = 0;
		Logger.debug("RequestAppListGateway", "request方法取到返回值了++responsecode=" + responseCode);
		
		if (responseCode !=0) {
			if (requestType ==1) {
				AppListGateway.typeOneState = -1;
			} else if (requestType==2) {
				AppListGateway.typeTwoState = -1;
			} else if (requestType==0) {
				AppListGateway.typeZeroState = -1;
			}
		}
		for (int i = 0; i < listeners.size(); i++) {
            WebServiceListener listener = (WebServiceListener) listeners
                    .get(i);
            listener.onResponse(responseCode, list);
       
        }
        listeners.clear();
    }
}
