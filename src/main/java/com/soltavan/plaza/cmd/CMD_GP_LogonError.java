/*
 * Decodes a logon failure: a signed int error code followed by a fixed-length description of
 * L_GP_LOGON_ERROR.
 */
package com.soltavan.plaza.cmd;

import com.soltavan.common.constants.CTNT_Length;
import com.soltavan.network.CMD_Base;

import java.io.IOException;
import java.io.InputStream;

public class CMD_GP_LogonError extends CMD_Base {
	
	public long					lErrorCode;							//错误代码
	public String				strErrorDescribe;					//错误消息

	public void readData(InputStream is) throws IOException {
		attachInputStream(is);
		// readInt's signed value is widened into the long, so negative codes stay negative.
		lErrorCode = readInt();
		strErrorDescribe = readString(CTNT_Length.L_GP_LOGON_ERROR);
	}

}
