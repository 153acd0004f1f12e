/*
 * Checks strings by character class: isNumeric and isLetter test every char and return true for an
 * empty string, while isInteger_regx allows an optional minus sign and one to nine ASCII digits,
 * so a ten-digit value such as 2000000000 is rejected.
 */
package com.soltavan.common.func;

public class StringFunc {

	/**
	 * 全部由数字组成
	 */
	public static boolean isNumeric(String str) {
		for (int i = 0; i < str.length(); i++) {
			if (!Character.isDigit(str.charAt(i)))
				return false;
		}
		return true;
	}

	/**
	 * 全部由字母组成
	 */
	public static boolean isLetter(String str) {
		for (int i = 0; i < str.length(); i++) {
			if (!Character.isLetter(str.charAt(i)))
				return false;
		}
		return true;
	}

	/**
	 * 整数(可为负数), 且不超出int范围
	 */
	public static boolean isInteger_regx(String str) {
		return str.matches("^-?\\d{1,9}$");
	}
}
