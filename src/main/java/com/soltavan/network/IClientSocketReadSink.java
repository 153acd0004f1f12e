package com.soltavan.network;

/**
 * Callback given an incoming packet's command pair, payload and size; it may throw.
 */
public interface IClientSocketReadSink {
	boolean onSocketRead(IClientSocket target, int mainCmd, int subCmd, byte[] data, int size) throws Exception;
}
