/*
 * Builds the login-by-user-ID request. It writes three unsigned 32-bit values, a password of
 * L_PASS length, the device type, and a machine ID of L_COMPUTER_ID length. readData reads the
 * same layout back. Defaults are an Android device type and empty strings.
 */
package com.soltavan.room.cmd;

import com.soltavan.common.constants.CTNT_DeviceType;
import com.soltavan.common.constants.CTNT_Length;
import com.soltavan.network.CMD_Base;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CMD_GR_LogonByUserID extends CMD_Base {
	/*
	struct CMD_GR_LogonByUserID
	{
		DWORD 								dwPlazaVersion;						//广场版本
		DWORD 								dwProcessVersion;					//进程版本
		DWORD 								dwUserID;							//用户 I D
		TCHAR 								strPassWord[33];					//登录密码
		DWORD 								dwDeviceType;						//设备类型
		TCHAR 								strComputerID[33];					//机器序列
	};
	*/
	
	public long dwPlazaVersion;
	public long dwProcessVersion;
	public long dwUserID;
	public String strPassWord="";
	public long dwDeviceType=CTNT_DeviceType.DT_ANDROID;
	public String strComputerID="";
	private ByteArrayOutputStream baos = null;

	@Override
	public void readData(InputStream bais) throws IOException
	{
		attachInputStream(bais);
		
		dwPlazaVersion = readUint();
		dwProcessVersion = readUint();
		dwUserID = readUint();
		strPassWord = readString(CTNT_Length.L_PASS);
		dwDeviceType = readUint();
		strComputerID = readString(CTNT_Length.L_COMPUTER_ID);
	}
	
	@Override
	public byte[] getByteArray() throws IOException {
		
		// Encoded once and cached, so every field must be set before the first getByteArray call.
		if (baos==null)
		{
			baos = new ByteArrayOutputStream();
			attachOutputStream(baos);
			
			writeUint(dwPlazaVersion);
			writeUint(dwProcessVersion);
			writeUint(dwUserID);
			// Uses the same L_PASS length that readData passes to readString, which keeps the
			// encoded and decoded layouts aligned.
			writeString(strPassWord,CTNT_Length.L_PASS);					//登录密码
			writeUint(dwDeviceType);						//设备类型
			writeString(strComputerID,CTNT_Length.L_COMPUTER_ID);					//机器序列
		}
		return baos.toByteArray();
	}
	
}
