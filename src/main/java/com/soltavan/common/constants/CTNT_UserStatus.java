package com.soltavan.common.constants;

/**
 * <p>
 * 游戏内部状态
 * </p>
 */

public final class CTNT_UserStatus {
    /**
     * Codes run from 0x00 to 0x05 for states the server reports. 0x06 is tracked only on the
     * client.
     */
    public final static int US_NULL = 0x00;                //没有状态
    public final static int US_FREE = 0x01;                //站立状态
    public final static int US_SIT = 0x02;                 //坐下状态
    public final static int US_READY = 0x03;             //同意状态
    public final static int US_LOOKON = 0x04;             //旁观状态
    public final static int US_PLAY = 0x05;               //游戏状态
    //本地状态
    public final static int US_OFFLINE = 0x06;            //断线状态
}
