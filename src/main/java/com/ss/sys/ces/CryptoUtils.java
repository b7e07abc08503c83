package com.ss.sys.ces;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Replies are AES/ECB/PKCS5Padding, keyed by the MD5 of the app key.
 */
public class CryptoUtils {
    public static byte[] decrypt(byte[] data) throws Exception {
        // MD5 gives 16 bytes, so the key is AES-128. appKey must be set before any reply is
        // decrypted.
        byte[] key = MessageDigest.getInstance("MD5").digest(SdkConfig.appKey.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }
}
