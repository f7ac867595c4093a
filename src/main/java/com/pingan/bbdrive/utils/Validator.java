/*
 * Checks user input against fixed formats. validatePhone sorts a phone string into empty,
 * malformed or valid, and isCarnumberNO tests a licence plate string.
 */
package com.pingan.bbdrive.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Validator {
    public static final int PHONE_EMPTY = 0;
    public static final int PHONE_IRREGULAR = 1;
    public static final int PHONE_REGULAR = 2;

    public static int validatePhone(String string) {
        int res = PHONE_REGULAR;
        if (TextUtils.isEmpty(string)) {
            res = PHONE_EMPTY;
        } else {
            // Accepts 11 digits starting with 13x, 145, 147, 15x, 17x or 18x. For example,
            // 13812345678 matches, while 16612345678 or the 10-digit 1381234567 gives
            // PHONE_IRREGULAR.
            String localPattern = "^((13[0-9])|14[57]|(15[0-9])|17[0-9]|(18[0-9]))\\d{8}$";
            Pattern pattern = Pattern.compile(localPattern);
            Matcher matcher = pattern.matcher(string);
            if (!matcher.matches()) {
                res = PHONE_IRREGULAR;
            }

        }
        return res;
    }

    public static boolean isCarnumberNO(String str) {//车牌号格式验证
        // One CJK ideograph followed by 6 or 7 letters or digits, so only plates 7 or 8 characters
        // long match; any space or dash fails.
        String carnumRegex = "^[\\u4E00-\\u9FA5][\\da-zA-Z]{6}$|^[\\u4E00-\\u9FA5][\\da-zA-Z]{7}$";
        if (TextUtils.isEmpty(str)) {
            return false;
        } else {
            return str.matches(carnumRegex);
        }

    }
}
