/*
 * Declares native entry points, implemented outside Java, that receive game messages, scene data
 * and timer ticks.
 */
package com.soltavan.androidnative;

public final class NativeCaller {
    public static native boolean OnGameMessage(int wSubCmdID,byte[]data,int nSize);
    public static native boolean OnGameSceneMessage( int cbGameStatus, boolean bLookonOther, byte[]data,int nSize);
    public static native void OnTimer(int nIDEvent);
    public static native void OnGameTimer(int wChairID,int nTimerID,int nElapse);
}
