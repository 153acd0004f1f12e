package com.soltavan.network;

/**
 * Callback told when the socket closes, whether locally, and why.
 */
public interface IClientSocketCloseSink {
	boolean onSocketClose(IClientSocket target, boolean isByLocal, String reason);	
}
