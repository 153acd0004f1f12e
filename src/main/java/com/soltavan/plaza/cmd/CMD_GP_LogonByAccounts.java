/*
 * Encodes an account logon request in this order: plaza version, account, password, nine game
 * version values, entry point, device type and computer ID, with each string in a fixed-length
 * field.
 */
package com.soltavan.plaza.cmd;

import com.soltavan.common.constants.CTNT_DeviceType;
import com.soltavan.common.constants.CTNT_Length;
import com.soltavan.network.CMD_Base;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

//帐号登录
public class CMD_GP_LogonByAccounts extends CMD_Base {
	
	private ByteArrayOutputStream baos = null;
	
	public long					dwPlazaVersion;						//广场版本
	public String				strAccounts;						//登录帐号
	public String				strPassWord;						//登录密码
	/**
	 * Nine values are always sent; entries left unset go out as 0.
	 */
	public long[]	dwGameVersion = new long[9];	//游戏版本
	public String				strUserEntryPoint="www";				//用户入口
	/**
	 * With these defaults a caller that sets only version, account and password still sends the
	 * entry point "www", the Android device type and an empty computer ID.
	 */
	public long 					dwDeviceType = CTNT_DeviceType.DT_ANDROID;	//设备类型
	public String		strComputerID = "";	

	public byte[] getByteArray() throws IOException {
		// Built once on the first call and cached, so fields set afterwards aren't sent.
		if (baos==null) {
			baos = new ByteArrayOutputStream();
			attachOutputStream(baos);
			writeUint(dwPlazaVersion);
			writeString(strAccounts, CTNT_Length.L_NAME);
			writeString(strPassWord, CTNT_Length.L_PASS);
			for (int i=0; i<dwGameVersion.length; i++) {
				writeUint(dwGameVersion[i]);
			}
			writeString(strUserEntryPoint, CTNT_Length.L_USER_ENTRY_POINT);
			writeUint(dwDeviceType);
			writeString(strComputerID, CTNT_Length.L_COMPUTER_ID);
		}
		return baos.toByteArray();
	}

}
