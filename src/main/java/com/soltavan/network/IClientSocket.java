/*
 * Defines the client socket contract: connect, send commands with or without a payload, close,
 * report traffic counters and ticks, and register sinks for connect, close and incoming data.
 */
package com.soltavan.network;

public interface IClientSocket {
	byte SS_NoConnect = 0;
	byte SS_Connecting = 1;
	byte SS_Connected = 2;

	void close();

	int getConnectState();
	long getLastSendTick();
	long getLastRecvTick();
	int getSendPacketCount();
	int getRecvPacketCount();
	int getSendSize();
	int getRecvSize();

	void setConnectSink(IClientSocketConnectSink sink);
	IClientSocketConnectSink getConnectSink();
	
	void setCloseSink(IClientSocketCloseSink sink);
	IClientSocketCloseSink getCloseSink();
	/**
	 * Read sinks are added and removed, so more than one can listen, while the connect and close
	 * sinks are each replaced through a setter.
	 */
	void addReadSink(IClientSocketReadSink sink);
	void removeReadSink(IClientSocketReadSink sink);
	
	void connect(String host, int port);
	void sendCmd(int mainCmd, int subCmd);
	void sendData(int mainCmd, int subCmd, byte[] data);
	void sendData(int mainCmd, int subCmd, byte[] data, int nSize);
}
