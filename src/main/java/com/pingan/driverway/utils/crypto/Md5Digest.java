/*
 * Computes the MD5 digest of a byte array and returns it as a 32-character lowercase hex string.
 * It returns null for null input or when the MD5 algorithm is unavailable.
 */
package com.pingan.driverway.utils.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Digest {

    public static String md5(byte[] data) {
        MessageDigest messageDigest = null;
        byte[] md5Bytes = null;
        if (data == null) {
            return null;
        }
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(data);
            md5Bytes = messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        return toHexString(md5Bytes);
    }

    private static String toHexString(byte[] b) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            // Values 0 to 15 print as a single hex digit, so a zero is prepended, e.g. 10 becomes
            // "0a". Negative bytes masked with 0xFF always give two digits, e.g. -1 becomes "ff".
            if (b[i] >= 0 && b[i] < 16) {
                buf.append("0");
            }
            buf.append(Integer.toHexString(b[i] & 0xFF));
        }
        return buf.toString();
    }
}
