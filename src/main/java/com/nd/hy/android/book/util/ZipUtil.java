/*
 * Unpacks a zip archive into a folder and deletes files or whole folder trees. UnZipFolder reads
 * the entries one after another and copies each through a single shared buffer. deleteFile empties
 * a folder depth first before removing the folder itself.
 */
package com.nd.hy.android.book.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压和删除书籍文件
 */
public class ZipUtil {

    private ZipUtil() {
    }

    /**
     * Extracts every entry of the zip under destDir, keeping the entries' folders and replacing
     * files already there.
     */
    public static void UnZipFolder(String zipFile, String destDir) throws Exception {
        File dest = new File(destDir);
        // A destination that already exists is kept as it is, and the result of mkdirs is not
        // checked.
        dest.mkdirs();
        ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile));
        try {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            // getNextEntry moves the stream to the next entry's data, so in.read below returns -1
            // at the end of that entry, not at the end of the archive.
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(dest, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // An archive may list a file without a directory entry for its folder, so the
                // parent folder is made here.
                file.getParentFile().mkdirs();
                OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
                try {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    // Closing the output leaves the zip stream open for the next entry.
                    out.close();
                }
            }
        } finally {
            in.close();
        }
    }

    /**
     * Deletes a file, or a folder with everything in it. A missing file is ignored.
     */
    public static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // Children go first because File.delete fails on a folder that is not empty; a false
        // result is ignored, so anything that cannot be deleted stays without notice.
        file.delete();
    }
}
