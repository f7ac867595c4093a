/*
 * Sends each info, warn and error line to logcat and also appends it to a text file, one file per
 * day. Verbose lines go to logcat only.
 */
package com.pingan.driverway.utils;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class Logger2 {

    private static void writeToFile(String msg) {
        // A message over 500 characters is replaced rather than truncated, so the file keeps only
        // this marker while logcat still receives the full text.
        if (msg.length() > 500) {
            msg = "log too long";
        }

        try {
            // One file per day under the log directory's pa folder. If there is no log directory
            // or the file cannot be opened, the line is lost.
            String logDir = Tools.getLogDir();
            if (logDir == null) {
                return;
            }
            String logFile = logDir + "/pa/pa." + DateUtils.formatNow("yyyyMMdd") + ".log";

            // Passing true opens the file in append mode, so each call adds one line. The pa
            // folder is not created here.
            FileOutputStream fos = new FileOutputStream(new File(logFile), true);
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fos));
            writer.write(DateUtils.formatNow("yyyy:MM:dd-HH:mm:ss") + "     " + msg);
            writer.newLine();
            writer.flush();
            writer.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void info(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.i(tag, String.valueOf(msg));
        writeToFile("I/" + tag + "/" + msg);
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
        writeToFile("W/" + tag + "/" + msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        writeToFile("E/" + tag + "/" + msg);
    }
}
