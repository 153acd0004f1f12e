/*
 * Decodes a word-sized count followed by that many score records. Each record is read as a user
 * ID, three 64-bit values for wins, losses and match score, and an int.
 */
package com.soltavan.room.cmd;

import com.soltavan.network.CMD_Base;

import java.io.IOException;
import java.io.InputStream;

public class CMD_GR_MatchUserScore extends CMD_Base {
/*
struct CMD_GR_MatchUserScore
{
	MatchUserScore[] UserScore;						//用户分数
};
*/

	public class MatchUserScore extends CMD_Base{
	/*
	struct MatchUserScore
	{
		DWORD dwUserID;								//用户 I D
		LONGLONG			lWin;									//胜利盘数
		LONGLONG			lLose;									//失败盘数
		LONGLONG			lMatchScore;							//用户积分
		int iNumber;
	};
	
	*/
		public long dwUserID;		
		public long lWin;								
		public long lLose;									
		public long lMatchScore;							
		public int iNumber;
		@Override
		public void readData(InputStream is) throws IOException
		{
			attachInputStream(is);
			dwUserID=readUint();
			lWin=readLonglong();
			lLose=readLonglong();
			lMatchScore=readLonglong();
			iNumber=readInt();
		}
	}

	
	public int wCount;
	/**
	 * Starts with 300 empty slots. Only the first wCount slots are filled, so loops must stop at
	 * wCount, not at the array length.
	 */
	public MatchUserScore[] UserScore = new MatchUserScore[300];
	
	@Override
	public void readData(InputStream is) throws IOException
	{
		attachInputStream(is);
		wCount = readWord();
		// Grows the array when the count is larger, for example a count of 350 gives a new array
		// of 350. The array never shrinks.
		if (wCount > UserScore.length) {
			UserScore = new MatchUserScore[wCount];
		}

		for (int i=0;i<wCount;i++) {
			UserScore[i] = new MatchUserScore();
			// Each record attaches the same stream, so the records are read back to back in order.
			UserScore[i].readData(is);
		}
	}
}
