package com.soltavan.room.cmd;

import com.soltavan.network.CMD_Base;

import java.io.IOException;
import java.io.InputStream;

/**
 * Status change for a single table: table id, lock flag and play flag.
 */
public class CMD_GR_TableStatus extends CMD_Base {
	/*
	struct CMD_GR_TableStatus
	{
		WORD 								wTableID;							//桌子号码
		BYTE 								bTableLock;							//锁定标志
		BYTE 								bPlayStatus;						//游戏标志
	};
	*/
	public int wTableID;					//桌子号码
	public int bTableLock;					//锁定标志
	public int bPlayStatus;					//游戏标志

	@Override
	public void readData(InputStream is) throws IOException {
		attachInputStream(is);

		wTableID=readWord();					//桌子号码

		bTableLock=readByte();					//锁定标志
		// Flags are read as unsigned bytes into ints, giving 0..255.
		bPlayStatus=readByte();					//游戏标志
	}
}
