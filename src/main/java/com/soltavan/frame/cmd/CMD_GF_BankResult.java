/*
 * Decodes the bank reply: the action byte, the result type, the error code, then a description
 * string of length 128, read in exactly that order.
 */
package com.soltavan.frame.cmd;

import com.soltavan.network.CMD_Base;

import java.io.IOException;
import java.io.InputStream;

public class CMD_GF_BankResult extends CMD_Base
{
	/**游戏标识*/
	public int cbGameAction;
	/**银行结果*/
	public long lResultType;
	/**结果代码*/
	public long lErrorCode;
	/**错误描述*/
	public String szErrorDescribe;
	@Override
	public void readData(InputStream bais) throws IOException 
	{
		attachInputStream(bais); //连接输入流
		
		cbGameAction = readByte();
		lResultType= readLong();
		lErrorCode= readLong();
		// The length 128 is fixed here, not taken from the packet.
		szErrorDescribe= readString(128);
	}
	
}
