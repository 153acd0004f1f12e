/*
 * Reads a table ID, then a one-byte length, then exactly that many characters of note text.
 */
package com.soltavan.room.cmd;

import com.soltavan.network.CMD_Base;

import java.io.IOException;
import java.io.InputStream;

public class CMD_GR_TableNote extends CMD_Base{
	/*
	struct CMD_GR_TableNote
	{
		WORD wTableID;                         // 桌子ID
		char szTableNote[32];                  // 桌子备注
	};
	 */
	public int wTableID;
	public String szTableNote = "";
	public int cbNoteCount;
	@Override
	public void readData(InputStream is) throws IOException {
		attachInputStream(is);

		wTableID = readWord();
		// The length prefix must be read before the string, because it sets how much readString
		// consumes.
		cbNoteCount = readByte();
		szTableNote = readString(cbNoteCount);
	}
}
