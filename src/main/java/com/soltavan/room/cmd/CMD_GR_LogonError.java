/*
 * Decodes a room-login error by reading, in order, an error code, a description of
 * L_GR_LOGON_ERROR length, a kind identifier and a server identifier.
 */
package com.soltavan.room.cmd;

import com.soltavan.common.constants.CTNT_Length;
import com.soltavan.network.CMD_Base;

import java.io.IOException;
import java.io.InputStream;

public class CMD_GR_LogonError extends CMD_Base {
	/*
	struct CMD_GR_LogonError
	{
		DWORD 								dwErrorCode;						//错误代码
		TCHAR 								strErrorDescribe[128];				//描述信息
		WORD 								wKindID;							//游戏类型
		WORD 								wServerID;							//房间标识
	};
	*/
	
	public long dwErrorCode;
	public String strErrorDescribe;
	public int wKindID;
	public int wServerID;
	
	@Override
	public void readData(InputStream bais) throws IOException
	{
		attachInputStream(bais);

		dwErrorCode = readLong();
		strErrorDescribe = readString(CTNT_Length.L_GR_LOGON_ERROR);
		wKindID = readWord();
		wServerID = readWord();
	}
}
