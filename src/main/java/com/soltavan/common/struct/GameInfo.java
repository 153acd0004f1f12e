/*
 * Describes one game entry: its kind id, name, icon index, launch class, server type, version,
 * online count and room list. The two constructors fill different subsets: the first sets kind id,
 * game class and minimum players, while the second sets only the server type. Whatever the chosen
 * constructor skips stays at its Java default (0, null or false) until a setter runs.
 */
package com.soltavan.common.struct;

import java.util.Vector;

public class GameInfo {
	public	int			cbServerType;				//服务器类型

	public	long		dwMaxVersion;				//游戏版本
	/**
	 * Starts true for every instance, whichever constructor is used.
	 */
	public	boolean		existOnserver = true;			//是否在服务器列表里,而不是运行的游戏

	public long		dwOnLineCount = 0;		//人数
	public	boolean		supportFindSit = false;		//是否支持立即加入

	/**
	 * Created once per instance, and getRoomlist hands out this same Vector, so callers fill or
	 * clear the room list in place.
	 */
	private Vector roomlist = new Vector();
	//游戏号
	private int kindID;
	private String gameName;
	//游戏图标索引
	private int imageIndex;
	private Class gameClass;
	private int minPlayers;

	public GameInfo(int kindID, String gameName, int imageIndex, Class gameClass , boolean supportFindSit , int minPlayers){
		this.kindID=kindID;
		this.gameName=gameName;
		this.imageIndex=imageIndex;
		this.gameClass=gameClass;
		this.supportFindSit = supportFindSit;
		this.minPlayers=minPlayers;
	}

	public GameInfo(int iSever , String gameName, int imageIndex  , boolean supportFindSit){
		this.cbServerType=iSever;
		this.gameName=gameName;
		this.imageIndex=imageIndex;
		this.supportFindSit = supportFindSit;
	}

	public Vector getRoomlist() {
		return roomlist;
	}

	public int getImageIndex() {
		return imageIndex;
	}

	public void setImageIndex(int imageIndex) {
		this.imageIndex = imageIndex;
	}

	public boolean isSupportQueue() {
		return supportQueue;
	}

	public void setSupportQueue(boolean supportQueue) {
		this.supportQueue = supportQueue;
	}

	/**
	 * No constructor sets this, so it is false until setSupportQueue is called.
	 */
	private boolean supportQueue;//是否支持排队机

	public int getKindID() {
		return kindID;
	}
	public int getServerType() {
		return cbServerType;
	}
	public void setKindID(int kindID) {
		this.kindID = kindID;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public Class getGameClass() {
		return gameClass;
	}

	public void setGameClass(Class gameClass) {
		this.gameClass = gameClass;
	}
	public int getMinPlayers() {
		return minPlayers;
	}

	public void setMinPlayers(int minPlayers) {
		this.minPlayers = minPlayers;
	}
}
