// Stand-in for the ad SDK's offer-wall state callback: told DIANJIN_OFFERWALL_START and DIANJIN_OFFERWALL_DESTROY.
package com.nd.dianjin.listener;

public interface OfferWallStateListener {

	void onOfferWallStateChanged(int state);
}
