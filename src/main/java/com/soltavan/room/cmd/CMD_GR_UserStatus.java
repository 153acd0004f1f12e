package com.soltavan.room.cmd;

import com.soltavan.network.CMD_Base;

import java.io.IOException;
import java.io.InputStream;

/**
 * User status change: user id, table, chair and status byte.
 */
public class CMD_GR_UserStatus extends CMD_Base
{
	/*
	struct CMD_GR_UserStatus
	{
		DWORD 								dwUserID;							//用户 I D
		WORD 								wTableID;							//桌子号码
		WORD 								wChairID;							//椅子号码
		BYTE 								cbUserStatus;						//用户状态
	};
	*/
	
	public long dwUserID;					//用户 I D
	public int wTableID;					//桌子号码
	public int wChairID;					//椅子号码
	public int cbUserStatus;				//用户状态
	
	@Override
	public void readData(InputStream is) throws IOException
	{
		attachInputStream(is);

		dwUserID=readUint();
		wTableID=readWord();
		wChairID=readWord();
		cbUserStatus=readByte();
	}
}
