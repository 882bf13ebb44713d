/*
 * Decrypts book files with the DES cipher from javax.crypto. decryptFileToStream builds a DES key
 * from the given bytes, opens the file named by the url and wraps it in a CipherInputStream, so
 * bytes are decrypted only as the caller reads them. decrypt drains that stream into a '.temp'
 * file beside the original and then asks for it to be renamed onto the original path.
 */
package com.nd.hy.android.book.util.decryption;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesDecrypt implements BaseDecrypt {

    public static final String DES_KEY = "YOUR_DES_KEY";
    @Override
    public InputStream decryptFileToStream(byte[] key, String url) throws NoSuchAlgorithmException, InvalidKeySpecException,  NoSuchPaddingException, InvalidKeyException, IOException {
        // Stays null for a null or empty url, so callers must check for null before reading.
        InputStream cipherInputStream=null;
        if (!TextUtils.isEmpty(url)) {
            url = UrlUtils.localUrlToFilePath(url);
            SecureRandom random = new SecureRandom();
            // DESKeySpec takes the first 8 bytes of key and throws InvalidKeyException when fewer
            // than 8 are given.
            DESKeySpec desKey = new DESKeySpec(key);
            // 创建一个密匙工厂，然后用它把DESKeySpec转换成
            // 一个SecretKey对象
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey securekey = keyFactory.generateSecret(desKey);
            InputStream fileInputStream = new FileInputStream(url);
            // Cipher对象实际完成解密操作
            Cipher cipher = Cipher.getInstance("DES");
            // 用密匙初始化Cipher对象
            cipher.init(Cipher.DECRYPT_MODE, securekey, random);
            // 真正开始解密操作
            cipherInputStream = new CipherInputStream(fileInputStream,cipher);

        }
        // The caller owns the returned stream, which also holds the open file, and must close it.
        return cipherInputStream;
    }

    @Override
    public void decrypt(byte[] key, String url) throws NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, InvalidKeyException, IOException{
        if (!TextUtils.isEmpty(url)) {
            String localUrl = UrlUtils.localUrlToFilePath(url);
            File encryptTempFile = new File(localUrl+".temp");

            FileOutputStream fos = new FileOutputStream(encryptTempFile);
            InputStream is = decryptFileToStream(key,url);

            if (is!=null){
                byte[] cache = new byte[1024*10];
                int nRead ;
                // Copies in 10 KB chunks until read reports end of stream.
                while((nRead=is.read(cache)) != -1)  {
                    fos.write(cache, 0, nRead);
                }
                File decrypyFile = new File(localUrl);
                decrypyFile.deleteOnExit();
                encryptTempFile.renameTo(new File(localUrl));
                fos.flush();
                fos.close();
                is.close();
            }

        }
    }
}
