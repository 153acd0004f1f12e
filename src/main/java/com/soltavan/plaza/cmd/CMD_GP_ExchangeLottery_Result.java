/*
 * Decodes a reply holding a single signed int result; nResult stays 0 until readData runs.
 */
package com.soltavan.plaza.cmd;

import com.soltavan.network.CMD_Base;

import java.io.IOException;
import java.io.InputStream;

//兑换结果
public class CMD_GP_ExchangeLottery_Result extends CMD_Base {
	
	
	//结果
	public int 					nResult = 0;	

	
	public void readData(InputStream is) throws IOException {
		attachInputStream(is);
		nResult = readInt();
	}

}
