/*
 * Holds 0xFFFF, the chair number meaning no valid chair, TimerData's default.
 */
package com.soltavan.common.constants;

public final class CTNT_Chair {
    public final static int INVALID_CHAIR	=0xFFFF;				            //无效椅子
}
