/*
 * Device type flags are distinct single bits, so they can be combined with OR.
 */
package com.soltavan.common.constants;

public final class CTNT_DeviceType 
{
    public final static int DT_PC = 0x01;
    public final static int DT_ANDROID = 0x02;
    public final static int DT_IOS = 0x04;
    public final static int DT_WINPHONE = 0x08;
}
