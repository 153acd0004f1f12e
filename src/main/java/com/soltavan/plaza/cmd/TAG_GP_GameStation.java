/*
 * Holds one station record; readData reads the four index fields and then the station name from
 * the attached stream, in the order the sender writes them.
 */
package com.soltavan.plaza.cmd;

import com.soltavan.network.CMD_Base;

import java.io.IOException;
import java.io.InputStream;

public class TAG_GP_GameStation extends CMD_Base {
	/**
	 * 站点数据
	 */
	public int wSortID; // 排序索引
	public int wKindID; // 名称索引
	public int wJoinID; // 房间标识
	public int wStationID; // 站点索引

	public String strStationName; // 站点名称

	@Override
	public void readData(InputStream is) throws IOException {
		attachInputStream(is);

		wSortID = readWord();
		wKindID = readWord();
		wJoinID = readWord();
		wStationID = readWord();
		strStationName = readString(33);
	}
}
