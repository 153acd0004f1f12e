/*
 * Holds protocol constants for the plaza: version numbers, main command IDs with the sub-command
 * IDs grouped under each, and logon error codes; nothing here runs.
 */
package com.soltavan.plaza.cmd;

public class CMD_GP {
	//***********************************************************************************
	//广场版本
	public static final int VER_PLAZA_LOW			=					16;										//游戏版本
	public static final int VER_PLAZA_HIGH			=					3;										//游戏版本
	/**
	 * The high part goes in the upper 16 bits and the low part in the lower 16: (3<<16)|16 =
	 * 196608|16 = 196624, or 0x00030010; a low value of 65536 or more would spill into the high
	 * half.
	 */
	public static final int VER_PLAZA_FRAME			=					(VER_PLAZA_HIGH<<16)|VER_PLAZA_LOW;		//框架版本

	//***********************************************************************************
	//登录命令码
	public static final int MDM_GP_LOGON =				101;									//广场登录
	public static final int SUB_GP_LOGON_ACCOUNTS =		101;									//帐号登录
	public static final int SUB_GP_LOGON_USERID =		102;									//I D 登录
	public static final int SUB_GP_REGISTER_ACCOUNTS =	103;									//注册帐号
	public static final int SUB_GP_EXPRESS_REGISTER =	104;									//快速注册
	public static final int SUB_GP_EXCHANGELOTTERY=     109;									//兑换水果
	
	public static final int SUB_GP_LOGON_SUCCESS =		110;									//登录成功
	public static final int SUB_GP_LOGON_ERROR =		111;									//登录失败
	public static final int SUB_GP_LOGON_FINISH =		112;									//登录完成

	//***********************************************************************************
	//列表命令码
	public static final int MDM_GP_SERVER_LIST =		102;									//列表信息
	/**
	 * The list, system and user groups keep their sub IDs in the 120s, 130s and 140s, so no sub ID
	 * repeats across groups here.
	 */
	public static final int SUB_GP_LIST_TYPE =			120;									//类型列表
	public static final int SUB_GP_LIST_KIND =			121;									//种类列表
	public static final int SUB_GP_LIST_STATION =		122;									//站点列表
	public static final int SUB_GP_LIST_SERVER =		123;									//房间列表
	public static final int SUB_GP_LIST_FINISH =		124;									//发送完成
	public static final int SUB_GP_LIST_CONFIG =		125;									//列表配置

	//***********************************************************************************
	//系统命令码
	public static final int MDM_GP_SYSTEM =				103;									//系统命令
	public static final int SUB_GP_VERSION =			130;									//版本通知
	public static final int SUB_SP_SYSTEM_MSG =			131;									//系统消息

	//***********************************************************************************
	//用户命令码
	public static final int MDM_GP_USER =				104;									//用户信息
	public static final int SUB_GP_UPLOAD_FACE =		140;									//上传头像
	public static final int SUB_GP_USER_DOWNLOAD_FACE =	141;									//下载头像
	public static final int SUB_GP_UPLOAD_FACE_RESULT =	142;									//上传结果
	public static final int SUB_GP_DELETE_FACE_RESULT =	143;									//用户已经自定义的头像数据
	public static final int SUB_GP_CUSTOM_FACE_DELETE =	144;									//删除头像
	public static final int SUB_GP_MODIFY_INDIVIDUAL =	145;									//修改资料
	public static final int SUB_GP_MODIFY_INDIVIDUAL_RESULT =	146;							//修改资料结果

	//***********************************************************************************
	//登录错误消息
	public static final int ERC_GP_LOGON_SUCCESS =		0;										//登录成功
	public static final int ERC_GP_ACCOUNTS_NOT_EXIST =	1;										//输入的帐号不存在
	public static final int ERC_GP_LONG_NULLITY =		2;										//该帐号虽然注册但是目前首先需要激活
	public static final int ERC_GP_PASSWORD_ERCOR =		3;										//输入帐号密码密码不正确
}
