/*
 * Carries a chair number and a trustee flag. It is decoded from a word followed by one byte and
 * encoded in that same order.
 */
package com.soltavan.room.cmd;

import com.soltavan.network.CMD_Base;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CMD_C_UserTrustee extends CMD_Base {
	/*
	struct CMD_C_UserTrustee
	{
		WORD 								wUserChairID;						//托管椅子号
		bool 								bTrustee;							//是否托管
	};
	*/

	public int wUserChairID;
	public boolean bTrustee;
	private ByteArrayOutputStream baos = null;
	
	@Override
	public void readData(InputStream is) throws IOException
	{
		attachInputStream(is);
		
		wUserChairID = readWord();
		// Any nonzero byte reads as true.
		bTrustee = (readByte() != 0);
	}

	@Override
	public byte[] getByteArray() throws IOException {
		
		// The bytes are built on the first call and cached, so later field changes are not sent.
		// Set the fields before the first call.
		if (baos==null)
		{
			baos = new ByteArrayOutputStream();
			attachOutputStream(baos);
			
			writeWord(wUserChairID);
			writeByte(bTrustee ? 1 : 0);
		}
		return baos.toByteArray();
	}
}
