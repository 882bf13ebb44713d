/* Stand-in for the maker's download engine (download.core): utils.FileUtil. Written from the app's callers. */
package com.nd.hy.android.download.core.utils;

import java.io.File;

public final class FileUtil {
    private FileUtil() {
    }

    /**
     * Bytes in a file, or in everything under a folder; 0 when it does not exist.
     */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }
}
