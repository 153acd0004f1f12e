/*
 * Static byte-array helpers: fill, copy, and hex dumping to standard output. printMemory formats
 * each element through printHex, which in turn uses byte2Hex.
 */
package com.soltavan.common.utils;

//封装Memory操作
public class Memory {

	//使用一个字节填充指定字节数组
	public static void fillMemory(byte[] Buffer, int nPos,int nValue, int nCount)
	{
		// Writes nCount bytes starting at nPos; the int value is truncated to its low byte.
		for(int i=0;i<nCount;i++)
		{
			Buffer[i+nPos] =(byte) nValue;
		}
	}
	
	//字节数组拷贝函数
	public static void copyMemory(byte[] BufferSrc,int nPosSrc,
								byte[] BufferDest,int nPosDest,
								int nCount)
	{
		System.arraycopy(BufferSrc, nPosSrc,
						 BufferDest, nPosDest, nCount);
	}
	
	public static String byte2Hex(byte bValue)
	{
		char Digit[] = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
		char ShowBuffer[] = new char[2];
		// The mask after >>> discards sign-extended bits, so byte -1 yields "FF".
		ShowBuffer[0] = Digit[(bValue>>>4)&0X0F];
		ShowBuffer[1] = Digit[bValue&0X0F];
		return new String(ShowBuffer);
	}
	
	public static void printMemory(byte[] Buffer,int nDataSize)
	{
		System.out.print("output byte[" + nDataSize + "] = {");
		for(int i=0;i<nDataSize;i++)
		{
			// Starts a new line before elements 0, 15, 30 and so on.
			if(i%15==0) System.out.println();
			Memory.printHex(Buffer[i]);
			System.out.print(",");
		}
		System.out.println("}");
	}
	
	public static void printMemory(int[] Buffer,int nDataSize)
	{
		System.out.print("output byte[" + nDataSize + "] = {");
		for(int i=0;i<nDataSize;i++)
		{
			if(i%15==0) System.out.println();
			Memory.printHex(Buffer[i]);
			System.out.print(",");
		}
		System.out.println("}");
	}
	
	public static void printHex(int Value)
	{
		// Only the low byte is printed: 0x1234 prints as 0x34.
		System.out.print("0x"+byte2Hex((byte)Value));
	}
}
