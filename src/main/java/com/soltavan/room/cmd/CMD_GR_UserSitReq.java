package com.soltavan.room.cmd;

import com.soltavan.network.CMD_Base;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Sit request whose password is sent with an explicit length byte.
 */
public class CMD_GR_UserSitReq extends CMD_Base {
	/*
	struct CMD_GR_UserSitReq
	{
		WORD 								wTableID;							//桌子号码
		WORD 								wChairID;							//椅子号码
	#ifdef __SPECIAL___
		byte								cbPassLen;							//密码长度
	#endif
		char								szTablePass[33];					//桌子密码
	};
	*/
	
	public int wTableID;				//桌子号码
	public int wChairID;				//椅子号码
	public int cbPassLen = 0;			//密码长度
	public String szTablePass = "";		//桌子密码
	
	private ByteArrayOutputStream baos = null;
	
	@Override
	public byte[] getByteArray() throws IOException {
		
		if (baos==null)
		{
			baos = new ByteArrayOutputStream();
			attachOutputStream(baos);
			
			writeWord(wTableID);
			writeWord(wChairID);
			// cbPassLen is not derived from szTablePass, so callers must set both to match.
			writeByte(cbPassLen);
			writeString(szTablePass, cbPassLen);
		}
		return baos.toByteArray();
	}
}
