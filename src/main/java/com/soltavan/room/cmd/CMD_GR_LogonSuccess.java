/*
 * Decodes a login success message by reading its single unsigned 32-bit user ID.
 */
package com.soltavan.room.cmd;

import com.soltavan.network.CMD_Base;

import java.io.IOException;
import java.io.InputStream;

public class CMD_GR_LogonSuccess extends CMD_Base {
	
	/*
	struct CMD_GR_LogonSuccess
	{
		DWORD 								dwUserId;
	};
	*/
	public long dwUserId;
	
	@Override
	public void readData(InputStream is) throws IOException
	{
		attachInputStream(is);
		
		dwUserId=readUint();
	}
}
