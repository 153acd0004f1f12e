/*
 * Carries one game-room record, which readData reads from the network stream and which can be
 * converted to and from JSON. getJSON writes eight of the fields under fixed keys, and
 * json2TAG_GP_GameServer reads the same keys back. A round trip keeps those eight but leaves
 * wSortID, wStationID and dwServerAddrHelper at zero. Both JSON methods report failure by
 * returning null instead of throwing.
 */
package com.soltavan.plaza.cmd;

import com.soltavan.common.constants.CTNT_Length;
import com.soltavan.network.CMD_Base;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class TAG_GP_GameServer extends CMD_Base {
	public static int sizeof_TAG_GP_GameServer = 58;

	/**
	 * 房间数据
	 */
	public int wSortID; // 排序索引
	public int wKindID; // 名称索引
	public int wServerID; // 房间索引
	public int wStationID; // 站点索引
	public int wServerPort; // 房间端口
	public long dwServerAddr; // 房间地址
	public long dwServerAddrHelper; // 房间地址 表示 数字型的地址地址
	public long dwOnLineCount; // 在线信息
	public int wLimtCount; // 限制数量
	public String szServerName; // 房间名称
	public int wServerType; // 房间类型

	@Override
	public void readData(InputStream is) throws IOException {
		attachInputStream(is);

		// Reads follow the stream layout, not the field declarations: wServerType comes before
		// wLimtCount here, so keep this sequence when editing.
		wSortID = readWord();
		wKindID = readWord();
		wServerID = readWord();
		wStationID = readWord();
		wServerPort = readWord();
		dwServerAddr = readUint();
		dwServerAddrHelper = readUint();
		dwOnLineCount = readUint();
		szServerName = readString(CTNT_Length.L_SERVER_NAME);
		wServerType = readWord();
		wLimtCount = readWord();
	}

	 /**
	  * Keys do not always match the field names: wServerType goes out as cbServerType and
	  * wLimtCount as dwMaxCount, and json2TAG_GP_GameServer depends on these exact keys.
	  */
	 public JSONObject getJSON(){
         JSONObject tmp = new JSONObject();
         try {
                 tmp.put("wKindID",  wKindID);
                 tmp.put("wServerID",  wServerID);
                 tmp.put("wServerPort",  wServerPort);
                 tmp.put("dwServerAddr",  dwServerAddr);
                 tmp.put("dwOnLineCount",  dwOnLineCount);
                 tmp.put("strServerName",  szServerName);
                 tmp.put("cbServerType",  wServerType);
                 tmp.put("dwMaxCount",  wLimtCount); 
         } catch (JSONException e) {
                 e.printStackTrace();
                 tmp = null;
         }
         return tmp;
	 }
	
	 /**
	  * Each value is turned into text with toString and then parsed, so a number stored as the
	  * string "8010" and one stored as the number 8010 both give 8010. A missing key makes get
	  * throw JSONException, and non-numeric text throws NumberFormatException; either way the
	  * caller gets null, not a partly filled object.
	  */
	 public static TAG_GP_GameServer json2TAG_GP_GameServer(JSONObject jsonobj ){
         TAG_GP_GameServer ser = new TAG_GP_GameServer();
         
         try {
                 ser.wKindID =  Integer.valueOf(((jsonobj).get("wKindID")).toString());
                 ser.wServerID = Integer.valueOf(((jsonobj).get("wServerID")).toString());
                 ser.wServerPort = Integer.valueOf(((jsonobj).get("wServerPort")).toString());
                 ser.dwServerAddr  = Long.valueOf(((jsonobj).get("dwServerAddr")).toString());
                 ser.dwOnLineCount  = Integer.valueOf(((jsonobj).get("dwOnLineCount")).toString());
                 ser.wLimtCount  = Integer.valueOf(((jsonobj).get("dwMaxCount")).toString());
                 
                 ser.szServerName = ((jsonobj).get("strServerName")).toString();
                 ser.wServerType = Integer.valueOf(((jsonobj).get("cbServerType")).toString());
         } catch (NumberFormatException e) {
                 e.printStackTrace();
                 ser = null;
         } catch (JSONException e) {
                 e.printStackTrace();
                 ser = null;
         }
         
         return ser;
	 }
}
