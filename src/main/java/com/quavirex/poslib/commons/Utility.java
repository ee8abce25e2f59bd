package com.quavirex.poslib.commons;

/**
 * Padding, hex and key helpers shared by the hosts.
 */
public class Utility {

    public static String padLeft(String value, int length, char padding) {
        StringBuilder padded = new StringBuilder();
        for (int i = value.length(); i < length; i++) {
            padded.append(padding);
        }
        return padded.append(value).toString();
    }

    /**
     * Masks all but the first six and the last four digits, e.g. "5399831234567890" as
     * "539983******7890".
     */
    public static String processPan(String pan) {
        if (pan.length() <= 10) {
            return pan;
        }
        StringBuilder masked = new StringBuilder(pan.substring(0, 6));
        for (int i = 6; i < pan.length() - 4; i++) {
            masked.append('*');
        }
        return masked.append(pan.substring(pan.length() - 4)).toString();
    }

    /**
     * Encrypts hex data with a double-length 3DES key, both given in hex.
     */
    public static String tripleDesEncrypt(String keyHex, String dataHex) throws Exception {
        return TripleDES.threeDesEncrypt(dataHex, keyHex);
    }

    /**
     * XOR of two hex strings of the same length, in upper case hex.
     */
    public static String xorHexString(String first, String second) {
        byte[] a = hexToByteArray(first);
        byte[] b = hexToByteArray(second);
        byte[] result = new byte[a.length];
        for (int i = 0; i < a.length; i++) {
            result[i] = (byte) (a[i] ^ b[i]);
        }
        return toHexString(result);
    }

    public static byte[] hexStringToByteArray(String hex) {
        return hexToByteArray(hex);
    }

    public static byte[] hexToByteArray(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static String toHexString(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }
}
