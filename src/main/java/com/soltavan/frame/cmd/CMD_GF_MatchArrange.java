/*
 * Reads a single byte, the arrange status, from the stream attached on each readData call.
 */
package com.soltavan.frame.cmd;

import com.soltavan.network.CMD_Base;

import java.io.IOException;
import java.io.InputStream;

public final class CMD_GF_MatchArrange extends CMD_Base{

	public byte cbArrangeStatus;			//编排状态
	
	@Override
	public void readData(InputStream bais) throws IOException 
	{
		attachInputStream(bais); //连接输入流	
		
		cbArrangeStatus			= this.readByte();
	}	
}
