/*
 * Gives the DWORD size, 4, which matches the four bytes that writeInt and writeUint emit.
 */
package com.soltavan.common.constants;

public final class CTNT_Size {
	public final static int SIZEOF_DWORD	=4;							    //DWORD大小
}
