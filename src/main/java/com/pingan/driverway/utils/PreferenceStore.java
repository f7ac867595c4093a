/*
 * Gives static access to one SharedPreferences file named pax. init must run first, because the
 * constructor it calls is what sets the shared preferences field, and every other method reads
 * that field.
 */
package com.pingan.driverway.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    /**
     * The field is static, so all callers share it; instance only records that init has run.
     */
    private static SharedPreferences preferences;
    private static PreferenceStore instance;

    private PreferenceStore(Context context) {
        // MODE_PRIVATE limits the file to this app.
        preferences = context.getSharedPreferences("pax", Context.MODE_PRIVATE);
    }

    /**
     * commit writes synchronously, so all keys are gone from disk when this returns.
     */
    public static void clear() {
        SharedPreferences.Editor et = preferences.edit();
        et.clear();
        et.commit();
    }

    public static void remove(String key) {
        preferences.edit().remove(key).commit();
    }

    public static boolean contains(String key) {
        return preferences.contains(key);
    }

    public static boolean getBoolean(String key, boolean def) {
        return preferences.getBoolean(key, def);
    }

    public static float getFloat(String key, float def) {
        return preferences.getFloat(key, def);
    }

    public static int getInt(String key, int def) {
        return preferences.getInt(key, def);
    }

    /**
     * Same as getInt with a default of 0.
     */
    public static int getIntOrZero(String key) {
        return preferences.getInt(key, 0);
    }

    public static long getLong(String key, long def) {
        return preferences.getLong(key, def);
    }

    /**
     * An absent key reads as an empty string rather than null.
     */
    public static String getString(String key) {
        return preferences.getString(key, "");
    }

    public static void init(Context context) {
        // Only the first call creates the store; contexts passed to later calls are ignored.
        if (instance == null) {
            instance = new PreferenceStore(context);
        }
    }

    /**
     * The put methods commit synchronously and return whether the write succeeded.
     */
    public static boolean putBoolean(String key, boolean value) {
        return preferences.edit().putBoolean(key, value).commit();
    }

    public static boolean putFloat(String key, float value) {
        return preferences.edit().putFloat(key, value).commit();
    }

    public static boolean putInt(String key, int value) {
        return preferences.edit().putInt(key, value).commit();
    }

    public static boolean putLong(String key, long value) {
        return preferences.edit().putLong(key, value).commit();
    }

    public static boolean putString(String key, String value) {
        return preferences.edit().putString(key, value).commit();
    }
}
