/*
 * Encodes a face-download request that carries only the user ID.
 */
package com.soltavan.plaza.cmd;

import com.soltavan.network.CMD_Base;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

//用户下载头像
public class CMD_GP_DownloadFace extends CMD_Base {
	
	private ByteArrayOutputStream baos = null;
	
	//用户标识
	public long 					dwUserID = 0;			
	
	public byte[] getByteArray() throws IOException {
		// Bytes are built on the first call and cached; changing dwUserID afterwards doesn't alter
		// what later calls return.
		if (baos==null) {
			baos = new ByteArrayOutputStream();
			attachOutputStream(baos);
			writeUint(dwUserID);
		}
		return baos.toByteArray();
	}

}
