/*
 * Reads two bytes in order, the game status and then the allow-lookon flag, into int fields.
 */
package com.soltavan.frame.cmd;

import com.soltavan.network.CMD_Base;

import java.io.IOException;
import java.io.InputStream;

public class CMD_GF_Option extends CMD_Base
{
	/**游戏状态*/
	public int cbGameStatus;
	/**允许旁观*/
	public int cbAllowLookon;


	@Override
	public void readData(InputStream bais) throws IOException 
	{
		attachInputStream(bais); //连接输入流
		
		cbGameStatus= this.readByte();
		cbAllowLookon= this.readByte();
	}}
