/*
 * Holds one game-type record: readData reads the sort index, type id and name from the stream in
 * that order, and CopyData copies another record's values into this one.
 */
package com.soltavan.plaza.cmd;

import com.soltavan.common.constants.CTNT_Length;
import com.soltavan.network.CMD_Base;

import java.io.IOException;
import java.io.InputStream;

public class TAG_GP_GameType extends CMD_Base {
	public static int sizeof_TAG_GP_GameType = 4 + 32;

	/**
	 * 属性数据信息
	 */
	public int wSortID; // 排序索引
	public int wTypeID; // 类型标识
	public String strTypeName; // 种类名字

	@Override
	public void readData(InputStream is) throws IOException {
		attachInputStream(is);

		wSortID = readWord();
		wTypeID = readWord();
		strTypeName = readString(CTNT_Length.L_TYPE_NAME);
	}

	public void CopyData(TAG_GP_GameType type) {
		wSortID = type.wSortID;
		wTypeID = type.wTypeID;
		// Throws NullPointerException if the source name is null.
		strTypeName = new String(type.strTypeName);
	}

}
