// Stand-in for the ad SDK's package receiver: reports an installed offer to the ad service (2003) and tells the activation listener its answer.
package com.nd.dianjin.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nd.dianjin.listener.AppActivatedListener;
import com.nd.dianjin.other.AppInfo;
import com.nd.dianjin.other.AppInfoCache;
import com.nd.dianjin.other.ReportInstallCompleteRequest;
import com.nd.dianjin.other.RequestHelper;
import com.nd.dianjin.webservice.WebServiceListener;

public class PackageChangedBroadcastReceiver extends BroadcastReceiver {

	private static AppActivatedListener activatedListener;

	public static void setListener(AppActivatedListener listener) {
		activatedListener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		AppInfo offer = AppInfoCache.findByPackage(intent.getData().getSchemeSpecificPart());
		if (offer == null) {
			return;
		}
		ReportInstallCompleteRequest request = new ReportInstallCompleteRequest(context);
		request.appId = offer.getId();
		new RequestHelper().send(context, request, new WebServiceListener<Integer>() {
			@Override
			public void onResponse(int responseCode, Integer flag) {
				if (activatedListener != null) {
					activatedListener.onAppActivatedResponse(responseCode == 0 ? flag.intValue() : responseCode);
				}
			}
		});
	}
}
