/*
 * Owns all tables of a room, indexed by table id, and keeps each user in at most one chair by
 * unseating them before seating them again. initTable has to run before sitTable or standupTable,
 * which assume the array exists.
 */
package com.soltavan.room;

import com.soltavan.common.struct.User;
import com.soltavan.network.CMD;

public class TableList
{
	private Table[]	m_TableList;
	
	public void initTable( int nTableCount, int nChairCount )
	{
		m_TableList = new Table[ nTableCount ];
		for ( int i = 0; i < nTableCount; i++ )
		{
			// Each table's id equals its index, so getTable(id) returns it.
			m_TableList[ i ] = new Table( i, nChairCount );
		}
	}
	
	public int getTableCount( )
	{
		return ( m_TableList == null ) ? 0 : m_TableList.length;
	}
	
	public boolean sitTable( User user, int nTable, int nChair )
	{

		// 65535 means the user left the table
		if ( nTable == CMD.INVALID_TABLE )
		{
			return standupTable( user );
		}
		
		// A bad table or chair returns false and leaves the user where they were.
		if ( nTable < 0 || nTable >= m_TableList.length || nChair < 0 || nChair >= m_TableList[ nTable ].getChairCount( ) )
		{
			return false;
		}
		
		// Clears the user's earlier seat first; anyone already in the target chair is overwritten,
		// not moved.
		standupTable( user );
		m_TableList[ nTable ].setChairUser( nChair, user );
		
		return true;
	}
	
	public boolean standupTable( User user )
	{
		// Matches by dwUserID, not object identity, so a new User object with the same id still
		// frees the old seat; only the first match is cleared.
		for ( int i = 0; i < m_TableList.length; i++ )
		{
			Table table = getTable( i );
			for ( int j = 0; j < table.getChairCount( ); j++ )
			{
				User chairUser = table.getChairUser( j );
				if ( ( chairUser != null ) && ( chairUser.dwUserID == user.dwUserID ) )
				{
					table.setChairUser( j, null );
					return true;
				}
			}
		}
		
		return false;
	}
	
	public Table getTable( int nTable )
	{
		if ( m_TableList == null || nTable < 0 || nTable >= m_TableList.length )
		{
			return null;
		}
		
		return m_TableList[ nTable ];
	}
	
}
