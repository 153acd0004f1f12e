package com.soltavan.room.cmd;

import com.soltavan.network.CMD_Base;

import java.io.IOException;
import java.io.InputStream;

/**
 * Room message whose text length is sent before the text rather than fixed at 1024.
 */
public class CMD_GR_Message extends CMD_Base {
	/*
	struct CMD_GR_Message
	{
		//消息属性
		WORD 								wMessageType;						//消息类型
		WORD 								wMessageLength;						//消息长度

		//消息信息
		char 								strContent[1024];					//消息内容
	};
	*/
	
	public int wMessageType;
	public int wMessageLength;
	public String strContent;
	
	@Override
	public void readData(InputStream is) throws IOException
	{
		attachInputStream(is);
		
		//消息属性
		wMessageType=readWord();						//消息类型
		wMessageLength=readWord();						//消息长度
		
		//消息信息
		strContent=readString(wMessageLength);					//消息内容
	}
}
