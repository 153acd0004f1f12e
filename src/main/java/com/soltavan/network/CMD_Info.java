/*
 * Reads and writes the leading packet info: a size word, then the check code and the message
 * version as one byte each.
 */
package com.soltavan.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CMD_Info extends CMD_Base{
	/**
	 * Total packet size including the header, which CMD_Buffer checks against
	 * CMD_Header.sizeof_CMD_Head and CMD.PACKET_MAX_SIZE.
	 */
	public int nDataSize;
	public short wCheckCode;
	public short wMessageVer;	
	
	private ByteArrayOutputStream baos = null;
	public void readData(InputStream is)throws IOException
	{
		attachInputStream(is); //连接输入流	
		
		nDataSize=this.readWord();
		wCheckCode=this.readByte();
		wMessageVer=this.readByte();

	}
	@Override
	public byte[] getByteArray() throws IOException
	{
		if(baos==null)
		{
			baos = new ByteArrayOutputStream();
			this.attachOutputStream(baos); //连接输出流
			
			this.writeWord(nDataSize);
			this.writeByte(wCheckCode);
			this.writeByte(wMessageVer);
		}
		return baos.toByteArray();
	}
	/**
	 * Matches one word plus two bytes.
	 */
	public static int sizeof_CMD_Info = 4;
}
