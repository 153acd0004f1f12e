/*
 * Encodes an account registration: face ID, gender, device type, plaza version, then spreader,
 * account and password in fixed fields.
 */
package com.soltavan.plaza.cmd;

import com.soltavan.common.constants.CTNT_Length;
import com.soltavan.network.CMD_Base;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

//注册帐号
public class CMD_GP_RegisterAccounts extends CMD_Base {
	
	private ByteArrayOutputStream baos = null;
	
	public int 		wFaceID;							//头像索引
	public int 		cbGender;							//用户性别
	public long					dwPlazaVersion;						//广场版本
	/**
	 * Unlike the logon requests, this has no default and goes out as 0 unless set.
	 */
	public long 					dwDeviceType;
	public String				strSpreader= "";						//注册时的推广人
	public String				strAccounts= "";						//登录帐号
	public String				strPassWord= "";						//登录密码

	public byte[] getByteArray() throws IOException {
		if (baos==null) {
			baos = new ByteArrayOutputStream();
			attachOutputStream(baos);
			writeWord(wFaceID);
			writeByte(cbGender);
			// Device type precedes plaza version on the wire though the fields are declared the
			// other way round; the bytes are cached after the first call.
			writeUint(dwDeviceType);
			writeUint(dwPlazaVersion);
			writeString(strSpreader, CTNT_Length.L_NAME);
			writeString(strAccounts, CTNT_Length.L_NAME);
			writeString(strPassWord, CTNT_Length.L_PASS);
		}
		return baos.toByteArray();
	}
}
