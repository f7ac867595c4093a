/*
 * Keeps the app's string settings in the default SharedPreferences behind static methods.
 * initPreference must run before any other call, because only it creates the instance whose
 * constructor sets the shared mPreference field; until then put, get, remove, isLogin and reset
 * throw a NullPointerException. Login state means a non-empty APPID, and reset clears the
 * account-related keys.
 */
package com.pingan.bbdrive.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

/**
 * <p>SharedPreference保存常用字段，提供SharedPreference实时更新功能</p>
 */

public class PreferenceHelper {

    /**
     * Static so the static accessors can reach it; it is assigned only by the constructor, which
     * initPreference runs at most once.
     */
    private static SharedPreferences mPreference;

    private static PreferenceHelper mHelper;

    private PreferenceHelper(Context context) {
        mPreference = PreferenceManager
                .getDefaultSharedPreferences(context);
    }

    /**
     * 初始化，创建对象，只调用一次
     */
    public static void initPreference(Context context) {
        // Repeated calls return without effect once the instance exists.
        if (mHelper == null) {
            mHelper = new PreferenceHelper(context);
        }
    }

    /**
     * 定义SharedPreference的键，统一管理
     */
    public static class PreferenceKey {
        // AppId
        public static final String APPID = "APPID";
        // 昵称
        public static final String NICKNAME = "NICKNAME";
        // 虚拟币
        public static final String VIRTUAL_ADDRESS = "VIRTUAL_ADDRESS";
        // 七牛key
        public static final String QINIU_KEY = "QINIU_KEY";
        // 等级
        public static final String LEVEL = "LEVEL";
        // access_token;
        public static final String TOKEN = "TOKEN";
        // 等级描述
        public static final String LEVEL_DESCRIPTION = "LEVEL_DESCRIPTION";
        // 里程
        public static final String MILE = "MILE";
        // 相册地址
        public static final String ALBUM_URL = "ALBUM_URL";
        // 是否加入比赛
        public static final String IS_JOIN_CHART = "IS_JOIN_CHART";
        // 提示第一次登陆
        public static final String IS_FRIST_LOGIN = "IS_FRIST_LOGIN";
        // 授权连接
        public static final String AUTHORIZATION = "AUTHORIZATION";
        // PHONE_NUMBER
        public static final String PHONE_NUMBER = "PHONE_NUMBER";
        // 版本强制
        public static final String VERSION_FORCE = "VERSION_FORCE";
        // 版本号
        public static final String VERSION_NO = "VERSION_NO";
        // 版本本描述
        public static final String VERSION_DESCRIPTION = "VERSION_DESCRIPTION";
        //版本标题
        public static final String VERSION_TITLE="VERSION_TITLE";
        //版本地址
        public static final String VERSION_URL="VERSION_URL";
		//今日的里程
		public static final String TODAY_MILE="TODAY_MILE";
        // PK赛key
        public static final String UNI_KEY = "UNI_KEY";
        // PK赛ID
        public static final String UNI_ID = "UNI_ID";
        //是否记录行程
        public static final String IS_RECORD_TRIP="IS_RECORD_TRIP";
    }

    /**
     * 存储
     */
    public static boolean put(String key, String values) {
        // commit() writes synchronously and returns whether the write succeeded, so the result can
        // be checked, but the call blocks the calling thread.
        return mPreference.edit().putString(key, values)
                .commit();
    }

    /**
     * 删除
     */
    public static boolean remove(String key) {
        return mPreference.edit().remove(key).commit();
    }

    /**
     * 普通String值读取
     */
    public static String get(String key) {
        // A missing key reads as the empty string.
        return mPreference.getString(key, "");
    }

    /**
     * 判断用户是否登陆
     */
    public static boolean isLogin() {
        String appId = get(PreferenceKey.APPID);
        // TextUtils.isEmpty covers both null and the empty string. Since get returns "" for a
        // missing key, an APPID that was never stored, or was removed by reset, means logged out.
        if (TextUtils.isEmpty(appId)) {
            return false;
        } else {
            return true;
        }
    }

    public static void reset() {
        // Each remove commits on its own, so this performs 17 separate synchronous writes.
        // IS_FRIST_LOGIN, VERSION_TITLE, VERSION_URL, TODAY_MILE and IS_RECORD_TRIP are not
        // removed and survive a reset.
        remove(PreferenceKey.APPID);
        remove(PreferenceKey.NICKNAME);
        remove(PreferenceKey.VIRTUAL_ADDRESS);
        remove(PreferenceKey.QINIU_KEY);
        remove(PreferenceKey.LEVEL);
        remove(PreferenceKey.TOKEN);
        remove(PreferenceKey.LEVEL_DESCRIPTION);
        remove(PreferenceKey.MILE);
        remove(PreferenceKey.ALBUM_URL);
        remove(PreferenceKey.IS_JOIN_CHART);
        remove(PreferenceKey.AUTHORIZATION);
        remove(PreferenceKey.PHONE_NUMBER);
        remove(PreferenceKey.VERSION_FORCE);
        remove(PreferenceKey.VERSION_NO);
        remove(PreferenceKey.VERSION_DESCRIPTION);
        remove(PreferenceKey.UNI_KEY);
        remove(PreferenceKey.UNI_ID);
    }

}
