/*
 * Reads and writes the main and sub command IDs as two words in that order; the written bytes are
 * cached after the first getByteArray call.
 */
package com.soltavan.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CMD_Command extends CMD_Base{
	public int nMainCmdID;
	public int nSubCmdID;
	
	private ByteArrayOutputStream baos = null;
	@Override
	public void readData(InputStream bais) throws IOException 
	{
		this.attachInputStream(bais); //连接输入流
		
		nMainCmdID = this.readWord();
		nSubCmdID = this.readWord();		
	}
	@Override
	public byte[] getByteArray() throws IOException
	{
		if(baos==null)
		{
			baos = new ByteArrayOutputStream();
			this.attachOutputStream(baos); //连接输出流
			
			this.writeWord(nMainCmdID);
			this.writeWord(nSubCmdID);
		}
		return baos.toByteArray();
	}
	/**
	 * Must equal the bytes of the two words, since CMD_Header adds it into the header length.
	 */
	public static int sizeof_CMD_Command = 4;
}
