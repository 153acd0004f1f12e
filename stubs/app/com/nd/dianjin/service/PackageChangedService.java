// Stand-in for the ad SDK's background service: listens for installed packages while the SDK is initialised.
package com.nd.dianjin.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.nd.dianjin.broadcastreceiver.PackageChangedBroadcastReceiver;
import com.nd.dianjin.other.ServiceManager;

public class PackageChangedService extends Service {

	private final PackageChangedBroadcastReceiver receiver = new PackageChangedBroadcastReceiver();

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addDataScheme("package");
		registerReceiver(receiver, filter);
		ServiceManager.getInstance().add(this);
	}

	@Override
	public void onDestroy() {
		ServiceManager.getInstance().remove(this);
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
