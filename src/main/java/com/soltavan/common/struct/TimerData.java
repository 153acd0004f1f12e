/*
 * Describes one game timer: its chair, elapse and id, with the chair starting as INVALID_CHAIR.
 */
package com.soltavan.common.struct;

import com.soltavan.common.constants.CTNT_Chair;

/*
定时器数据
 */
public final class TimerData {
	public int wChairID = CTNT_Chair.INVALID_CHAIR;
	public int nElapse = 0;
	public int nTimerID = 0;
}
