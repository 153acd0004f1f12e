/*
 * Holds a game-process record read from the network stream; readData reads the three indexes, the
 * port, the version and the online count, then the kind and process names, in the order the sender
 * writes them.
 */
package com.soltavan.plaza.cmd;

import com.soltavan.common.constants.CTNT_Length;
import com.soltavan.network.CMD_Base;

import java.io.IOException;
import java.io.InputStream;

public class TGA_GP_GameProcess extends CMD_Base {
	public int wSortID; // 排序索引
	public int wTypeID; // 类型索引
	public int wKindID; // 名称索引
	public int wServerPort;
	public long dwMaxVersion; // 最新版本
	public long dwServerAddr; // 房间地址
	public long dwOnLineCount; // 在线信息
	public String strKindName; // 游戏名字
	public String strProcessName; // 进程名字

	@Override
	public void readData(InputStream is) throws IOException {
		// Must run before the reads, which draw from the attached stream.
		attachInputStream(is);

		wSortID = readWord();
		wTypeID = readWord();
		wKindID = readWord();
		wServerPort = readWord();
		dwMaxVersion = readUint();
		dwOnLineCount = readUint();

		strKindName = readString(CTNT_Length.L_KIND_NAME);
		strProcessName = readString(CTNT_Length.L_PROCESS_NAME);
	}
}
