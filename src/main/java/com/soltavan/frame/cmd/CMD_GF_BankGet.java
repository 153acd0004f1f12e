/*
 * Packs a bank withdrawal request into bytes: the amount, the action byte, then the password
 * written in a field of CTNT_Length.L_PASS length.
 */
package com.soltavan.frame.cmd;

import com.soltavan.common.constants.CTNT_Length;
import com.soltavan.network.CMD_Base;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class CMD_GF_BankGet extends CMD_Base{
	public long lStorageValue;				//取出金币
	public int cbGameAction;			//游戏标识
	public String szPassword;			//银行密码

	private ByteArrayOutputStream baos = null;
	@Override
	public byte[] getByteArray() throws IOException
	{
		// Bytes are built on the first call only, so a field changed afterwards does not change
		// the result.
		if(baos==null)
		{
			baos = new ByteArrayOutputStream();
			this.attachOutputStream(baos); //连接输出流
			
			this.writeLonglong(lStorageValue);
			this.writeByte(cbGameAction);
			this.writeString(szPassword, CTNT_Length.L_PASS);
		}
		return baos.toByteArray();
	}

}
