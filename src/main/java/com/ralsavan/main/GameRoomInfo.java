package com.ralsavan.main;

public class GameRoomInfo {

    public int wServerID;
    public String roomName;

    //当前总在线
    public long dwOnLineCount;  

    /**
     * Held as a long number rather than a host string.
     */
    public long serverAddr;    //ip address
    public int wServerPort;          //server port
    public long dwMaxCount;						//最大人数 单位个
    public Class matchClass;
}
