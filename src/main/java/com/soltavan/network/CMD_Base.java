/*
 * Base of the message types: readData does nothing and getByteArray returns null unless a subclass
 * overrides them.
 */
package com.soltavan.network;

import com.soltavan.common.struct.NetworkStreamStruct;

import java.io.IOException;
import java.io.InputStream;

public abstract class CMD_Base extends NetworkStreamStruct{
	public void readData(InputStream bais) throws IOException{}
	public byte[] getByteArray() throws IOException {return null;}	
};
