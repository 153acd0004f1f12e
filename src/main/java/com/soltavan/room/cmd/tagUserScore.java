/*
 * Holds a user's score fields and fills them by reading one fixed-layout record from a stream.
 */
package com.soltavan.room.cmd;

import com.soltavan.network.CMD_Base;

import java.io.IOException;
import java.io.InputStream;

public class tagUserScore extends CMD_Base
{
	public long lScore;                             //用户分数
	public long lGameGold;                          //游戏金币
	public long lInsureScore;                       //用户银行
	public long lWinCount;                          //胜利盘数
	public long lLostCount;                         //失败盘数
	public long lDrawCount;                         //和局盘数
	public long lFleeCount;                         //逃跑盘数
	public long lExperience;                        //用户经验

	@Override
	public void readData(InputStream in) throws IOException
	{
		// Binds the stream first, since the read calls below pull from it.
		attachInputStream(in);

		// Three money values use readLonglong and five counters use readLong, in this order; a
		// change to either shifts every later field.
		lScore = readLonglong();
		lGameGold = readLonglong();
		lInsureScore = readLonglong();
		lWinCount = readLong();
		lLostCount = readLong();
		lDrawCount = readLong();
		lFleeCount = readLong();
		lExperience = readLong();
	}
}
