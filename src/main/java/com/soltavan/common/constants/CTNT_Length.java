/*
 * Collects fixed length limits for tokens, addresses, error texts, table data, names, passwords,
 * signatures, group and server names, and machine identification fields, grouped by purpose. Each
 * is a plain int constant, and a fixed width field sized by one of them, such as a writeString
 * length, changes wherever the constant changes.
 */
package com.soltavan.common.constants;

public final class CTNT_Length {
	// 长度
	public final static int L_RANDOM_TOKEN = 17;
	public final static int L_CLIENT_IP = 16;
	public final static int L_USER_ENTRY_POINT = 16;

	public final static int L_GP_LOGON_ERROR = 128;
	public final static int L_GR_LOGON_ERROR = 128;
	public final static int L_TABLE_NOTE = 16;
	public final static int L_TABLE_STATUS = 512;

	public final static int L_NAME = 32;
	public final static int L_PASS = 33;
	public final static int L_UNDER_WRITE = 32;
	//其他
	public final static int L_GROUP = 32;
	public final static int L_EMAIL = 32;
	public final static int L_STATION_NAME = 32;

	public final static int L_KIND_NAME = 32;
	public final static int L_SERVER_NAME = 32;
	public final static int L_PROCESS_NAME = 32;
	public final static int L_TYPE_NAME	= 32;
	//机器标识信息
	public final static int L_ANDROID_INFO	= 128;
	public final static int L_COMPUTER_ID = 33;
	public final static int L_SERVER_TOKEN = 33;

}
