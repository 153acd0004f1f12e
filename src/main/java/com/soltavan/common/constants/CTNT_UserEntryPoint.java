/*
 * Holds the user entry point string constant.
 */
package com.soltavan.common.constants;

public final class CTNT_UserEntryPoint {
    public final static String UEP_UserEntryPoint = "www"; //用户入口
}
