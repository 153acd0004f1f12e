/*
 * Sets 0 as the base value for user timer ids.
 */
package com.soltavan.common.constants;

public final class CTNT_Timer {
    public final static int TIMER_BASE = 0;                    //用户时间
}
