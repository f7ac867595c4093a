package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the TalkingData analytics agent (an analytics service is not rebuilt here): it
 * writes each event to the log instead of sending it.
 */
public class TCAgent {
    private static final String TAG = "TCAgent";
    public static boolean LOG_ON = true;
    public static boolean TEST_ON = false;

    public static void init(Context context) {
        Log.i(TAG, "init " + context.getPackageName());
    }

    public static void setReportUncaughtExceptions(boolean report) {
    }

    public static void setUserId(Context context, String userId) {
        Log.i(TAG, "user " + userId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.i(TAG, eventId + " | " + label);
    }
}
