// Stand-in for the ad SDK's activation callback: told the ad service's answer when an offered app is installed.
package com.nd.dianjin.listener;

public interface AppActivatedListener {

	void onAppActivatedResponse(int responseCode);
}
