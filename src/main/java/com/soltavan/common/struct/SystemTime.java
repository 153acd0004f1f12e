/*
 * Holds the eight date and time fields that readSystemtime fills, in wire order.
 */
package com.soltavan.common.struct;

public class SystemTime
{
	public int wYear;
	public int wMonth;
	public int wDayOfWeek;
	public int wDay;
	public int wHour;
	public int wMinute;
	public int wSecond;
	public int wMilliseconds;
}
