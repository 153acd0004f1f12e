/*
 * Builds log tags by prefixing a class name constant, so method tags read like
 * GameMainActivity.startGameActivity.
 */
package com.soltavan.common.constants;

public final class CTNT_LogTag {
    final static public String C_GameMainActivity = "GameMainActivity";

    final static public String LT_GameMainActivity_startGameActivity = C_GameMainActivity + ".startGameActivity";
    final static public String LT_GameMainActivity_updateVerssion = C_GameMainActivity + ".updateVerssion";
}
