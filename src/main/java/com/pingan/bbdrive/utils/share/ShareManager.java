/*
 * Keeps the single process-wide ShareConfig that ShareUtil reads; init must run before any share
 * call.
 */
package com.pingan.bbdrive.utils.share;

public class ShareManager {
    public static ShareConfig shareConfig;

    public static void init(ShareConfig config) {
        shareConfig = config;
    }
}
