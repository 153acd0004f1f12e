/*
 * Decodes one chunk of face data: three unsigned header fields, then dwCurrentSize bytes of image
 * data.
 */
package com.soltavan.plaza.cmd;

import com.soltavan.network.CMD_Base;

import java.io.IOException;
import java.io.InputStream;

public class CMD_GP_DownloadFaceSuccess extends CMD_Base {
	
	//头像数据大小 - 单个数据包最大大小
	public static int					mFaceDataMaxSize = 2048;
	/**
	 * 2048 + 12 = 2060 bytes.
	 */
	public static int					mPacketTotalSize = mFaceDataMaxSize+12;
	
	//总大小
	//当前大小
	//用户标识
	public long							dwTotalSize;
	public long  						dwCurrentSize;
	public long 						dwUserID;		
	
	//数据
	public byte[] bFaceData = new byte[mFaceDataMaxSize];
	
	
	public void readData(InputStream is) throws IOException {
		attachInputStream(is);
		dwTotalSize = readUint();
		dwCurrentSize = readUint();
		dwUserID = readUint();
		// A chunk size larger than the bytes left in the stream is rejected; otherwise the array
		// from readBytes replaces the 2048-byte default, so bFaceData.length equals dwCurrentSize.
		if (dwCurrentSize < 0 || dwCurrentSize > m_InputBuffer.available())
			throw new IOException("头像数据大小错误！");
		bFaceData = readBytes((int)dwCurrentSize);
	}

}
