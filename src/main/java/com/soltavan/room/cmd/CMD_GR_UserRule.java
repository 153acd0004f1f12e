package com.soltavan.room.cmd;

import com.soltavan.common.constants.CTNT_Length;
import com.soltavan.network.CMD_Base;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Table rule settings sent to the room; booleans first, then rates, score limits and a 33-unit
 * password.
 */
public class CMD_GR_UserRule extends CMD_Base {
	/*
	struct CMD_GR_UserRule
	{
		//规则掩码
		bool 								bPassword;							//桌子密码
		bool 								bLimitWin;							//限制胜率
		bool 								bLimitFlee;							//限制逃率
		bool 								bLimitScore;						//限制分数
		bool 								bCheckSameIP;						//效验地址

		//胜利设置
		WORD 								wWinRate;							//限制胜率
		WORD 								wFleeRate;							//限制逃率

		//分数设置
		SCORE								lMaxScore;							//最高分数
		SCORE								lLessScore;							//最低分数

		//桌子信息
		TCHAR 								szPassword[33];						//桌子密码
	};
	*/
	
	//规则掩码
	public boolean bPassword=false;							//桌子密码
	public boolean bLimitWin=false;							//限制胜率
	public boolean bLimitFlee=false;							//限制逃跑
	public boolean bLimitScore=false;						//限制分数
	public boolean bCheckSameIP=false;						//效验地址

	//胜利设置
	public int wWinRate=0;							//限制胜率
	/**
	 * Flee rate defaults to 5000, not 0 like the win rate.
	 */
	public int wFleeRate=5000;							//限制逃跑

	//分数设置
	public long lMaxScore=Integer.MAX_VALUE;								//最高分数
	/**
	 * Defaults span almost the whole int range, e.g. max 2147483647 and min -2147483646.
	 */
	public long lLessScore=-(Integer.MAX_VALUE  - 1);								//最低分数

	//桌子信息
	public String strPassword="";						//桌子密码
	
	private ByteArrayOutputStream baos = null;
	
	@Override
	public byte[] getByteArray() throws IOException {
		
		if (baos==null)
		{
			baos = new ByteArrayOutputStream();
			attachOutputStream(baos);

			writeBoolean(bPassword);
			writeBoolean(bLimitWin);
			writeBoolean(bLimitFlee);
			writeBoolean(bLimitScore);
			writeBoolean(bCheckSameIP);
			writeInt(wWinRate);
			writeInt(wFleeRate);
			// Scores are sent with writeUint, so only 32-bit values make it through in full.
			writeUint(lMaxScore);
			writeUint(lLessScore);
			writeString(strPassword, CTNT_Length.L_PASS);
		}
		return baos.toByteArray();
	}
}
