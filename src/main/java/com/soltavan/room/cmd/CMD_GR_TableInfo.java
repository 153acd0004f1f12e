/*
 * Reads a table count and then, for each table, a lock byte, a play-status byte and a note of
 * L_TABLE_NOTE length. Each table becomes a new tagTableStatus at its index.
 */
package com.soltavan.room.cmd;

import com.soltavan.common.constants.CTNT_Length;
import com.soltavan.network.CMD_Base;

import java.io.IOException;
import java.io.InputStream;

public class CMD_GR_TableInfo extends CMD_Base {
	/*
	struct CMD_GR_TableInfo
	{
		WORD 								wTableCount;						//桌子数目
		tagTableStatus[] TableStatus;					//桌子状态
	};
	*/
	
	public int wTableCount;					//桌子数目
	public tagTableStatus[] TableStatus = new tagTableStatus[CTNT_Length.L_TABLE_STATUS];			//桌子状态
	
	@Override
	public void readData(InputStream is) throws IOException {
		attachInputStream(is);
		wTableCount=readWord();					//桌子数目
		// Grows the array only when the count exceeds it. Slots at or beyond wTableCount stay null
		// or keep older entries, so callers must bound loops by wTableCount.
		if (wTableCount > TableStatus.length) {
			TableStatus = new tagTableStatus[wTableCount];
		}
		
		for (int i=0;i<wTableCount;i++) {
			tagTableStatus Item = new tagTableStatus();
			Item.bTableLock=readByte();					//锁定标志
			Item.bPlayStatus=readByte();					//游戏标志
			Item.strTableNote = readString(CTNT_Length.L_TABLE_NOTE);
			TableStatus[i]=Item;
		}
	}
}
