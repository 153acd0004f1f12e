/*
 * Decodes a system message whose content size comes from the packet itself: the length word read
 * second is passed straight to readString.
 */
package com.soltavan.frame.cmd;

import com.soltavan.network.CMD_Base;

import java.io.IOException;
import java.io.InputStream;

public class CMD_GF_Message extends CMD_Base
{
	public int wMessageType;
	public int wMessageLength;
	public String szContent;
	@Override
	public void readData(InputStream bais) throws IOException 
	{
		attachInputStream(bais); //连接输入流
		
		wMessageType= readWord();
		wMessageLength= readWord();
		szContent= readString(wMessageLength);
		
	}
	
}
