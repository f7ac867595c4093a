package com.pingan.bbdrive.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Size and clearing of the app's cache, and removal of its stored preferences.
 */
public class DataCleanManager {

    /** The total size of the files under dir, e.g. "0K", "12.50KB", "3.20MB". */
    public static String getCacheSize(File dir) throws Exception {
        return getFormatSize(getFolderSize(dir));
    }

    /** Deletes dir with everything in it; true when it is gone. */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (!deleteDir(child)) {
                        return false;
                    }
                }
            }
        }
        return dir == null || !dir.exists() || dir.delete();
    }

    /** Deletes the preference files of the app (its shared_prefs folder). */
    public static void cleanSharedPreference(Context context) {
        deleteDir(new File(context.getApplicationInfo().dataDir, "shared_prefs"));
    }

    private static long getFolderSize(File file) throws Exception {
        long size = 0;
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        for (File child : children) {
            size += child.isDirectory() ? getFolderSize(child) : child.length();
        }
        return size;
    }

    private static String getFormatSize(double size) {
        double kb = size / 1024;
        if (kb < 1) {
            return "0K";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        int i = 0;
        while (kb >= 1024 && i < units.length - 1) {
            kb /= 1024;
            i++;
        }
        return new BigDecimal(Double.toString(kb)).setScale(2, RoundingMode.HALF_UP).toPlainString() + units[i];
    }
}
