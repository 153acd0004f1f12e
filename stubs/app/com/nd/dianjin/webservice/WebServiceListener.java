// Stand-in for the ad SDK's request callback: one answer (code, result) per request.
package com.nd.dianjin.webservice;

public abstract class WebServiceListener<T> {

	public WebServiceListener() {
	}

	public abstract void onResponse(int responseCode, T result);
}
