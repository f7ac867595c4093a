package com.pingan.driverway.utils;

/**
 * The upload code's logger. It writes through Logger2, so its lines reach logcat and the daily
 * log file like the rest of the SDK's.
 */
public class Logger {

    public static void verbose(String tag, String msg) {
        Logger2.verbose(tag, msg);
    }

    public static void info(String tag, String msg) {
        Logger2.info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Logger2.warn(tag, msg);
    }

    public static void error(String tag, String msg) {
        Logger2.error(tag, msg);
    }
}
