package com.quavirex.poslib.commons.dukpt;

import com.quavirex.poslib.commons.Utility;

public class StringUtil {

    /**
     * Upper-case hex of the bytes.
     */
    public static String toHexString(byte[] bytes) {
        return Utility.toHexString(bytes);
    }
}
