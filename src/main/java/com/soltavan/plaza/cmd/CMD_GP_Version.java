/*
 * Decodes the version check reply: two bytes, each true when nonzero, read as the new-version and
 * allow-connect flags.
 */
package com.soltavan.plaza.cmd;

import com.soltavan.network.CMD_Base;

import java.io.IOException;
import java.io.InputStream;

public class CMD_GP_Version extends CMD_Base {
	
	public boolean bNewVersion;
	public boolean bAllowConnect;

	public void readData(InputStream is) throws IOException {
		attachInputStream(is);
		bNewVersion = (readByte()!=0);
		bAllowConnect = (readByte()!=0);
	}
	
}
