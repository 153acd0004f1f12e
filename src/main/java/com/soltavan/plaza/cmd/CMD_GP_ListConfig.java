/*
 * Decodes the server-list display settings: a show-count flag, unsigned and signed fields for the
 * active and hot sections, and a trailing list of active kind IDs.
 */
package com.soltavan.plaza.cmd;

import com.soltavan.network.CMD_Base;

import java.io.IOException;
import java.io.InputStream;

//列表配置
public class CMD_GP_ListConfig extends CMD_Base {

	public boolean bShowOnLineCount;			//显示人数
	
	public long crSelectBk;
	
	//活跃玩家字段
	public int bActiveFlag;
	/**
	 * The count is a signed byte; the loop below reads it unsigned, 0 to 255.
	 */
	public byte cbActiveKindIDCount;
	public long crActiveBk;
	public long crActiveText;
	public int[] wActiveKindID = new int[255];
	
	//热门房间字段
	public int	bHotFlag;
	public long	dwHottestPlayerCount;
	public long	dwHotterPlayerCount;
	public long crHottestText;
	public long crHotterText;

	public void readData(InputStream is) throws IOException {
		attachInputStream(is);
		bShowOnLineCount = (readByte()!=0);
		crSelectBk = readUint();
		bActiveFlag = readInt();
		// The count is read here, but its IDs come only after all the hot fields, at the end of
		// the stream.
		cbActiveKindIDCount = readByte();
		crActiveBk = readUint();
		crActiveText = readUint();
		bHotFlag = readInt();
		dwHottestPlayerCount = readUint();
		dwHotterPlayerCount = readUint();
		crHottestText = readUint();
		crHotterText = readUint();
		// A count byte 0xC8 is -56 as a byte and 200 after masking, so 200 words are read; the
		// 255-slot array covers the largest count.
		for(int i=0;i<(cbActiveKindIDCount&0xFF);i++)
		{
			wActiveKindID[i] = readWord();
		}
	}
	
}
