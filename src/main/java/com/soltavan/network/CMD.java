/*
 * Gathers the protocol constants shared across the client: kernel command codes, table and chair
 * sentinels, size limits, game genre bits, client and system type codes, property IDs and gender
 * codes. PACKET_MAX_SIZE is the upper bound that CMD_Buffer checks each incoming packet size
 * against.
 */
package com.soltavan.network;

public class CMD 
{
	public static final int VER_SOCKET						= 65;								//网络版本		
	public static final int MDM_KN_COMMAND					= 0;								//内核命令kernel命令
	public static final int SUB_KN_DETECT_SOCKET			= 1;								//检测命令

	
	/**
	 * 0xFFFF, the top of an unsigned 16-bit word, marks no table or chair; the same values appear
	 * as CMD_GF.INVALID_TABLE_ID and INVALID_CHAIR_ID.
	 */
	public static final int INVALID_TABLE					= (0xFFFF);							//无效桌子
	public static final int INVALID_CHAIR					= (0xFFFF);							//无效椅子

	//数据长度
	public static final int MAX_CHAT_LEN                    = 128;                              //聊天长度	

	//游戏类型
	public final static int GAME_GENRE_SCORE                =0x0001;							//点值类型
	public final static int GAME_GENRE_GOLD                 =0x0002;							//金币类型
	public final static int GAME_GENRE_MATCH                =0x0004;							//比赛类型
	public final static int GAME_GENRE_EDUCATE				=0x0008;							//练习类型

	//其他
	public static final int PACKET_MAX_SIZE					= 8192;								//网络传输单个最大字节数
	public static final int INVALID_WORD					= (0xFFFF);							//无效字
	public static final int SOUND_LEN						= 32;								//声音名字长度
	public static final int MAX_CHAIR						= 300;								//最大位置
	public static final int MAX_CHAIR_NORMAL				= 8;                                //最大人数
	
	//客户端类型
	public static final int GP_CT_PC						=	0;									//PC客户端
	public static final int GP_CT_MOBILE					=	1;									//手机客户端

	//PC客户端系统类型
	public static final int GP_CST_PC_WINDOWS				=	0;									//PC系统 windows

	//手机客户端系统类型
	public static final int GP_CST_MOBILE_NOKIA				=	1;									//手机系统 Nokia
	public static final int GP_CST_MOBILE_SE				=	2;									//手机系统 索爱
	public static final int GP_CST_MOBILE_MOTOLOLA			=	3;									//手机系统 摩托罗拉
		
	//道具定义
	public static final int PROP_DOUBLE						= 0;									//双倍积分
	public static final int PROP_FOURDOLD					= 1;									//四倍积分
	public static final int PROP_NEGAGIVE					= 2;									//负分
	public static final int PROP_FLEE						= 3;									//免逃
	public static final int PROP_BUGLE						= 4;									//大喇叭
	public static final int PROP_KICK						= 5;									//踢人
	public static final int PROP_SHIELD						= 6;									//保护
	public static final int PROP_MEMBER_1					= 7;									//会员1
	public static final int PROP_MEMBER_2					= 8;									//会员2
	public static final int PROP_MEMBER_3					= 9;									//会员3
	public static final int PROP_MEMBER_4					= 10;									//会员4
	public static final int PROP_MEMBER_5					= 11;									//会员5
	public static final int PROP_MEMBER_6					= 12;									//会员6
	public static final int PROP_MEMBER_7					= 13;									//会员7
	public static final int PROP_MEMBER_8					= 14;									//会员8	
	
	//游戏性别
	public static final int GENDER_NULL            = 0 ;     //未知
	public static final int GENDER_BOY             = 1 ;     //男孩
	public static final int GENDER_GIRL            = 2 ;     //女孩

	//道具类型列表
	public static final int[] g_PropTypeList = {
		PROP_DOUBLE,
		PROP_FOURDOLD,
		PROP_NEGAGIVE,
		PROP_FLEE,
		PROP_BUGLE,
		PROP_KICK,
		PROP_SHIELD,
		PROP_MEMBER_1,
		PROP_MEMBER_2,
		PROP_MEMBER_3,
		PROP_MEMBER_4,
		PROP_MEMBER_5,
		PROP_MEMBER_6,
		PROP_MEMBER_7,
		PROP_MEMBER_8
	};
	
	/**
	 * Taken from the array length, 15 here, so adding an entry to the list updates the count by
	 * itself.
	 */
	public final static int PROPERTY_COUNT = g_PropTypeList.length;
}
