/*
 * Carries the socket detect message: a send tick count and a receive tick count, each read or
 * written as an unsigned int, send first. Both start at zero.
 */
package com.soltavan.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CMD_KN_DetectSocket extends CMD_Base
{
	/**发送 TickCount*/
	public long dwSendTickCount = 0;
	public long dwRecvTickCount = 0;
	
	private ByteArrayOutputStream baos = null;
	public void readData(InputStream is) throws IOException
	{
		attachInputStream(is); //连接输入流
		
		dwSendTickCount =this.readUint();
		dwRecvTickCount =this.readUint();
	}
	@Override
	public byte[] getByteArray() throws IOException
	{
		// Built once; values set after the first call are not sent.
		if(baos==null)
		{
			baos = new ByteArrayOutputStream();
			this.attachOutputStream(baos); //连接输出流
			
			this.writeUint(dwSendTickCount);
			this.writeUint(dwRecvTickCount);
		}
		return baos.toByteArray();
	}
}
