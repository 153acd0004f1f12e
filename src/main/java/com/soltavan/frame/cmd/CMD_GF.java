/*
 * Holds the numeric identifiers shared by the game frame messages: the sentinel for an unset table
 * or chair, two game status values, main command codes in the 400 range and the sub command codes
 * grouped under them. Only constants are declared, so every value must match what the peer sends
 * and expects.
 */
package com.soltavan.frame.cmd;

public class CMD_GF
{	
	//常量定义
	public static final int INVALID_TABLE_ID				= (0xFFFF);						//无效桌子
	/**
	 * Both sentinels are 0xFFFF, the largest value an unsigned 16-bit word can hold.
	 */
	public static final int INVALID_CHAIR_ID				= (0xFFFF);						//无效椅子
	
	public static final int GS_FREE							= 0x00;							//空闲状态
	/**
	 * Status values and sub command values live in separate spaces, so 100 here and SUB_GF_OPTION
	 * = 100 do not clash.
	 */
	public static final int GS_PLAYING						= 100;							//游戏状态
	
	//控制命令
	public static final int SUB_GF_SCENE					= 101;				//游戏场景
	public static final int SUB_GF_LOOKON_CONTROL			= 3;				//旁观控制
	public static final int SUB_GF_KICK_TABLE_USER			= 4;				//踢出用户
		
	public static final int SUB_GF_BANK_STORAGE				= 450;				//银行存储
	public static final int SUB_GF_BANK_GET					= 451;				//银行取出
	public static final int SUB_GF_BANK_RESULT				= 480;				//银行消息

	//系统命令
	public static final int MDM_GF_FRAME					= 401;				//框架命令	
	/**
	 * A main code can equal a sub code, as 400 here and SUB_GF_MATCH_ARRANGE do; a message is told
	 * apart by its main and sub pair.
	 */
	public static final int MDM_GF_GAME						= 400;				//游戏命令
	public static final int MDM_GF_PRESENT					= 402;				//礼物命令
	public static final int MDM_GF_BANK						= 403;				//银行消息

	//系统命令
	public static final int SUB_GF_INFO						= 1;				//游戏信息
	public static final int SUB_GF_OPTION					= 100;				//游戏配置	
	public static final int SUB_GF_USER_READY				= 2;				//用户准备

	//状态命令
	public static final int SUB_GF_USER_CHAT				= 200;				//用户聊天
	public static final int SUB_GF_MESSAGE					= 300;				//系统消息

	//比赛命令
	public static final int SUB_GF_MATCH_ARRANGE			= 400;             //状态信息


	//属性命令
	public static final int SUB_GF_PROPERTY                 = 550;             //道具信息
	public static final int SUB_GF_PROPERTY_RESULT          = 551;             //道具结果
	public static final int SUB_GF_RESIDUAL_PROPERTY        = 552;             //剩余道具
	public static final int SUB_GF_PROP_ATTRIBUTE           = 553;             //道具属性
	public static final int SUB_GF_PROP_BUGLE               = 554;             //道具喇叭
	
	//魅力命令
	public static final int SUB_GF_FLOWER_ATTRIBUTE			= 500;             //鲜花属性
	public static final int SUB_GF_FLOWER					= 501;             //鲜花信息
	public static final int SUB_GF_EXCHANGE_CHARM			= 502;             //魅力兑换其他
	public static final int SUB_GF_READY					= 5;
}
