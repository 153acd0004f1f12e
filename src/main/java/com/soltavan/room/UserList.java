/*
 * Stores users keyed by dwUserID boxed as Long; adding an existing id replaces that entry, and
 * findUser returns null for unknown ids.
 */
package com.soltavan.room;

import com.soltavan.common.struct.User;

import java.util.Hashtable;

public class UserList
{

  private Hashtable m_UserMap=new Hashtable();
    public void addUser(User user)
    {
      m_UserMap.put( new Long( user.dwUserID), user);
    }

  public User findUser(long dwUserID)
  {
      return ( User)m_UserMap.get( new Long( dwUserID));
  }

  public void removeUser(long dwUserID)
  {
      m_UserMap.remove( new Long( dwUserID));
  }

}
