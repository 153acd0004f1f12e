// Stand-in for the ad SDK's service manager: stops the SDK services still running.
package com.nd.dianjin.other;

import android.app.Service;

import java.util.ArrayList;
import java.util.List;

public class ServiceManager {

	private static final ServiceManager instance = new ServiceManager();
	private final List<Service> services = new ArrayList<Service>();

	public static ServiceManager getInstance() {
		return instance;
	}

	public void add(Service service) {
		services.add(service);
	}

	public void remove(Service service) {
		services.remove(service);
	}

	public void stop() {
		for (Service service : new ArrayList<Service>(services)) {
			service.stopSelf();
		}
	}
}
