package com.soltavan.room.cmd;

import com.soltavan.network.CMD_Base;

import java.io.IOException;
import java.io.InputStream;

/**
 * Room configuration; fields are read strictly in struct order, with scores as 64-bit values last.
 */
public class CMD_GR_ServerInfo extends CMD_Base
{
	/*
	struct CMD_GR_ServerInfo
	{
		WORD								wKindID;							//类型标识	
		WORD								wTableCount;						//桌子数目	
		WORD								wChairCount;						//椅子数目
		DWORD								dwVideoAddr;									//视频服务器	
		WORD								wGameGenre;							//游戏类型
		BYTE                                cbHideUserInfo;                     //隐藏信息
		BYTE                                cbMatchTime;                     //比赛时间
		BYTE                                cbMatchLength;                    //盘数
		SCORE         						lCellScore;							// 底注
		SCORE                               lLessScore;                              // 带入少于本值与自动补满充值至本值之差
	};
	*/
	
	public int wKindID;						//类型标识	
	public int wTableCount;					//桌子数目	
	public int wChairCount;					//椅子数目
	/**
	 * Read as an unsigned 32-bit value into a long so the top bit cannot turn it negative.
	 */
	public long dwVideoAddr;			    //视频服务器	
	public int wGameGenre;				    //游戏类型
	public int cbHideUserInfo;              //隐藏信息
	/**
	 * Stored as Java bytes, which are signed, so values above 127 read back negative.
	 */
	public byte cbMatchTime;                 //比赛时间
	public byte cbMatchLength;               //盘数
	public long lCellScore;					// 底注
	public long lLessScore;                  // 带入少于本值与自动补满充值至本值之差

	
	@Override
	public void readData(InputStream is) throws IOException
	{
		attachInputStream(is);
		
		wKindID=readWord();
		wTableCount=readWord();					
		wChairCount=readWord();
		dwVideoAddr = readUint();
		wGameGenre = readWord();
		cbHideUserInfo =readByte();
		cbMatchTime = readByte();
		cbMatchLength =readByte();
		// SCORE fields take eight bytes each, so this record ends 16 bytes after the three flag
		// bytes.
		lCellScore=readLonglong();
		lLessScore=readLonglong();
	}
}
