package com.soltavan.common.struct;

import com.soltavan.network.CMD;

/**
 * User data for one player. The string fields start as "" rather than null.
 */
public class User {

    //用户属性
    public long dwUserID; // 数据库ID CMD_GP_LogonSuccess
    public long dwGameID; //	CMD_GP_LogonSuccess
    public long dwGroupID;
    public long dwMasterRight;

    //用户属性  GTC_Packet_RoomUserData
    public int wFaceID;
    /**
     * Holds the rank, despite the name.
     */
    public int iNumber; // 用户排名 NTF_UserData wRank
    //用户信息
    public long  lScore;            // enterGame
    public long lExperience; //NTF_UserData dwExperience,
    public int cbGender;
    //用户属性
    public int cbCompanion;
    //用户状态
    public int wTableID;                //桌子号码
    public int wChairID;                //椅子号码
    public int cbUserStatus;
    //游戏信息
    public long lWinCount;             //胜利盘数
    public long lLostCount;            //失败盘数
    public long lDrawCount;            //和局盘数
    public long lFleeCount;            //断线数目
    public long dwUserRight;
    public String szUnderWrite = "";            //个性签名
    public int cbMemberOrder;
    public int cbMasterOrder;
    public int nUserClassLevel;
    public long lMatchScore;	//NTF_UserData lMatchScore
    //扩展信息
    public long dwCustomFaceVer;
    /**
     * One slot per property, with the array sized by CMD.PROPERTY_COUNT.
     */
    public long[] dwPropResidualTime = new long[CMD.PROPERTY_COUNT];
    public String szName = "";  //玩家账号
    public String szGroupName = "";

    /**
     * Empty until it is set.
     */
    public String strMd5Password = "";

    //NTF_UserData
    public long lGameGold;
    public long lInsureScore;
    public long lLoveliness;
}
