/*
 * Holds one table's lock flag, play status and note text, as filled in by
 * CMD_GR_TableInfo.readData.
 */
package com.soltavan.room.cmd;

public class tagTableStatus
{
	public int bTableLock;		//锁定标志
	public int bPlayStatus;		//游戏标志

	public String strTableNote = "";
}
