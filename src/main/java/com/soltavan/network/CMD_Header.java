/*
 * Combines CMD_Info and CMD_Command into the packet header: reading hands the same stream to each
 * part in turn, and writing joins their bytes in the same order.
 */
package com.soltavan.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CMD_Header extends CMD_Base{
	public CMD_Info CmdInfo =new CMD_Info();
	public CMD_Command CmdCmd=new CMD_Command();

	private ByteArrayOutputStream baos = null;
	@Override
	public void readData(InputStream bais) throws IOException 
	{
		CmdInfo.readData(bais);		
		CmdCmd.readData(bais);
	}
	@Override
	public byte[] getByteArray() throws IOException
	{
		if(baos==null)
		{
			baos = new ByteArrayOutputStream();
			this.attachOutputStream(baos); //连接输出流	
						
			this.writeByte(CmdInfo.getByteArray());			
			this.writeByte(CmdCmd.getByteArray());
		}
		return baos.toByteArray();
	}
	/**
	 * Comes to 8, 4 plus 4; CMD_Buffer subtracts it from the packet size to get the payload
	 * length.
	 */
	public static int sizeof_CMD_Head = CMD_Info.sizeof_CMD_Info + CMD_Command.sizeof_CMD_Command;	
	
}
