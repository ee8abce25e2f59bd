/*
 * Static helpers over TripleDES for the host key chain: decrypt the master key with a clear key
 * pair, decrypt other keys under it, hash outgoing messages, and decrypt tokens with a transport
 * key pair.
 */
package com.quavirex.poslib.ISO.POSVAS;

import com.quavirex.poslib.commons.TripleDES;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class PosvasKeyProcessor {

    /**
     * Each pair is passed as two components to TripleDES.threeDesDecrypt, and getMasterKey picks
     * the test pair when isTestPlatform is true, otherwise the live pair.
     */
    public static final String CLR_KEY_1_LIVE = "CLR_KEY_1_LIVE_PLACEHOLDER";
    public static final String CLR_KEY_2_LIVE = "CLR_KEY_2_LIVE_PLACEHOLDER";

    private static final String CLR_KEY_1_TEST = "CLR_KEY_1_TEST_PLACEHOLDER";
    private static final String CLR_KEY_2_TEST = "CLR_KEY_2_TEST_PLACEHOLDER";

    private static final String TRANSPORT_KEY_COMP_1 = "TRANSPORT_KEY_COMP_1_PLACEHOLDER";
    private static final String TRANSPORT_KEY_COMP_2 = "TRANSPORT_KEY_COMP_2_PLACEHOLDER";

    public static String getMasterKey(String eMasterKey, boolean isTestPlatform){
        return isTestPlatform ?
                TripleDES.threeDesDecrypt(CLR_KEY_1_TEST, CLR_KEY_2_TEST, eMasterKey) :
                TripleDES.threeDesDecrypt(CLR_KEY_1_LIVE, CLR_KEY_2_LIVE, eMasterKey);
    }

    /**
     * PosvasDeviceConfigurator calls this with the decrypted session key and appends the result to
     * the packed message.
     */
    public static String hashMessage(String message, String key) throws UnsupportedEncodingException {
        return TripleDES.generateHash256Value(message, key);
    }

    /**
     * Two-argument form where the key to decrypt comes first and the key that decrypts it second,
     * as when the session key is decrypted under the master key.
     */
    public static String decryptKey (String encryptedKey, String decryptingKey) throws
            InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeySpecException, IllegalBlockSizeException, NoSuchProviderException, IOException {
        return  TripleDES.threeDesDecrypt(encryptedKey, decryptingKey);
    }

    public static String decryptWithTransportKey(String token) {
        return TripleDES.threeDesDecrypt(TRANSPORT_KEY_COMP_1, TRANSPORT_KEY_COMP_2, token);
    }
}
