/*
 * Holds one game-kind record read from the network stream. readData fills the fields in a fixed
 * order, and CopyData copies every field from another record, making new String objects for the
 * three names.
 */
package com.soltavan.plaza.cmd;

import com.soltavan.common.constants.CTNT_Length;
import com.soltavan.network.CMD_Base;

import java.io.IOException;
import java.io.InputStream;

public class TAG_GP_GameKind extends CMD_Base {
	/**
	 * 大厅信息数据类型
	 */
	public int wSortID; // 排序索引
	public int wTypeID; // 类型索引
	public int wKindID; // 名称索引

	/**
	 * 游戏属性
	 */
	public long dwMaxVersion; // 最新版本
	public long dwOnLineCount; // 在线信息
	public String strKindName; // 游戏名字
	public String strProcessName; // 进程名字
	
	public String strAndroidInfo;
	public long dwSupportDevice;

	@Override
	public void readData(InputStream is) throws IOException {
		attachInputStream(is);

		// Each read advances the stream, so this order must match the sender's layout; swapping
		// two reads would shift every later value.
		wSortID = readWord();
		wTypeID = readWord();
		wKindID = readWord();
		dwMaxVersion = readUint();
		dwOnLineCount = readUint();

		strKindName = readString(CTNT_Length.L_KIND_NAME);
		strProcessName = readString(CTNT_Length.L_PROCESS_NAME);
		strAndroidInfo = readString(CTNT_Length.L_ANDROID_INFO);
		dwSupportDevice = readUint();
	}

	public void CopyData(TAG_GP_GameKind kind) {
		wSortID = kind.wSortID;
		wTypeID = kind.wTypeID;
		wKindID = kind.wKindID;

		dwMaxVersion = kind.dwMaxVersion;
		dwOnLineCount = kind.dwOnLineCount;

		// new String throws NullPointerException on a null source, so the source record must
		// already be filled.
		strKindName = new String(kind.strKindName);
		strProcessName = new String(kind.strProcessName);
		strAndroidInfo = new String(kind.strAndroidInfo);
		dwSupportDevice = kind.dwSupportDevice;
	}
}
