/*
 * Holds one game table: a fixed array of seats in which a null slot is a free chair, plus id,
 * state, lock, play and lookon counters and notes. All chair lookups and counts come from that
 * array.
 */
package com.soltavan.room;

import com.soltavan.common.struct.User;

public class Table
{
	
	public int		wTableId;										// 桌子标识
	public int		cbTableState		= 0;						// 桌子状态
	public int		cbTableLock			= 0;						// 桌子锁标识
	public int		cbPlayCount			= 0;						// 牌局局数
	public int		cbLookonCount		= 0;						// 旁观人数
	public String	strTableNotes		= "备注";
	private User[]	UserBeanList		= null;

	/**
	 * The chair count is fixed here, and every chair starts empty.
	 */
	public Table( int nTableId, int nChairCount )
	{
		wTableId = nTableId;
		UserBeanList = new User[ nChairCount ];
		for ( int i = 0; i < nChairCount; i++ )
		{
			UserBeanList[ i ] = null;
		}
	}
	
	/**
	 * An out-of-range chair returns null, the same as an empty chair.
	 */
	public User getChairUser( int nChair )
	{
		if ( ( nChair >= UserBeanList.length ) || ( nChair < 0 ) )
		{
			return null;
		}
		
		return UserBeanList[ nChair ];
	}
	
	public int getChairCount( )
	{
		return UserBeanList.length;
	}
	
	/**
	 * Out-of-range writes are ignored; passing null frees the chair.
	 */
	public void setChairUser( int nChair, User user )
	{
		if ( nChair >= 0 && nChair < UserBeanList.length )
		{
			UserBeanList[ nChair ] = user;
		}
	}
	
	public boolean IsTableLocked( )
	{
		return cbTableLock != 0;		
	}

	/**
	 * Returns the lowest empty chair index, or -1 when every chair is taken.
	 */
	public int findFreeChair( )
	{
		int nChair = -1;
		for ( int i = 0; i < getChairCount( ); i++ )
		{
			if ( UserBeanList[ i ] == null )
			{
				nChair = i;
				break;
			}
		}
		
		return nChair;
	}
	
	/**
	 * Counts the occupied seats and subtracts: 4 chairs with 1 user gives 3, and GetSitChairCount
	 * then gives 1.
	 */
	public int GetFreeChairCount( )
	{
		int nCount = 0;
		for ( int i = 0; i < UserBeanList.length; i++ )
		{
			if ( UserBeanList[ i ] != null )
			{
				nCount++;
			}
		}
		
		return UserBeanList.length - nCount;
	}
	
	public int GetSitChairCount( )
	{
		return UserBeanList.length - GetFreeChairCount( );
	}
	
	
	public int GetTableId()
	{
		return wTableId;		
	}
	
	public void SetTableId(int wTableId)
	{
		this.wTableId = wTableId;		
	}
		
	public String GetTableNotes( )
	{
		return strTableNotes;
	}
	
	public void SetTableNotes(String strTableNotes)
	{
		this.strTableNotes  = strTableNotes;				
	}
		
	public int GetTableState()
	{
		return cbTableState;		
	}

}
