package com.quavirex.poslib.TAMS.tams;

import com.quavirex.poslib.commons.TripleDES;
import com.quavirex.poslib.commons.Utility;

import java.io.UnsupportedEncodingException;

public class Utils {

    /**
     * The signature of a TAMS request: the SHA-256 hash of the data keyed with the clear session
     * key, the same hash the ISO hosts use.
     */
    public static String hashIt(String data, String key) {
        try {
            return TripleDES.generateHash256Value(data, key);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String hex(byte[] bytes) {
        return Utility.toHexString(bytes);
    }
}
