/*
 * Carries a chat line both ways: getByteArray writes length, color, sender and target IDs, then
 * the text, and readData reads the same fields in the same order, using the length word to size
 * the text.
 */
package com.soltavan.frame.cmd;

import com.soltavan.network.CMD_Base;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class CMD_GF_UserChat extends CMD_Base{	
	public int wChatLength;
	public long crFontColor;
	public long dwSendUserID;
	public long dwTargetUserID;
	public String szChatMessage;

	private ByteArrayOutputStream baos = null;
	@Override
	public byte[] getByteArray() throws IOException
	{
		if(baos==null)
		{
			baos = new ByteArrayOutputStream();
			this.attachOutputStream(baos); //连接输出流
			
			byte[] StrByte=null;
			try {
	    		//按gb2312编码计算消息长度
	    		StrByte = szChatMessage.getBytes("gb2312");
			} catch (UnsupportedEncodingException e) {
				// If the platform lacks gb2312, the default charset is used instead, and the byte
				// count may then differ.
				StrByte = szChatMessage.getBytes();
			} 
			
			// One is added past the encoded text; for "hi", 2 bytes give a length of 3, which is
			// written first and reused as the text field size.
			wChatLength = StrByte.length+1;
			this.writeWord(wChatLength);
			this.writeUint(crFontColor);
			this.writeUint(dwSendUserID);
			this.writeUint(dwTargetUserID);
			this.writeString(szChatMessage,wChatLength);

		}
		return baos.toByteArray();
	}

	@Override
	public void readData(InputStream bais) throws IOException 
	{
		attachInputStream(bais); //连接输入流
		wChatLength = this.readWord();
		crFontColor= this.readUint();
		dwSendUserID= this.readUint();
		dwTargetUserID= this.readUint();
		szChatMessage = this.readString(wChatLength);
	}
}
