/*
 * Encodes a quick-registration request: plaza version, then phone number and phone type in fixed
 * fields of 12 and 33.
 */
package com.soltavan.plaza.cmd;

import com.soltavan.network.CMD_Base;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

//快速注册帐号
public class CMD_GP_ExpressRegister extends CMD_Base {
	
	private ByteArrayOutputStream baos = null;

	public long dwPlazaVersion;
	public String phoneNumber;
	public String phoneType;
	
	public byte[] getByteArray() throws IOException {
		// Cached after the first call, so all three fields must be set before it.
		if (baos==null) {
			baos = new ByteArrayOutputStream();
			attachOutputStream(baos);
			writeUint(dwPlazaVersion);
			writeString(phoneNumber, 12);
			writeString(phoneType, 33);
		}
		return baos.toByteArray();
	}
}
