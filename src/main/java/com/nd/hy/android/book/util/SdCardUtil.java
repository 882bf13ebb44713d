/*
 * Resolves paths on external storage: the card root, a download folder, and a cache folder whose
 * name is set through init. The card root comes from Environment when storage is mounted;
 * otherwise it falls back to the second "dev_mount" line of the system vold.fstab file, parsed by
 * the nested DevMountInfo into a reused DevInfo. hasSdCard and getExternalCacheDirectory both
 * depend on that lookup, returning false or throwing when no path is found. init must run before
 * getExternalCacheDirectory, or the folder part of the path is the text "null".
 */
package com.nd.hy.android.book.util;

import android.os.Environment;

import com.activeandroid.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class SdCardUtil {
    private static final String NONE_SD_CARD_PROMPT = "您的手机中sd卡不存在";
    /**
     * Set only by init and read only by getExternalCacheDirectory.
     */
    private static String sCacheFolderName;

    private SdCardUtil() {
    }

    public static void init(String cacheFolderName) {
        sCacheFolderName = cacheFolderName;
    }

    /**
     * True when getSdCardPath finds any path, whether from mounted storage or from vold.fstab;
     * otherwise logs the prompt and returns false.
     */
    public static boolean hasSdCard() {
        String sdCardPath = getSdCardPath();
        if(sdCardPath == null){
            Log.e(NONE_SD_CARD_PROMPT);
            return false;
        }
        return true;
    }
    // 判断SD卡是否准备好
    private static boolean isSdCardReady() {
        String state = Environment.getExternalStorageState();  // 判断sd卡是否存在
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }
    /**
     * When storage is mounted, asks Environment for the public Downloads folder; otherwise builds
     * a path from the storage root plus the DIRECTORY_DOWNLOADS name, so a string is returned even
     * without a card.
     */
    public static String getDefaultDownloadDirectory() {
        String path = "";
        // 判断sd卡是否存在
        boolean sdCardExist = isSdCardReady();

        if (sdCardExist) {
            path = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        } else {
            path = Environment.getExternalStorageDirectory().getPath()
                    + File.separator + Environment.DIRECTORY_DOWNLOADS;
        }

        return path;
    }
    /**
     *@throws IllegalStateException
     */
    public static String getExternalCacheDirectory() throws IllegalStateException {
        String sdCardPath = getSdCardPath();
        if(sdCardPath == null){
            throw new IllegalStateException(NONE_SD_CARD_PROMPT);
        }
        // For example, a card at /storage/sdcard0 and init("book") give /storage/sdcard0/book.
        return sdCardPath + File.separator+ sCacheFolderName;
    }

    /**
     * 获取SD卡路径
     * @return
     */
    public static String getSdCardPath() {
        // 判断sd卡是否存在
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);

        String path = null;
        if (sdCardExist) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            // Fallback when storage is not mounted: uses the second dev_mount entry; a missing
            // entry or an empty path field yields null.
            DevMountInfo info = DevMountInfo.getInstance();
            DevInfo external = info.getExternalInfo();
            if(external == null) return null;
            path = external.getPath();
            if (path == null || path.length() <= 0) {
                return null;
            }
        }

        return path;
    }


    /**
     * Holds the fields of one parsed dev_mount line; DevMountInfo keeps a single instance and
     * overwrites it on each lookup.
     */
    private static class DevInfo {
        private String mLabel;
        private String mMountPoint;
        private String mPath;
        private String mSysFsPath;

        public String getLabel() {
            return mLabel;
        }

        public void setLabel(String label) {
            mLabel = label;
        }

        public String getMountPoint() {
            return mMountPoint;
        }

        public void setMountPoint(String mountPoint) {
            mMountPoint = mountPoint;
        }

        public String getPath() {
            return mPath;
        }

        public void setPath(String path) {
            mPath = path;
        }

        public String getSysFsPath() {
            return mSysFsPath;
        }

        public void setSysFsPath(String sysFsPath) {
            mSysFsPath = sysFsPath;
        }
    }


    private static class DevMountInfo {
        public static final String HEAD = "dev_mount";

        private static final File VOLD_FSTAB = new File(
                Environment.getRootDirectory().getAbsoluteFile()
                        + File.separator + "etc" + File.separator
                        + "vold.fstab");

        private static final int DEV_INTERNAL = 0;
        private static final int DEV_EXTERNAL = 1;

        /**
         * Positions in a dev_mount line split on single spaces; position 0 is the "dev_mount" word
         * itself.
         */
        private static final int LABEL = 1;
        private static final int PATH = 2;
        private static final int MOUNT_POINT = 3;
        private static final int SYSFS_PATH = 4;

        private ArrayList<String> mCache;

        private DevInfo mInfo;

        private DevMountInfo() {
            mCache = new ArrayList<String>();
        }

        /**
         * Created on the first getInstance call and kept for the rest of the process.
         */
        private static DevMountInfo sDev;

        public static DevMountInfo getInstance() {
            if (null == sDev) {
                sDev = new DevMountInfo();
            }
            return sDev;
        }

        /**
         * Re-reads vold.fstab on every call, then picks the dev-th dev_mount line (0 internal, 1
         * external). The cache is cleared before the file is opened, so a failed read prints the
         * trace and usually leaves too few lines, giving null. A line "dev_mount sdcard
         * /mnt/sdcard auto /devices/x" gives label "sdcard", path "/mnt/sdcard", mount point
         * "auto" and sysfs path "/devices/x".
         */
        private DevInfo getInfo(int dev) {
            if (null == mInfo) {
                mInfo = new DevInfo();
            }

            try {
                initVoldFstabToCache();

            } catch (IOException e) {
                e.printStackTrace();
            }


            if (dev < mCache.size()) {
                // Fields are taken by position after splitting on single spaces, so the line must
                // hold at least five of them.
                String[] sinfo = mCache.get(dev).split(" ");
                mInfo.setLabel(sinfo[LABEL]);
                mInfo.setMountPoint(sinfo[MOUNT_POINT]);
                mInfo.setPath(sinfo[PATH]);
                mInfo.setSysFsPath(sinfo[SYSFS_PATH]);

                return mInfo;
            } else {
                return null;
            }
        }

        /**
         * Keeps only lines starting with "dev_mount", in file order, so the index given to getInfo
         * counts those lines alone.
         */
        private void initVoldFstabToCache() throws IOException {
            mCache.clear();

            BufferedReader br = new BufferedReader(new FileReader(VOLD_FSTAB));
            String tmp = "";
            while (null != (tmp = br.readLine())) {
                if (tmp.startsWith(HEAD)) {
                    mCache.add(tmp);
                }
            }

            br.close();
            mCache.trimToSize();
        }

        public DevInfo getInternalInfo() {
            return getInfo(DEV_INTERNAL);
        }

        public DevInfo getExternalInfo() {
            return getInfo(DEV_EXTERNAL);
        }
    }



}
