/*
 * Decodes a successful logon reply. A fixed block of IDs, flags and counters comes first, read in
 * the order the fields are declared. Optional tagged blocks follow, each a size word, a tag word
 * and that many bytes of text. Tags matching one of the six DTP constants fill the corresponding
 * string, trimmed.
 */
package com.soltavan.plaza.cmd;

import com.soltavan.common.constants.CTNT_DTP;
import com.soltavan.network.CMD_Base;

import java.io.IOException;
import java.io.InputStream;

public class CMD_GP_LogonSuccess extends CMD_Base {
	
	public short wFaceID;						//头像标识
	public byte cbGender;
	public byte cbMember;
	public long dwUserID;
	public long dwGameID;
	public long dwExperience;
	public int lLoveliness;
	public long dwCustomFaceVer;
	public byte cbMoorMachine;
	public byte cbProLocker;
	public int nHammerCount;
	public int nTicketCount;
	public int nPlayTimeCount;
	public int nUserClassLevel;
	public byte cbGetDailyAwardFlag;
	public byte cbGoldFlag;
	public int  nDailyLoseCount;
	public int  nDailyWinCount;
	
	public String strUserPass;							//玩家密码
	public String strUserAccounts;						//帐号昵称
	public String strUserUnderWrite;					//签名
	public String strInsurePass;						//银行密码
	public String strGroupName;							//社团名字
	public String strStationPage;						//主机选择界面

	public void readData(InputStream is) throws IOException {
		attachInputStream(is);
		// The cast keeps the low 16 bits as signed, so a face ID of 40000 reads as -25536.
		wFaceID = (short)readWord();
		cbGender = readByte();
		cbMember = readByte();
		dwUserID = readUint();
		dwGameID = readUint();
		dwExperience = readUint();
		lLoveliness = readInt();
		dwCustomFaceVer = readUint();
		cbMoorMachine = readByte();
		cbProLocker = readByte();
		nHammerCount = readInt();
		nTicketCount = readInt();
		nPlayTimeCount = readInt();
		nUserClassLevel = readInt();
		cbGetDailyAwardFlag = readByte();
		cbGoldFlag = readByte();
		nDailyLoseCount = readInt();
		nDailyWinCount = readInt();
		
		// Reset first, so a reply without a given tag leaves that string empty rather than holding
		// an older value.
		strUserPass = "";
		strUserAccounts = "";
		strUserUnderWrite = "";
		strInsurePass = "";
		strGroupName = "";
		strStationPage = "";
		//附加数据：大小 + 描述 + 内容
		while (m_InputBuffer.available()>0) {
			int wDataSize = readWord();
			int wDataDescribe = readWord();
			switch (wDataDescribe) {
				case CTNT_DTP.DTP_STATION_PAGE:	//主机选择界面
					// trim strips leading and trailing characters up to U+0020, NUL included, so
					// padding around the text is dropped.
					strStationPage = readString(wDataSize).trim();
					break;
				case CTNT_DTP.DTP_UNDER_WRITE:	//签名
					strUserUnderWrite = readString(wDataSize).trim();
					break;
				case CTNT_DTP.DTP_USER_ACCOUNTS:	//帐号
					strUserAccounts = readString(wDataSize).trim();
					break;
				case CTNT_DTP.DTP_USER_PASS:	//密码
					strUserPass = readString(wDataSize).trim();
					break;
				case CTNT_DTP.DTP_INSURE_PASS:	//银行密码
					strInsurePass = readString(wDataSize).trim();
					break;
				case CTNT_DTP.DTP_USER_GROUP_NAME:	//社团名字
					strGroupName = readString(wDataSize).trim();
					break;
				// The bytes of an unknown tag are skipped, so the next loop pass reads the next
				// block's size and tag.
				default:
					m_InputBuffer.skip(wDataSize);
					break;
			}
		}
		
	}
	

}
