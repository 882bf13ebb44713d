/*
 * Static helpers that map a WebView file url to a disk path and classify a url by the text it
 * contains. localUrlToFilePath is the step other code runs before opening a file; getMimeType and
 * the is... checks look only at the url string, while isDecryptHtmlFile also reads the start of
 * the file.
 */
package com.nd.hy.android.book.util.decryption;

import java.io.FileInputStream;
import java.io.IOException;

public class UrlUtils {


    public static String localUrlToFilePath(String url) {
        String DELETE = "file:///";
        if (url.contains(DELETE))
        {
            url = url.substring(DELETE.length() - 1);
        }
        else
            return url;

        int index = url.lastIndexOf("?");
        if (index != -1) {
            url = url.substring(0, index);
        }

        if (url.contains("%20")) {

            url = url.replace("%20", " ");
        }
        return url;

    }

    public static String getMimeType(String url) {

        String mimeType = "*/*";

        if (url.contains(".html")) {
            mimeType = "text/html";
        } else if (url.contains(".css")) {
            mimeType = "text/css";
        } else if (url.contains(".png")) {
            mimeType = "image/png";
        } else if (url.contains(".jpg")) {
            mimeType = "image/jpeg";
        } else if(url.contains(".js")) {
            mimeType = "text/javascript";
        }else if(url.contains(".mp4")){
            mimeType = "video/mpeg4";
        }

        return mimeType;
    }

    public static boolean isHtmlFile(String url){
        return url.contains(".html");
    }

    /**
     * 是否是被加密的html文件
     * @param url
     * @return
     */
    public static boolean isDecryptHtmlFile(String url){
        // Reads at most 1024 bytes, decoded with the platform charset, and reports the file as
        // encrypted when 'html' is absent; a missing or empty file also yields true.
        String htmlCode = "";
        url = UrlUtils.localUrlToFilePath(url);
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(url);
            byte[] buffer = new byte[1024];
            if(fis.read(buffer) != -1){
                htmlCode = new String(buffer);
            }

        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return  htmlCode == null || !htmlCode.contains("html");
    }

    public static boolean isVideoFile(String url){
        return url.contains(".mp4");
    }

    public static boolean isAudioFile(String url){
        return url.contains(".mp3");
    }
}
