/*
 * Packs a bank deposit request with the same layout as the withdrawal: amount, action byte, then
 * the password in a CTNT_Length.L_PASS field.
 */
package com.soltavan.frame.cmd;

import com.soltavan.common.constants.CTNT_Length;
import com.soltavan.network.CMD_Base;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class CMD_GF_BankStorage extends CMD_Base{
	public long lStorageValue;				//存入金币
	public int cbGameAction;			//游戏标识
	public String szPassword;			//银行密码

	private ByteArrayOutputStream baos = null;
	@Override
	public byte[] getByteArray() throws IOException
	{
		// Serialization runs once and later calls return a copy of the cached stream, so every
		// field must be set before the first call.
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
