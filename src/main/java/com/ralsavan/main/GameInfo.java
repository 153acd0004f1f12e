/*
 * Holds one game's display data, online count, flags and a mutable room list for the lobby. One
 * constructor identifies the game by kind ID and game class with a player minimum; the other
 * identifies it by server type only. Each leaves the other constructor's fields at Java defaults,
 * so code that reads them must know which way the object was built.
 */
package com.ralsavan.main;

import java.util.Vector;

/**
 * 游戏信息
 */
public class GameInfo
{
    /** 游戏占用人数  */
    public long dwOnLineCount;

    /** 是否服务器上支持该游戏 */
    public boolean existOnserver = true;

    public boolean supportFindSit = false;
    
    public long dwMaxVersion;
    
	/**
	 * getRoomlist returns this same Vector, so callers fill and read it in place.
	 */
	private Vector roomlist = new Vector();
	
	private int kindID;
	private String gameName;
	private int imageIndex;
	
	private Class gameClass;
	private int minPlayers;  //min Players
	
	//服务器类型
	public int cbServerType;

	public GameInfo(int kindID, String gameName, int imageIndex, Class gameClass,boolean supportFindSit, int minPlayers){
		this.kindID = kindID;
		this.gameName = gameName;
		this.imageIndex = imageIndex;
		this.gameClass = gameClass;
		this.supportFindSit = supportFindSit;
		this.minPlayers = minPlayers;
	}
	
	/**
	 * Here kindID and minPlayers stay 0 and gameClass stays null.
	 */
	public GameInfo(int cbServerType,String gameName, int imageIndex, boolean supportFindSit){
		this.cbServerType = cbServerType;
		this.gameName = gameName;
		this.imageIndex = imageIndex;
		this.supportFindSit = supportFindSit;
	}
	
	public Vector getRoomlist()
	{
		return roomlist;
	}
    
	public int getImageIndex()
	{
		return imageIndex;
	}

	public void setImageIndex(int imageIndex)
	{
		this.imageIndex = imageIndex;
	}

	/**
	 * Defaults to false; neither constructor sets it, only setSupportQueue.
	 */
	private boolean supportQueue;
	
	public boolean isSupportQueue()
    {
        return supportQueue;
    }

    public void setSupportQueue(boolean supportQueue)
    {
        this.supportQueue = supportQueue;
    }

    public int getKindID()
	{
		return kindID;
	}
    
    public int getServerType()
    {
    	return cbServerType;
    }

	public void setKindID(int kindID)
	{
		this.kindID = kindID;
	}

	public String getGameName()
	{
		return gameName;
	}

	public void setGameName(String gameName)
	{
		this.gameName = gameName;
	}

	public Class getGameClass()
	{
		return gameClass;
	}

	public void setGameClass(Class gameClass)
	{
		this.gameClass = gameClass;
	}

	public int getMinPlayers()
	{
		return minPlayers;
	}

	public void setMinPlayers(int minPlayers)
	{
		this.minPlayers = minPlayers;
	}
}
