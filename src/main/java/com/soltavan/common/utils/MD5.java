/*
 * Hashes the UTF-8 bytes of a string with MD5 and writes each of the 16 digest bytes as two
 * lowercase hex digits, giving 32 characters.
 */
package com.soltavan.common.utils;

import java.security.MessageDigest;

public class MD5 {

	/**
	 * 字符串的MD5值, 32位小写十六进制
	 */
	public static String StrToHash(String str) {
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : hash)
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			// A missing algorithm or encoding is rethrown unchecked, so callers never get null.
			throw new RuntimeException(e);
		}
	}
}
