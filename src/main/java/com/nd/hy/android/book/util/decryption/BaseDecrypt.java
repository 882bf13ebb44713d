/*
 * Contract for decrypting an encrypted book file given raw key bytes and a file url or path.
 * decrypt rewrites the file on disk, while decryptFileToStream returns a stream of plaintext that
 * is decrypted as it is read.
 */
package com.nd.hy.android.book.util.decryption;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.NoSuchPaddingException;

public interface BaseDecrypt {

    /**
     * 解密文件
     * @param key  秘钥
     * @param url 待解密文件的url
     */
    void decrypt(byte[] key,String url) throws NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, InvalidKeyException, IOException;
    /**
     * 解密文件到输入流
     * @param key  秘钥
     * @param url 待解密文件的url
     */
    InputStream decryptFileToStream(byte[] key,String url) throws NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, InvalidKeyException, IOException;
}
