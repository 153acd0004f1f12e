/*
 * Builds the game info message: the allow-lookon flag as one byte, then the computer ID and
 * password in fixed fields of CTNT_Length.L_COMPUTER_ID and CTNT_Length.L_PASS length.
 */
package com.soltavan.frame.cmd;

import com.soltavan.common.constants.CTNT_Length;
import com.soltavan.network.CMD_Base;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class CMD_GF_Info extends CMD_Base{
	public int cbAllowLookon;
	/**
	 * Both strings start empty rather than null when the caller sets neither.
	 */
	public String strComputerID="";
	public String strPass="";		//密码

	private ByteArrayOutputStream baos = null;
	@Override
	public byte[] getByteArray() throws IOException
	{
		if(baos==null)
		{
			baos = new ByteArrayOutputStream();
			this.attachOutputStream(baos); //连接输出流
			
			this.writeByte(cbAllowLookon);
			this.writeString(strComputerID, CTNT_Length.L_COMPUTER_ID);
			this.writeString(strPass, CTNT_Length.L_PASS);
		}
		return baos.toByteArray();
	}

}
