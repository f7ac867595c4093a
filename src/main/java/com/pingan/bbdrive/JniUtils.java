/*
 * Declares one static native method that returns a String from native code.
 */
package com.pingan.bbdrive;

public class JniUtils {
    public static native String getStringFormC();
}
