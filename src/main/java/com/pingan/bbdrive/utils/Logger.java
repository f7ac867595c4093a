/*
 * Wraps android.util.Log behind the IS_DEBUG switch, so turning that switch off silences every
 * logcat method here. It also adds helpers that append text to files on external storage. The
 * logcat methods pass messages through String.valueOf, so a null message prints as "null" rather
 * than throwing.
 */
package com.pingan.bbdrive.utils;

import android.util.Log;

import com.google.gson.Gson;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class Logger {

    private static final String TAG = "Logger";
    private static final boolean IS_DEBUG = true; // control log level,if set false, not any log output
    private static final boolean IS_STORE = false;

    public static void i(String tag, String msg) {
        if (IS_DEBUG) {
            // Only this method substitutes TAG for a null tag; the others pass the tag through
            // unchanged.
            Log.i(tag == null ? TAG : tag, String.valueOf(msg));
        }
    }

    public static void v(String tag, String msg) {
        if (IS_DEBUG) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (IS_DEBUG) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {// 调试信息
        if (IS_DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, Throwable e) {
        if (IS_DEBUG) {
            // Logs only the throwable's message, not its stack trace; e itself must not be null.
            Log.e(tag, String.valueOf(e.getMessage()));
        }
    }

    public static void e(String tag, String msg) {
        if (IS_DEBUG) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void json(String tag, Object object) {
        if (IS_DEBUG) {
            // Gson serializes the object to JSON on each call, and only while IS_DEBUG is on.
            Log.d(tag, new Gson().toJson(object));
        }
    }

    public static void save(String string) {
        try {
            // Appends to a fixed external-storage path, so entries accumulate across runs. Each
            // entry gets a yyyyMMddHHmmss stamp and a separator, no line break is written between
            // entries, and this runs regardless of IS_DEBUG.
            String filePath = "/storage/emulated/0/record_Log.txt";
            FileOutputStream fos = new FileOutputStream(new File(filePath), true);// 追加到文件末尾
            String separator = "========";
            String logInfo = DateUtil.sysDate("yyyyMMddHHmmss") + separator + string;

            fos.write(logInfo.getBytes());
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void save(String tag, String log) {
    }

    private static void storeLog(String log) {
        // Entries over 500 characters are replaced by a placeholder rather than cut. The file name
        // carries the day, so each day gets its own file.
        if (log.length() > 500) {
            log = "log too long";
        }
        try {
            String path = Tools.getSDPath() + "/bibi." + DateUtil.sysDate("yyyyMMdd") + ".log";
            FileOutputStream fos = new FileOutputStream(new File(path), true);// 追加到文件末尾
            BufferedWriter bw = new BufferedWriter(
                    new OutputStreamWriter(fos));
            log = DateUtil.sysDate("yyyy:MM:dd-HH:mm:ss") + "     " + log;
            bw.write(log);
            bw.newLine();
            bw.flush();
            bw.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
