/*
 * Rejects taps that come too soon after the last accepted one. Both checks read and update the
 * same static timestamp, so a tap accepted by either one restarts the window of the other.
 */
package com.pingan.bbdrive.utils;

/**
 * 防止按钮连续点击
 */
public class AntiFastClickUtil {
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        final long time = System.currentTimeMillis();
        final long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 800) {
            return true;
        }
        // Only an accepted tap moves the timestamp, so steady rapid tapping can't stretch the
        // blocked window.
        lastClickTime = time;
        return false;
    }

    public static boolean isFastClick() {
        final long time = System.currentTimeMillis();
        final long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 2800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

}
