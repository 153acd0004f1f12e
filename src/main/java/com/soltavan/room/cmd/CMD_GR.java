/*
 * Holds the integer codes of the room protocol: main codes (MDM_) that group sub codes (SUB_),
 * message-type bit flags (SMT_) and a player cap. Sub codes are unique only within their main
 * code, so one value can mean several things. For example, 101 is the account logon, the sit
 * request and the match request, and 140 to 142 serve both table and queue messages. A sub code
 * must always be read together with its main code.
 */
package com.soltavan.room.cmd;

public class CMD_GR {
	
	/////////////////////////////////////////////////////////////////////////
	//游戏登录命令
	/////////////////////////////////////////////////////////////////////////
	
	//登录模式
	public static final int MDM_GR_LOGON						=201;									//房间登录

	//登录命令
	public static final int SUB_GR_LOGON_USERID				=102;									//I D 登录
	
	public static final int SUB_GR_LOGON_ACCOUNTS				=101;									//帐户登录
	
	
	//登录信息
	public static final int SUB_GR_LOGON_SUCCESS				=100;									//登录成功
	public static final int SUB_GR_LOGON_ERROR					=111;									//登录失败
	public static final int SUB_GR_LOGON_FINISH				=112;									//登录完成

	/////////////////////////////////////////////////////////////////////////
	//配置信息命令

	//用户信息
	public static final int MDM_GR_USER						=202;									//用户信息

	//用户命令
	public static final int SUB_GR_USER_RULE					=122;									//用户规则
	/**
	 * Same value as SUB_GR_LOGON_USERID; only the main code tells them apart.
	 */
	public static final int SUB_GR_USER_LOOKON_REQ				=102;									//旁观请求

	//用户信息
	public static final int SUB_GR_USER_COME					=110;									//用户信息
	public static final int SUB_GR_USER_STATUS					=111;									//用户状态
	public static final int SUB_GR_USER_SCORE					=112;									//用户分数
	public static final int SUB_GR_SIT_FAILED					=113;									//坐下失败
	public static final int SUB_GR_USER_CHAT					=200;									//聊天消息
	
	public static final int MDM_GR_INFO						=203;									//配置信息

	//配置信息
	public static final int SUB_GR_SERVER_INFO					=130;									//房间配置
	public static final int SUB_GR_TABLE_INFO					=140;									//桌子配置
	public static final int SUB_GR_TABLE_STATUS				=141;									//桌子状态

	//////////////////////////////////////////////////////////////////////////
	public static final int MAX_PLAYERS						=8;									//最大玩家
	
	/////////////////////////////////////////////////////////////////////////
	//信息模式
	public static final int SMT_INFO				=0x0001;
	public static final int SMT_EJECT				=0x0002;
	public static final int SMT_GLOBAL				=0x0004;
	public static final int SMT_INTERMIT_LINE		=0x4000;
	public static final int SMT_CLOSE_ROOM			=0x1000;
	
	/**
	 * Same value as SUB_GR_USER_CANCEL_QUEUE_REQ.
	 */
	public static final int SUB_GR_TABLE_NOTE = 142;    //桌子备注

	public static final int MDM_GR_SYSTEM = 206; //房间系统消息
	public static final int SUB_GR_MESSAGE = 160;//房间消息信息定义

	public static final int MDM_GR_STATUS = 204; //游戏状态

	//同桌请求命令
	public static final int SUB_GR_USER_SIT_REQ				=101;									//坐下请求
	public static final int SUB_GR_USER_STANDUP_REQ			=103;									//起立请求

	public static final int SUB_GR_USER_LEFT_GAME_REQ			=104;									//离开请求

	/**
	 * 140 and 141 are also SUB_GR_TABLE_INFO and SUB_GR_TABLE_STATUS, so dispatch has to switch on
	 * the main code first.
	 */
	public static final int SUB_GR_USER_QUEUE_REQ              =140;                 //用户排队请求

	public static final int SUB_GR_USER_QUEUE_NOTIFY           =141;                 //用户排队通知

	public static final int SUB_GR_USER_CANCEL_QUEUE_REQ       =142;                 //用户取消排队

	public static final int SUB_GR_QUEUE_FAILED                =143;                 //排队失败

	
	public static final int MDM_GR_MATCH = 208;//比赛信息

	//比赛分数
	public static final int SUB_GR_USER_MATCH_SCORE = 144;

	//比赛请求
	public static final int SUB_GR_MATCH_REQUEST = 101;
	
}
