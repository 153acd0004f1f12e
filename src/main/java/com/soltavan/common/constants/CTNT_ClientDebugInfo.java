/*
 * Holds one shared string constant for client debug information.
 */
package com.soltavan.common.constants;

public final class CTNT_ClientDebugInfo {
    final public static String strHardCode = "硬编码";
}
