/*
 * Sit-down request laid out as a table word, a chair word, a one-byte password length and then the
 * password at that length. readData parses the same layout.
 */
package com.soltavan.room.cmd;

import com.soltavan.common.constants.CTNT_Length;
import com.soltavan.network.CMD_Base;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CMD_GR_UserSitDown extends CMD_Base {
	public int wTableID;
	public int wChairID;

	/**
	 * With this default of one space, an unchanged request sends a length of 1.
	 */
	public String strTablePass = " ";
	
	private ByteArrayOutputStream baos = null;
	
	@Override
	public void readData(InputStream is) throws IOException
	{
		attachInputStream(is);
		
		wTableID=readWord();
		wChairID=readWord();
		int cbPassLen = readByte();
		strTablePass=readString(cbPassLen);
	}
	
	@Override
	public byte[] getByteArray() throws IOException {
		
		// Cached after the first call, so set the table, chair and password first.
		if (baos==null)
		{
			baos = new ByteArrayOutputStream();
			attachOutputStream(baos);
			
			// Choosing the password length: null gives 1 and writes an empty string in that width.
			// A password longer than L_PASS is capped at L_PASS. Otherwise the real length is
			// used, so "abc" gives 3.
			int cbPassLen=1;
			if (strTablePass==null)
				cbPassLen=1;
			else
			{
				if (strTablePass.length()>CTNT_Length.L_PASS)
					cbPassLen=CTNT_Length.L_PASS;
				else
					cbPassLen=strTablePass.length();
			}
			
			writeWord(wTableID);
			writeWord(wChairID);
			writeByte(cbPassLen);
			// An empty password gives a length of 0, so only the length byte is written and no
			// password bytes follow.
			if (cbPassLen!=0)
			{
				if (strTablePass==null)
					writeString("", cbPassLen);
				else
					writeString(strTablePass,cbPassLen);
			}
		}
		return baos.toByteArray();
	}
}
