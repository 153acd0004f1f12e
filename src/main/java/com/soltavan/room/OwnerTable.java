/*
 * Holds the local player's chair and table, and turns server chair numbers into view seats so the
 * local player always sits at the same place on screen. The chair is -1 and the table null until
 * setOwnerInfo is called, and reset returns to that state.
 */
package com.soltavan.room;

import com.soltavan.common.constants.CTNT_UserStatus;
import com.soltavan.common.struct.User;
import com.soltavan.network.CMD;

public class OwnerTable {

	private int m_cbMeChair = CMD.INVALID_CHAIR;
	private Table m_Table=null;
	
	public OwnerTable()
	{
		m_cbMeChair = -1;
	}
	public Table getTable()
	{
		return m_Table;
	}
	
	public void reset()
	{
		m_Table = null;
		m_cbMeChair = -1;
	}
	
	/**
	 * 自己位置
	 */
	public int getMeChair()
	{
		return m_cbMeChair;
	}
	
	
	/**
	 * 取得上一个位置
	 */
	public int getPrevChair()
	{
		// Adds the count before subtracting so chair 0 wraps: with 4 chairs, chair 0 gives
		// (0+4-1)%4 = 3.
		return (m_cbMeChair + getChairCount() - 1) % getChairCount();
	}
	
	/**
	 * 取得下一个位置
	 */
	public int getNextChair()
	{
		return (m_cbMeChair + 1) % getChairCount();
	}
	
	/**
	 * 取得房间座位数
	 */
	public int getChairCount()
	{
		return m_Table == null ? -1 : m_Table.getChairCount();
	}
	
	/**
	 * 服务器椅子转换客户端椅子
	 * @param cbChair	服务器端椅子ID
	 * @return	客户端椅子ID
	 */
	public int switchViewChair(int cbChair)
	{
		if (m_Table == null)
		{
			return -1;
		}
		int nChairCount = m_Table.getChairCount();
		// Rotates by the local chair, and each case then adds half the chair count, so the local
		// chair lands at view seat n/2. With 4 chairs and own chair 1, the own chair gives 1+4-1+2
		// = 6, 6%4 = 2, and chair 3 gives 8%4 = 0. Counts outside 2 to 8 add nothing, which puts
		// the local player at 0.
		int wViewChairID = cbChair + nChairCount - m_cbMeChair;
		switch (nChairCount)
		{
			case 2:
				// 2人游戏,对家椅子是0,自己一直是1
				// 0,1
				{
					wViewChairID += 1;
				}
				break;
			case 3:
				// 3人游戏
				// 0,1,2
				{
					wViewChairID += 1;
				}
				break;
			case 4:
				// 4人游戏
				// 0,1,2,3
				{
					wViewChairID += 2;
				}
				break;
			case 5:
				// 5人游戏
				// 0,1,2,3,4
				{
					wViewChairID += 2;
				}
				break;
			case 6:
				// 6人游戏
				// 0,1,2,3,4,5
				{
					wViewChairID += 3;
				}
				break;
			case 7:
				// 7人游戏
				// 0,1,2,3,4,5,6
				{
					wViewChairID += 3;
				}
				break;
			case 8:
				// 8人游戏
				// 0,1,2,3,4,5,6,7
				{
					wViewChairID += 4;
				}
				break;
		}
		wViewChairID = wViewChairID%nChairCount;
		return wViewChairID;
	}

	/**
	 * 获取界面座位的User
	 */
	public User getViewChairUser(int cbChair) {
		// switchViewChair(0) is the view seat of chair 0, so stepping back by it gives the fixed chair.
		return getChairUser((cbChair + getChairCount() - switchViewChair(0)) % getChairCount());
	}
	
	/**
	 * 取得固定座位的User
	 */
	public User getChairUser(int cbChair)
	{
		return m_Table==null?null:m_Table.getChairUser(cbChair);
	}

	/**
	 * 判定用户是否在游戏中
	 */
	public boolean isPlaying() {
		return getChairUser(getMeChair()).cbUserStatus == CTNT_UserStatus.US_PLAY;
	}

	public void setOwnerInfo(int cbOwnerChair,Table Table) {
		m_cbMeChair = cbOwnerChair;
		m_Table = Table;
	}
	/**
	 * Scans every seat, skips empty ones, and returns the first user with that ID. With no table
	 * the count is -1, so the loop does not run and null is returned.
	 */
	public User findUser(long dwUserId) {
		for(int i = 0;i<getChairCount();i++)
		{
			User tmp = m_Table.getChairUser(i);
			if(tmp==null)continue;
			if(tmp.dwUserID==dwUserId)
				return tmp;
		}
		return null;
	}

}
