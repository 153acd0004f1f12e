package com.soltavan.room.cmd;

import com.soltavan.network.CMD_Base;

import java.io.IOException;
import java.io.InputStream;

//用户排队通知
public class CMD_GR_QueueNotify extends CMD_Base{

	/*
		struct CMD_GR_QueueNotify
		{
		    int wRaceCount;     // 排队人数
		    char cbQueueCount; // 前面有多少桌在比赛
		};

		*/
	public int wRaceCount;     // 排队人数
	public int cbQueueCount; // 前面有多少桌在比赛
	@Override
	public void readData(InputStream is) throws IOException {
		attachInputStream(is);
		
		// The byte count is read before the word count, the reverse of the field order declared
		// above.
		cbQueueCount = readByte();
		wRaceCount = readWord();
	}
	
}
