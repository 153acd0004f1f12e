/*
 * Coordinates paged loads and refreshes of an app list over one shared AppListRequest, and keeps
 * all of its state in static fields. requestAppList queues the caller's listener and sends a page
 * request only when the offset differs from the one last recorded for that list type.
 * refreshAppList drops every queued listener except its own and restarts the list at offset 0. At
 * most one request is in flight, as tracked by requestState. Replies arrive in
 * AppListRequestListener or AppListRefreshListener, which reset requestState and notify the queued
 * listeners.
 */
package com.nd.dianjin.other;

import android.content.Context;

import com.nd.dianjin.webservice.WebServiceListener;

import java.util.ArrayList;
import java.util.List;

public class AppListGateway {

	/**
	 * For list types 1, 2 and 0, each field holds the offset last requested, 0 once a refresh
	 * starts, or -1 after a failed reply. The start values keep a first request at offset 0 from
	 * being skipped.
	 */
	public static int typeOneState = -2;
	public static int typeTwoState = -3;
	public static int typeZeroState = -1;
	/**
	 * The value is 0 when idle, 1 while a refresh is in flight and 2 while a page request is in
	 * flight. The reply listeners set it back to 0.
	 */
	static int requestState = 0;
	static private AppListRequest currentRequest = null;
	/**
	 * Listeners waiting for the next reply. AppListRequestListener receives this same list object,
	 * then notifies and clears it.
	 */
	static List<WebServiceListener> pendingListeners = new ArrayList<WebServiceListener>();

	public static <T extends Object> void requestAppList(Context context,
			int nOffset, int limit, int nType, WebServiceListener<T> listener) {

		pendingListeners.add(listener);

		// A type other than 0, 1 or 2 keeps 0 here, so its requests at offset 0 are never sent.
		int tempTypeState = 0;

		if (nType == 1) {
			tempTypeState = typeOneState;
		} else if (nType == 2) {
			tempTypeState = typeTwoState;
		} else if (nType == 0) {
			tempTypeState = typeZeroState;
		}

		// Example: with typeOneState at -2 and nOffset 0, the request is sent and 0 is stored. A
		// second call at offset 0 sends nothing, and its listener is served by the reply already
		// pending.
		if (tempTypeState != nOffset) {
			doRequest(context, nOffset, limit, nType, pendingListeners);
		}

	}

	public static <T extends Object> void refreshAppList(Context context, int limit, int nType,
			WebServiceListener<T> listener) {
		pendingListeners.clear();
		pendingListeners.add(listener);
		doRefresh(context, limit, nType);
	}

	private static <T extends Object> void doRefresh(Context context, int limit, int nType) {
		if (currentRequest == null) {
			currentRequest = new AppListRequest(context);
		} else {
			// A refresh already in flight absorbs this call. A page request in flight is cancelled
			// so that the refresh replaces it.
			if (requestState == 1) {
				return;
			} else if (requestState == 2) {
				currentRequest.cancel();
				currentRequest = new AppListRequest(context);
			}
		}
		requestState = 1;
		currentRequest.setCommand((short) 2002);
		currentRequest.setType((byte) 2);
		currentRequest.setOffset(0);
		currentRequest.setRefresh(true);
		currentRequest.setLimit(limit);
		currentRequest.setListType(nType);
		if (nType == 1) {
			typeOneState = 0;
		} else if (nType == 2) {
			typeTwoState = 0;
		} else if (nType == 0) {
			typeZeroState = 0;
		}
		RequestHelper rh = new RequestHelper();
		Logger.debug("refresh", "RequestAppListGateway中的refresh方法");
		rh.send(context, currentRequest, new AppListRefreshListener(nType));
	}

	private static <T extends Object> void doRequest(Context context, int nOffset, int limit,
			int nType, List<WebServiceListener> listeners) {
		if (currentRequest == null) {
			currentRequest = new AppListRequest(context);
		} else {
			// A page request never interrupts another request. The listener queued by
			// requestAppList waits for that request's reply.
			if (requestState == 1 || requestState == 2) {
				return;
			}
		}
		Logger.debug("RequestAppListGateway", "request方法");
		requestState = 2;
		currentRequest.setCommand((short) 2002);
		currentRequest.setType((byte) 2);
		currentRequest.setOffset(nOffset);
		currentRequest.setRefresh(false);
		currentRequest.setLimit(limit);
		currentRequest.setListType(nType);

		if (nType == 1) {
			typeOneState = nOffset;
		} else if (nType == 2) {
			typeTwoState = nOffset;
		} else if (nType == 0) {
			typeZeroState = nOffset;
		}
		RequestHelper rh = new RequestHelper();

		rh.send(context, currentRequest, new AppListRequestListener(nType, listeners));
	}
}
