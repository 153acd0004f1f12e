/*
 * Two table states: 0 means not playing and 1 means playing.
 */
package com.soltavan.common.constants;

public final class CTNT_TableState {
    public final static int TS_UNPLAYING = 0;                //非活动状态
    public final static int TS_PLAYING = 1;                    //游戏状态
}
