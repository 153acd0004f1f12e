/*
 * Runs one connection of a ClientSocket on its own thread. It first closes any socket left in the
 * parent, then connects to the parent's server IP and port, then reads framed packets until the
 * stream ends, a read or check fails, or Stop clears the running flag. Each packet is read as a
 * fixed header, checked for size, completed into the same buffer, passed through the parent's
 * CrevasseBuffer, parsed again and dispatched by HandleReadData. All connection state (socket,
 * streams, state code, tick and counters) lives in the parent's fields, which this thread writes
 * directly. The connect sink hears the connect result, and the close sink is told when reading
 * ends.
 */
package com.soltavan.network;

import com.soltavan.common.utils.Memory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.Socket;

class SocketHandlerThread implements Runnable {
	//变量定义...
	private ClientSocket		m_Parent					= null;						//网络接口
	private Thread				m_Thread					= null;						//线程变量
	/**
	 * Read by run's loop and by ReadData between single-byte reads; volatile so that a Stop from
	 * another thread is seen by the reader thread.
	 */
	private volatile boolean	m_bRunning					= false;					//线程运行标识
	
	//构造函数
	public SocketHandlerThread(ClientSocket Parent)
	{
		m_Parent = Parent;
	}
	
	//启动线程
	public void Start()
	{
		// A previous thread is joined first, so calling Start while a connection is still reading
		// blocks the caller until that run ends, even after Stop, because a blocked read returns
		// only on a byte or end of stream.
		if (m_Thread != null)
		{
			try
			{
				m_Thread.join();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			m_Thread = null;
		}

		if (m_Thread == null)
		{
			m_Thread = new Thread(this);
			m_bRunning = true;
			m_Thread.start();
		}
		else
		{
			Stop();
			Start();
		}
	}

	//停止线程
	public void Stop()
	{
		try
		{
			// Only the flag changes; the socket stays open, so a thread blocked in read() leaves
			// only after the next byte or end of stream, when ReadData's loop test fails.
			m_bRunning = false;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Convert byte[] to hex string.这里我们可以将byte转换成int，然后利用Integer.toHexString(int)来转换成16进制字符串。
	 *
	 * @param src byte[] data
	 * @return hex string
	 */
	public static String bytesToHexString(byte[] src) {
		// Each byte becomes two lowercase hex digits plus a space, so {0x0A, (byte)0xFF} gives "0a
		// ff "; null or empty input returns null rather than "".
		StringBuilder stringBuilder = new StringBuilder("");
		if (src == null || src.length <= 0) {
			return null;
		}
		for (int i = 0; i < src.length; i++) {
			// (byte)0xFF is -1, whose toHexString is "ffffffff"; masked it is 255, giving "ff".
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			// Values below 16 give one digit, e.g. 10 gives "a", so a leading 0 makes "0a".
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv+" ");
		}
		return stringBuilder.toString();
	}

	//运行函数
	@Override
	public void run()
	{
		// The monitor on this instance is held for the whole connection, so two runs of the same
		// object can't overlap.
		synchronized (SocketHandlerThread.this)
		{
			// Every path through the body returns, breaks or clears m_bRunning, so the body runs
			// at most once per Start.
			while (m_bRunning)
			{
				//释放原有资源
				if ((m_Parent != null) && (m_Parent.m_SocketConn != null))
				{
					try
					{
						if (m_Parent.m_SocketInputStream != null)
							m_Parent.m_SocketInputStream.close();
						if (m_Parent.m_SocketOutputStream != null)
							m_Parent.m_SocketOutputStream.close();
						if (m_Parent.m_SocketConn != null)
							m_Parent.m_SocketConn.close();
						m_Parent.m_SocketInputStream = null;
						m_Parent.m_SocketOutputStream = null;
						m_Parent.m_SocketConn = null;
					}
					catch (Exception e)
					{
						e.printStackTrace();
						m_bRunning = false;
						return;
					}
				}
				//连接服务器
				try
				{
					// SS_Connecting holds while the Socket constructor blocks; SS_Connected is set
					// only once it returns.
					m_Parent.m_nSocketState = ClientSocket.SS_Connecting;
					m_Parent.m_SocketConn = new Socket(m_Parent.m_strServerIP, m_Parent.m_nPort);
					m_Parent.m_nSocketState = ClientSocket.SS_Connected;
					m_Parent.m_SocketInputStream = m_Parent.m_SocketConn.getInputStream();
					m_Parent.m_SocketOutputStream = m_Parent.m_SocketConn.getOutputStream();
					// Round counters and the last-receive tick restart for each new connection.
					m_Parent.wSendRound = 0;
					m_Parent.wRecvRound = 0;
					m_Parent.m_nLastRecvTick = System.currentTimeMillis();
		
					if (m_Parent.m_SocketConnectSink != null)
						m_Parent.m_SocketConnectSink.onSocketConnect(m_Parent, 0, "连接服务器成功！");
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
					// A failed connect reports code -1 with the exception message and returns, so
					// the close sink isn't called for it.
					m_Parent.m_nSocketState = ClientSocket.SS_NoConnect;
					if (m_Parent.m_SocketConnectSink != null)
						m_Parent.m_SocketConnectSink.onSocketConnect(m_Parent, -1, ex.getMessage());
					m_bRunning = false;
					return;
				}
			
				//读取数据
				try
				{
					// Allocated once per connection and reused for every packet: Buffer holds a
					// raw packet, DataBuffer the payload handed to the sinks.
					byte Buffer[] = new byte[CMD.PACKET_MAX_SIZE];
					byte DataBuffer[] = new byte[CMD.PACKET_MAX_SIZE];
					Memory.fillMemory(Buffer, 0, (byte)0, Buffer.length);
					Memory.fillMemory(DataBuffer, 0, (byte)0, DataBuffer.length);
					// A false return here (end of stream, short read or Stop) ends the loop
					// without an exception.
					while (m_bRunning && ReadData(Buffer, CMD_Header.sizeof_CMD_Head, 0))
					{
						//合法性判断
						CMD_Info CmdInfo = new CMD_Info();
						// The size field counts the whole packet, header included.
						CmdInfo.readData(new ByteArrayInputStream(Buffer));
						// A size below the header length or above PACKET_MAX_SIZE throws an
						// IOException, which the catch below turns into a closed connection; a
						// size equal to the header length means an empty payload, and the next
						// ReadData asks for 0 bytes and returns true at once.
						if (CmdInfo.nDataSize < CMD_Header.sizeof_CMD_Head)
							throw new IOException("数据包头错误！");
						else if (CmdInfo.nDataSize > CMD.PACKET_MAX_SIZE)
							throw new IOException("数据包太大！");
						// The body lands at offset sizeof_CMD_Head, so Buffer[0, nDataSize) then
						// holds the complete packet.
						if (ReadData(Buffer, CmdInfo.nDataSize - CMD_Header.sizeof_CMD_Head, CMD_Header.sizeof_CMD_Head) == false)
							break;
						// Header and payload below come from the array CrevasseBuffer returns, not
						// from Buffer.
						byte RecvBuffer[] = m_Parent.CrevasseBuffer(Buffer, CmdInfo.nDataSize);
						// Receive tick and totals change only after a complete packet has arrived.
						m_Parent.m_nLastRecvTick = System.currentTimeMillis();
						m_Parent.m_nRecvSize += CmdInfo.nDataSize;
						m_Parent.m_nRecvPacketCount++;
				
						//读取数据
						CMD_Header Header = new CMD_Header();
						// The payload length used below is this reparsed header's nDataSize minus
						// the header length, copied to the start of DataBuffer.
						Header.readData(new ByteArrayInputStream(RecvBuffer));
				
						//处理数据
						Memory.copyMemory(RecvBuffer, CMD_Header.sizeof_CMD_Head, DataBuffer, 0, Header.CmdInfo.nDataSize - CMD_Header.sizeof_CMD_Head);
						// An exception from HandleReadData, including one from a sink or from
						// sendData, lands in the catch below and closes the connection; its
						// boolean result is not used here.
						HandleReadData(Header.CmdCmd.nMainCmdID, Header.CmdCmd.nSubCmdID, DataBuffer, Header.CmdInfo.nDataSize - CMD_Header.sizeof_CMD_Head);
					}
					// After a normal exit the socket is marked disconnected but left in the
					// parent; the cleanup at the top of the next run closes it.
					m_Parent.m_nSocketState = ClientSocket.SS_NoConnect;
					m_bRunning = false;
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
					// Streams and socket are closed and cleared here, and break rather than return
					// still leads to the close notification after the loop.
					try
					{
						if (m_Parent.m_SocketInputStream != null)
							m_Parent.m_SocketInputStream.close();
						if (m_Parent.m_SocketOutputStream != null)
							m_Parent.m_SocketOutputStream.close();
						if (m_Parent.m_SocketConn != null)
							m_Parent.m_SocketConn.close();
						m_Parent.m_SocketInputStream = null;
						m_Parent.m_SocketOutputStream = null;
						m_Parent.m_SocketConn = null;
					}
					catch (Exception e)
					{
						e.printStackTrace();
						m_bRunning = false;
						return;
					}
					m_Parent.m_nSocketState = ClientSocket.SS_NoConnect;
					m_bRunning = false;
					break;
				}
			}

			//关闭通知
			m_Parent.getCloseSink().onSocketClose(m_Parent, m_Parent.m_bCloseByServer, "");
		}
	}
	
	//读取数据
	private boolean ReadData(byte[] Buffer, int nReadSize, int nPutPos)
	{
		// Reads one byte at a time into Buffer from nPutPos and returns true only when exactly
		// nReadSize bytes arrived; asking for 8 bytes on a stream that ends after 5 returns false,
		// and nReadSize 0 returns true without reading.
		int nCount = 0;
		try
		{
			while (m_bRunning && m_Parent != null && m_Parent.m_SocketInputStream != null && nCount < nReadSize)
			{
				int nData = m_Parent.m_SocketInputStream.read();
				// At end of stream the read stops short; run() then tells the close sink once.
				if (nData == -1)
				{
					break;
				}
	
				Buffer[nPutPos + nCount++] = (byte)nData;
			}
		}
		catch (IOException e)
		{

			System.out.println("************");
			e.printStackTrace();

			// The IOException is reported to the close sink right here with its message; nCount
			// then falls short and the method returns false.
			m_Parent.getCloseSink().onSocketClose(m_Parent, m_Parent.m_bCloseByServer, e.getMessage());
		}
		if (nCount != nReadSize)
			return false;
		return true;
	}
	
	//处理数据
	private boolean HandleReadData(int nMainCmdID, int nSubCmdID, byte[] DataBuffer, int nDataSize) throws Exception
	{
		// True when the packet was handled: the detect-socket probe is always answered, other
		// packets only if some read sink accepts them.
		boolean bResult = false;
	
		//系统消息
		if ((nMainCmdID == CMD.MDM_KN_COMMAND) && (nSubCmdID == CMD.SUB_KN_DETECT_SOCKET))
		{
			//返回应答
			m_Parent.sendData(CMD.MDM_KN_COMMAND, CMD.SUB_KN_DETECT_SOCKET, DataBuffer, nDataSize);
			// The probe is echoed back with the same IDs and payload and never reaches the read
			// sinks.
			return true;
		}
	
		//消息通知 --- 若多个注册则通知，任一处理成功后结束通知流程
		bResult = false;
		// With an empty sink list the loop never runs and the result stays false.
		for (int i=0; bResult == false && i<m_Parent.m_SocketReadSinkList.size(); i++)
		{
			IClientSocketReadSink Sink = m_Parent.m_SocketReadSinkList.elementAt(i);
			bResult = Sink.onSocketRead(m_Parent, nMainCmdID, nSubCmdID, DataBuffer, nDataSize);
		}
	
		return bResult;
	}
}
