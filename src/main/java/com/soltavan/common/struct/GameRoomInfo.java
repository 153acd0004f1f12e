package com.soltavan.common.struct;

/* tagGameRoomInfo, NTF_GameRoomInfo struct */
public class GameRoomInfo {   		// 房间信息
	public int		wServerID;				//房间号码
    /**
     * The address is held in a long so an unsigned 32-bit value fits.
     */
    public long		serverAddr;				//房间地址
    public int		wServerPort;			//房间端口	ServerEndPoint
    public long		dwOnLineCount;			//在线人数
    public long		dwMaxCount;
    public String   roomName;                     //房间名字
    public Class matchClass;
}
