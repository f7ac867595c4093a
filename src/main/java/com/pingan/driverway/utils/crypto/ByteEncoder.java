package com.pingan.driverway.utils.crypto;

import android.util.Base64;

/**
 * Base64 text of raw bytes, as the sign header carries it.
 */
public class ByteEncoder {

    /**
     * Standard alphabet with padding and no line breaks, so the value fits in one header.
     */
    public static String encodeToBase64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
