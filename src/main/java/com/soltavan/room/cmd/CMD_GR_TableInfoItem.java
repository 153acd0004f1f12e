package com.soltavan.room.cmd;

/**
 * Plain holder with four byte fields; it has no read or write code of its own.
 */
public class CMD_GR_TableInfoItem {
	/*
	struct tagTableStatus
	{
		byte								cbTableLock;						//锁定标志
		byte								cbPlayStatus;						//游戏标志
		byte							cbLookonCount;						//旁观人数
		byte							cbPlayCount;						//倍率
	};
	*/
	public int cbTableLock;
	public int cbPlayStatus;
	public int cbLookonCount;
	public int cbPlayCount;
}
