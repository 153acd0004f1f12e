package com.soltavan.network;

/**
 * Callback told of a connect attempt's outcome, with error code and reason.
 */
public interface IClientSocketConnectSink {
	boolean onSocketConnect(IClientSocket target, int errorCode, String reason);
}
