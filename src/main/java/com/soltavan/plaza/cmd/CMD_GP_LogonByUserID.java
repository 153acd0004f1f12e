/*
 * Encodes a logon by user ID: plaza version, device type, user ID, then the password in a fixed
 * L_PASS field.
 */
package com.soltavan.plaza.cmd;

import com.soltavan.common.constants.CTNT_DeviceType;
import com.soltavan.common.constants.CTNT_Length;
import com.soltavan.network.CMD_Base;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

//ID 登录
public class CMD_GP_LogonByUserID extends CMD_Base {
	
	private ByteArrayOutputStream baos = null;
	
	public long					dwPlazaVersion;						//广场版本
	public long					dwUserID;							//用户 I D
	public String				strPassWord;						//登录密码
	public long 					dwDeviceType = CTNT_DeviceType.DT_ANDROID;
	
	public byte[] getByteArray() throws IOException {
		if (baos==null) {
			baos = new ByteArrayOutputStream();
			attachOutputStream(baos);
			writeUint(dwPlazaVersion);
			// The device type goes out before the user ID though declared after it; the write
			// order, not the field order, is the wire layout, and it is cached after the first
			// call.
			writeUint(dwDeviceType);
			writeUint(dwUserID);
			writeString(strPassWord, CTNT_Length.L_PASS);
		}
		return baos.toByteArray();
	}

}
