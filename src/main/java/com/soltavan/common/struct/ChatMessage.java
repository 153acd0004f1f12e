package com.soltavan.common.struct;

import android.text.Spanned;

/* NTF_ChatMessage struct */
public class ChatMessage {  	    //房间聊天
	/**
	 * One room chat line. The text is a Spanned so it can carry styling.
	 */
	public int nMsgType;            //消息类型
	public Spanned strMsg;          //消息内容
	public int nColor;				//聊天颜色索引
	public long dwSendUserID;       //发送者ID
	public long dwTargetUserID;     //接受者ID
}
