/*
 * Stand-in for the card reader SDK (com.newland.*), which no registry serves: only what the app
 * calls. The reader itself is com.newland.me.ME3xReader.
 */
package com.newland.mtype.util;

public class ISOUtils {

    public static byte[] hex2byte(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** Upper case hex. */
    public static String hexString(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) hex.append(String.format("%02X", b));
        return hex.toString();
    }

    /** Packs hex digits two to a byte; an odd count is padded with 0 on the left or right. */
    public static byte[] str2bcd(String digits, boolean padLeft) {
        if (digits.length() % 2 != 0) digits = padLeft ? "0" + digits : digits + "0";
        return hex2byte(digits);
    }
}
