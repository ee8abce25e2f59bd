package com.quavirex.poslib.commons;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple DES (ECB, no padding) with double-length keys given in hex, and the SHA-256 message hash
 * the ISO hosts expect at the end of a signed message.
 */
public class TripleDES {

    /**
     * Decrypts under the key made by XOR-ing two clear key components.
     */
    public static String threeDesDecrypt(String component1, String component2, String dataHex) {
        try {
            return threeDesDecrypt(dataHex, Utility.xorHexString(component1, component2));
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Encrypts under the key made by XOR-ing two clear key components.
     */
    public static String threeDesEncrypt(String component1, String component2, String dataHex) {
        try {
            return threeDesEncrypt(dataHex, Utility.xorHexString(component1, component2));
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static String threeDesDecrypt(String dataHex, String keyHex) throws InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException {
        return run(Cipher.DECRYPT_MODE, dataHex, keyHex);
    }

    public static String threeDesEncrypt(String dataHex, String keyHex) throws InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException {
        return run(Cipher.ENCRYPT_MODE, dataHex, keyHex);
    }

    private static String run(int mode, String dataHex, String keyHex) throws InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException {
        byte[] key = hexToByte(keyHex);
        byte[] tripleKey = new byte[24];
        for (int i = 0; i < 24; i++) {
            tripleKey[i] = key[i % 16];
        }
        Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
        cipher.init(mode, new SecretKeySpec(tripleKey, "DESede"));
        try {
            return Utility.toHexString(cipher.doFinal(hexToByte(dataHex)));
        } catch (BadPaddingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * HMAC-SHA256 of the message under the clear session key, as 64 upper case hex characters.
     */
    public static String generateHash256Value(String message, String keyHex) throws UnsupportedEncodingException {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(hexToByte(keyHex), "HmacSHA256"));
            return Utility.toHexString(mac.doFinal(message.getBytes("UTF-8")));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] hexToByte(String hex) {
        return Utility.hexToByteArray(hex);
    }
}
