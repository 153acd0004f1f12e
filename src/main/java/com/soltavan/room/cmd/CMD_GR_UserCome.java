package com.soltavan.room.cmd;

import com.soltavan.common.constants.CTNT_DTP;
import com.soltavan.network.CMD;
import com.soltavan.network.CMD_Base;

import java.io.IOException;
import java.io.InputStream;

/**
 * User entering the room: fixed fields, score block and property timers, then tagged extension
 * records until the buffer is empty.
 */
public class CMD_GR_UserCome extends CMD_Base {
	/*
	struct CMD_GR_UserCome
	{
		int wFaceID;							//头像索引
		DWORD dwUserID;							//用户 I D
		DWORD dwGameID;							//游戏 I D
		DWORD dwGroupID;						//社团 I D
		DWORD dwUserRight;						//用户权限
		long				lLoveliness;						//用户魅力
		DWORD				dwMasterRight;						//管理权限
		int cbGender;							//用户性别
		int cbMemberOrder;						//会员等级
		int cbMasterOrder;						//管理等级
		int wTableID;							//桌子索引
		int wChairID;							//椅子索引
		int cbUserStatus;						//用户状态

		tagUserScore        UserScoreInfo;    //用户分数信息

		DWORD               dwCustomFaceVer;    //自定义头像相关信息

		DWORD               dwPropResidualTime[PROPERTY_COUNT];      //道具时间

		BYTE                cbProLocker;								//道具锁定标志
		int					nPlayTimeCount;							//游戏时长
        int                 nUserClassLevel;                        //用户vip等级
		BYTE                cbGetDaliyAwardFlag;					//领取标志
	    DWORD               dwUserOuterIP;                  //用户外网IP
		BYTE                cbGoldFlag;                             //是否有当前场的底注筹码
		int                 nDaliyLoseCount;                        //用户当天输的次数
		int                 nDaliyWinCount;                         //用户当天赢的次数

		//扩展信息结构
		//用户数据包扩展信息方式 类型(WORD) + 长度(WORD) + 数值
		//enUserInfoIndex 此枚标识了能使用的扩展信息

		TCHAR               strName[61];						    //用户姓名
		TCHAR               strUnderWrite[64];					    //用户签名
		TCHAR               strGroupName[61];						//社团名字

	};
	*/
	
	public int wFaceID;							//头像索引
	public long dwUserID;						//用户 I D
	public long dwGameID;						//游戏 I D
	public long dwGroupID;						//社团 I D
	public long dwUserRight;					//用户权限
	public long lLoveliness;					//用户魅力
	public long dwMasterRight;					//管理权限
	public int cbGender;						//用户性别
	public int cbMemberOrder;					//会员等级
	public int cbMasterOrder;					//管理等级
	public int wTableID;						//桌子索引
	public int wChairID;						//椅子索引
	public int cbUserStatus;					//用户状态
	public tagUserScore UserScoreInfo = new tagUserScore();  //用户分数信息
	public long dwCustomFaceVer;                //自定义头像相关信息
	/**
	 * Sized by CMD.PROPERTY_COUNT, which must match the sender's array length or every later field
	 * shifts.
	 */
	public long[] dwPropResidualTime = new long[CMD.PROPERTY_COUNT];    //道具时间
	public byte cbProLocker;                    //道具锁定标志
	public int nPlayTimeCount;                  //游戏时长
	public int nUserClassLevel;                 //vip等级
	public byte cbGetDaliyAwardFlag;            //领取标志
	public long dwUserOuterIP;            //用户外网IP
	public byte cbGoldFlag;                     //是否有当前场的底注筹码
	public int nDaliyLoseCount;                 //用户当天输的次数
	public int nDaliyWinCount;                  //用户当天赢的次数

	public String strName = "";						    //用户姓名
	public String strUnderWrite = "";					//用户签名
	public String strGroupName = "";					//社团名字
	
	
	@Override
	public void readData(InputStream is) throws IOException
	{
		attachInputStream(is);
		
		int DataSize;
		int DataDescribe;

		wFaceID=readWord();							//头像索引
		dwUserID=readUint();						//用户 I D
		dwGameID=readUint();						//游戏 I D
		dwGroupID=readUint();						//社团 I D
		dwUserRight=readUint();						//用户权限
		// Read with readLong, like lLoveliness in the score update, while the ids use readUint.
		lLoveliness=readLong();						//用户魅力
		dwMasterRight=readUint();					//管理权限
		cbGender=readByte();						//用户性别
		cbMemberOrder=readByte();					//会员等级
		cbMasterOrder=readByte();					//管理等级
		wTableID=readWord();						//桌子索引
		wChairID=readWord();						//椅子索引
		cbUserStatus=readByte();					//用户状态
		// Score block read from the same stream, so it must come right after the status byte.
		UserScoreInfo.readData(is);		//积分信息

		dwCustomFaceVer = readUint();

		for (int i=0; i<CMD.PROPERTY_COUNT;i++) {
			dwPropResidualTime[i] = readUint();
		}

		cbProLocker = readByte();
		nPlayTimeCount = readInt();
		nUserClassLevel = readInt();
		cbGetDaliyAwardFlag = readByte();
		dwUserOuterIP = readUint();
		cbGoldFlag = readByte();
		nDaliyLoseCount = readInt();
		nDaliyWinCount = readInt();

		// Extension records are size word, type word, then data; the loop stops only when no bytes
		// remain.
		while (m_InputBuffer.available()>0) {
			DataSize=readWord();				//数据大小
			DataDescribe=readWord();				//数据描述
			
			// Unknown types fall to default, which skips their DataSize bytes to the next header.
			switch (DataDescribe) {
				case CTNT_DTP.DTP_USER_ACCOUNTS:			//用户昵称
						// Trimmed because fixed-width strings may carry padding.
						strName=readString(DataSize).trim();
						break;
				case CTNT_DTP.DTP_UNDER_WRITE:		//个性签名
						strUnderWrite=readString(DataSize).trim();
						break;
				case CTNT_DTP.DTP_USER_GROUP_NAME:			//社团名字
						strGroupName=readString(DataSize).trim();
						break;
				default:
						m_InputBuffer.skip(DataSize);
						break;
		}
		}
	}


}
