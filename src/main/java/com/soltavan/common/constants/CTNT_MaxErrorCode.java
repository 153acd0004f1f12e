/*
 * Holds -999 as the maximum register error code constant.
 */
package com.soltavan.common.constants;

public final class CTNT_MaxErrorCode {
    public final static int MaxRegisterError = -999;
}
