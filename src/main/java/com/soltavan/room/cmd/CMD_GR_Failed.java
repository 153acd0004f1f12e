/*
 * Decodes a failure description that the reader takes as a string read with a fixed length of 256.
 */
package com.soltavan.room.cmd;

import com.soltavan.network.CMD_Base;

import java.io.IOException;
import java.io.InputStream;

public class CMD_GR_Failed extends CMD_Base {
	/*
	struct CMD_GR_Failed
	{
		char 								strFailedDescribe[256];				//失败描述
	};
	*/

	public String strFailedDescribe;
	
	@Override
	public void readData(InputStream is) throws IOException {
		
		attachInputStream(is);
		strFailedDescribe = readString(256);
	}
}
