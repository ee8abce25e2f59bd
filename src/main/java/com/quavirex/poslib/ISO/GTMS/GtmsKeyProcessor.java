package com.quavirex.poslib.ISO.GTMS;

import com.quavirex.poslib.commons.TripleDES;

/**
 * Unwraps the GTMS master key, which the host sends encrypted under the key made from two clear
 * components, one pair for the live platform and one for the test platform.
 */
public class GtmsKeyProcessor {

    private static final String CLR_KEY_1_LIVE = "E1C9187636CDE7B07001C5DF793FCB0C";
    private static final String CLR_KEY_2_LIVE = "4DC33124057C3B0A9551703A50B493D6";

    private static final String CLR_KEY_1_TEST = "E3F8EBB60FA2DC33EF89522457E2BEE1";
    private static final String CLR_KEY_2_TEST = "3363D172C25C134481A475555D3E2277";

    /**
     * isTestPlatform selects which pair of components decrypts the master key.
     */
    public static String getMasterKey(String eMasterKey, boolean isTestPlatform) {
        return isTestPlatform ?
                TripleDES.threeDesDecrypt(CLR_KEY_1_TEST, CLR_KEY_2_TEST, eMasterKey) :
                TripleDES.threeDesDecrypt(CLR_KEY_1_LIVE, CLR_KEY_2_LIVE, eMasterKey);
    }
}
