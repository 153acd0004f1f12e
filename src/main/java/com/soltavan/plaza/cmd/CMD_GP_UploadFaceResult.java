/*
 * Decodes an upload reply: a 128-length message first, then the new face version and the success
 * flag, an order unlike the field declarations.
 */
package com.soltavan.plaza.cmd;

import com.soltavan.network.CMD_Base;

import java.io.IOException;
import java.io.InputStream;

//上传头像结果
public class CMD_GP_UploadFaceResult extends CMD_Base {
	
	public long							dwFaceVer;							//新头像版本号
	public boolean						bOperateSuccess;					//成功标识
	public String						szDescribeMsg = "";						//包括失败原因,欢迎语等等
	
	
	public void readData(InputStream is) throws IOException {
		attachInputStream(is);
		szDescribeMsg = readString(128);
		dwFaceVer = readUint();
		bOperateSuccess = readBoolean();
	}

}
