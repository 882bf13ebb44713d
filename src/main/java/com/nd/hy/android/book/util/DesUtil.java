/*
 * Decrypts Base64 DES/ECB/PKCS5 text into a UTF-8 string, and every failure reaches the caller as
 * an Exception.
 */
package com.nd.hy.android.book.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 解密服务端下发的密文：Base64 文本，DES/ECB/PKCS5Padding，密钥取 key 的前 8 个字节
 */
public class DesUtil {

    public static String decrypt(String cipherText, String key) throws Exception {
        // DESKeySpec throws InvalidKeyException when the key gives fewer than 8 UTF-8 bytes.
        DESKeySpec keySpec = new DESKeySpec(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(keySpec));
        // A wrong key or a damaged text fails here with a padding or block-size exception.
        byte[] plain = cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT));
        return new String(plain, "UTF-8");
    }
}
