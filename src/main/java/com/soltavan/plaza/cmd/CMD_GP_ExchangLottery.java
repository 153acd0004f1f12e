/*
 * Encodes an exchange request: user ID and game ID as unsigned ints, the name in a fixed L_NAME
 * field, then the three counts written with writeLonglong.
 */
package com.soltavan.plaza.cmd;

import com.soltavan.common.constants.CTNT_Length;
import com.soltavan.network.CMD_Base;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class CMD_GP_ExchangLottery extends CMD_Base {
	
	private ByteArrayOutputStream baos = null;
	
	//用户标识
	public long 					dwUserID = 0;	
	
	//用戶游戏ID
	public long                      dwGameId = 0;	
	
	//名称
	public String							szName = "";	
	
	//兑换数量
	public long 							lCount = 0;	
	
	//记录用户携带金币数
	public long                             lGoldCount = 0;
	
	//兑换门票数
	public long							    lExchangeCount = 0;
	
	
	
	public byte[] getByteArray() throws IOException {
		// Built once and cached, so field changes after the first getByteArray call are not sent;
		// the write order below is the wire layout.
		if (baos==null) {
			baos = new ByteArrayOutputStream();
			attachOutputStream(baos);
			writeUint(dwUserID);
			writeUint(dwGameId);
			writeString(szName, CTNT_Length.L_NAME);
			writeLonglong(lCount);
			writeLonglong(lGoldCount);
			writeLonglong(lExchangeCount);
		}
		return baos.toByteArray();
	}

}
