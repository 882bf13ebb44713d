package com.nd.hy.android.book.util;

import android.content.Context;

import com.nd.hy.android.download.core.utils.FileUtil;
import com.nd.hy.android.hermes.frame.base.AppContextUtil;

import java.io.File;
import java.util.Locale;

/**
 * 缓存目录大小、清理缓存、存储空间
 */
public class StoredUtil {

    private StoredUtil() {
    }

    /**
     * Bytes in the app's cache folders (internal and external); the image cache lives there too.
     */
    public static long getCacheDirSize() {
        long size = 0;
        for (File dir : getCacheDirs()) {
            size += FileUtil.getFileSize(dir);
        }
        return size;
    }

    /**
     * Deletes everything inside the cache folders, keeping the folders.
     */
    public static void cleanCacheDirectory() {
        for (File dir : getCacheDirs()) {
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    ZipUtil.deleteFile(child);
                }
            }
        }
    }

    /**
     * E.g. 512 -> "512B", 1536 -> "1.50KB", 3 * 1024 * 1024 -> "3.00MB".
     */
    public static String formatSize2Str(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", value, units[unit]);
    }

    /**
     * Free space of the storage that holds the downloads, less reservedBytes kept back, as text.
     */
    public static String getAvailaleSizeFormat(long reservedBytes) {
        long usable = new File(SdCardUtil.getSdCardPath()).getUsableSpace();
        return formatSize2Str(Math.max(0, usable - reservedBytes));
    }

    private static File[] getCacheDirs() {
        Context context = AppContextUtil.getContext();
        File external = context.getExternalCacheDir();
        return external == null ? new File[]{context.getCacheDir()} : new File[]{context.getCacheDir(), external};
    }
}
