/*
 * Encodes one chunk of a custom face upload: user ID, chunk length, last and first flags as 1 or 0
 * bytes, then the chunk's bytes.
 */
package com.soltavan.plaza.cmd;

import com.soltavan.network.CMD_Base;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class CMD_GP_UploadCustomFace extends CMD_Base {
	
	private ByteArrayOutputStream baos = null;
	
	//头像数据大小 - 单个数据包最大大小
	public static final int			 	nCellFaceDataSize = 2048;
	/**
	 * 2048 + 8 = 2056 bytes.
	 */
	public static final int				nPacketTotalSize =  nCellFaceDataSize+8;
	
	//用户标识
	public long							dwUserID;			
	public int wCurrentSize;
	public boolean bLastPacket;
	public boolean bFirstPacket;
	public byte bFaceData[] = new byte[nCellFaceDataSize];
	
	public byte[] getByteArray() throws IOException {
		// Because the bytes are cached, each chunk needs a new object, or the first chunk's bytes
		// are returned again.
		if (baos==null) {
			baos = new ByteArrayOutputStream();
			attachOutputStream(baos);
			writeUint(dwUserID);
			writeWord(wCurrentSize);
			writeByte((byte)(bLastPacket?1:0));
			writeByte((byte)(bFirstPacket?1:0));
			// Only the first wCurrentSize bytes of bFaceData are sent, so a 904-byte chunk sends
			// 904 data bytes; wCurrentSize must stay within the 2048-byte array.
			writeByte(bFaceData, wCurrentSize);
		}
		return baos.toByteArray();
	}

}
