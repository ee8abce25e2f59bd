package com.quavirex.poslib.commons.dukpt;

import com.quavirex.poslib.commons.Utility;

public class StringUtil {

    /**
     * Upper-case hex of the bytes; "" for none (a reader that gives no KSN).
     */
    public static String toHexString(byte[] bytes) {
        return bytes == null ? "" : Utility.toHexString(bytes);
    }
}
