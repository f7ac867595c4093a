package com.pingan.bbdrive.utils;

/**
 * App-wide switches and fixed values.
 */
public class Constants {

    /** true picks the test hosts and keys in HttpConfig, and debug mode in the driving SDK. */
    public static final boolean IS_DEBUG = false;

    /**
     * Where the servers are: the setting bbdrive.server (a system property such as
     * http://127.0.0.1:18089/) takes the place of the scheme, host and port of each server
     * address; unset, the addresses stay as HttpConfig names them.
     */
    private static final String SERVER = System.getProperty("bbdrive.server");

    /** 3 before a trip is shared, 4 before a ranking or an invitation is shared. */
    public static int SHARE_TYPE;

    /** One-character province abbreviations that start a plate number. */
    public static final String[] PROVINCES = {"京", "津", "沪", "渝", "冀", "豫", "云", "辽", "黑", "湘",
            "皖", "鲁", "新", "苏", "浙", "赣", "鄂", "桂", "甘", "晋",
            "蒙", "陕", "吉", "闽", "贵", "粤", "青", "藏", "川", "宁", "琼"};

    public static String server(String url) {
        if (SERVER == null || SERVER.isEmpty()) {
            return url;
        }
        String path = url.substring(url.indexOf('/', url.indexOf("//") + 2) + 1);
        return (SERVER.endsWith("/") ? SERVER : SERVER + "/") + path;
    }

    /** The 3DES key of the token header, shared with the server. */
    public static String getAESkey() {
        return "BBDRIVE_TOKEN_KEY_PLACEHOLDER";
    }

    /** Sex codes of the user profile: 1 male, 2 female, 0 not set. */
    public static class ConstantsParser {

        public static int getSex(String description) {
            if ("男".equals(description)) {
                return 1;
            } else if ("女".equals(description)) {
                return 2;
            }
            return 0;
        }

        public static String getSexDescription(int sex) {
            return sex == 1 ? "男" : sex == 2 ? "女" : "未设置";
        }

        public static String getSexDescription(String sex) {
            return "1".equals(sex) ? getSexDescription(1) : "2".equals(sex) ? getSexDescription(2) : getSexDescription(0);
        }
    }
}
