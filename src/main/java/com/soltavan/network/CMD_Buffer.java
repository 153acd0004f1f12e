/*
 * Holds one whole packet: readData parses the header, then reads the remaining payload into
 * Buffer; getByteArray writes the header bytes and then the payload back out.
 */
package com.soltavan.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CMD_Buffer extends CMD_Base{
	public CMD_Header Header = new CMD_Header();	
	public byte Buffer[] = null;
	public int nBufferSize = 0;
		
	private ByteArrayOutputStream baos = null;
	@Override
	public void readData(InputStream bais) throws IOException 
	{
		//数据包的头
		Header.readData(bais);
						
		int nDataSize=Header.CmdInfo.nDataSize;
		// nDataSize counts the header too, so 20 leaves 12 payload bytes after the 8-byte header;
		// sizes under 8 or above 8192 throw.
		if(nDataSize<CMD_Header.sizeof_CMD_Head || nDataSize>CMD.PACKET_MAX_SIZE)
		{
			throw new IOException("invalid packet size: "+nDataSize);
		}
		nBufferSize=nDataSize-CMD_Header.sizeof_CMD_Head;
		Buffer=new byte[nBufferSize];
		bais.read(Buffer);

	}
	@Override
	public byte[] getByteArray() throws IOException
	{
		if(baos==null)
		{
			baos = new ByteArrayOutputStream();
			this.attachOutputStream(baos); //连接输出流
			
			this.writeByte(Header.getByteArray());
			
			this.writeByte(Buffer, nBufferSize);
		}
		return baos.toByteArray();
	}
	
}
