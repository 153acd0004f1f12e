/*
 * Handles the reply to a refresh. It marks the gateway idle and, on any nonzero code, records -1
 * for the list type so that a later request at offset 0 goes out again. It then passes the reply
 * to each queued listener in order and empties the queue.
 */
package com.nd.dianjin.other;

import com.nd.dianjin.webservice.WebServiceListener;

class AppListRefreshListener extends WebServiceListener {
    private final int requestType;

    AppListRefreshListener(
            int requestType) {

        this.requestType = requestType;
    }

    @Override
    public void onResponse(int responseCode, Object list) {
        Logger.debug("RequestAppListGateway", "refresh有返回值了++responsecode=" + responseCode);          
        AppListGateway.requestState = 0;
        Logger.debug("RequestAppListGateway", "responsecode---" + responseCode + "tttt="
        		+ list);
        
        if (responseCode !=0) {
			if (requestType ==1) {
				AppListGateway.typeOneState = -1;
			}else if (requestType==2) {
				AppListGateway.typeTwoState = -1;
			}else if (requestType==0) {
				AppListGateway.typeZeroState = -1;
			}
		}
        for (int i = 0; i < AppListGateway.pendingListeners.size(); i++) {
            WebServiceListener listener = AppListGateway.pendingListeners
                    .get(i);
            listener.onResponse(responseCode, list);
       
        }
        AppListGateway.pendingListeners.clear();
    }
    
    
}
