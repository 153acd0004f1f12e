/*
 * Small static helpers for dotted IPv4 text and for null-tolerant string checks.
 */
package com.soltavan.common.utils;

public class StringUtils {

	/**
	 * 把长整型的ip转化为String,低字节在前
	 */
	public static String longToIpStr(long dwAddress) {
		String strIp = "";
		strIp += dwAddress & 255;
		strIp += ".";
		strIp += (dwAddress >> 8) & 255;
		strIp += ".";
		strIp += (dwAddress >> 16) & 255;
		strIp += ".";
		strIp += (dwAddress >> 24) & 255;
		return strIp;
	}

    /**
     * 返回非空的字符串
     */
	public static String getString(String str) {
		if(null == str) {
			return "";
		}else {
			return str;
		}
	}

    /**
     * 判断字符串是否为空
     */
	public static boolean isEmpty(String str) {
		return (null == str || "".equals(str))
				? true
				: false;
	}

}
