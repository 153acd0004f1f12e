package com.soltavan.room.cmd;

import com.soltavan.network.CMD_Base;

import java.io.IOException;
import java.io.InputStream;

/**
 * Score update for one user: loveliness, user id, then a score block.
 */
public class CMD_GR_UserScore extends CMD_Base {
	/*
	struct CMD_GR_UserScore
	{
		long  lLoveliness;                      //用户魅力
		DWORD dwUserID;								//用户 I D
		tagUserScore UserScore;						//用户分数
	};
	*/
	public long lLoveliness;                //用户魅力
	public long dwUserID;
	public tagUserScore UserScore = new tagUserScore();
	
	@Override
	public void readData(InputStream is) throws IOException
	{
		attachInputStream(is);
		
		lLoveliness=readLong();
		dwUserID=readUint();
		UserScore.readData(is);
	}
}
