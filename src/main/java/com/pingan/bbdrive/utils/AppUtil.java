/*
 * Static Android helpers that each stand alone: they answer questions about the device, the
 * running process and the installed package, shape strings, and launch or probe system components.
 * No state is shared between them. createFullUrl reads the appId and token through
 * PreferenceHelper, so that helper must be initialized first, and isMainProcess builds on
 * getProcessName.
 */
package com.pingan.bbdrive.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;

import java.util.List;

public class AppUtil {
    private static final String TAG = "AppUtil";

    /**
     * Treats null and a zero-size list alike as empty, so callers need no separate null check.
     */
    public static boolean isEmpty(List list) {
        return list == null || list.size() == 0;
    }

    /**
     * 此方法限制字数为指定的个数，保留字符串前size个字符再添加省略号
     *
     * @param str  原始字符串
     * @param size 需要限制的字数
     * @return 指定字数的字符串+省略号
     */
    public static String limitText(String str, int size) {
        // str must not be null. The result is at most size + 3 characters: limitText("abcdef", 3)
        // gives "abc...", while a string of exactly size characters is returned unchanged.
        if (str.length() > size) {
            String s = str.substring(0, size);
            return s + "...";
        } else {
            return str;
        }
    }

    /**
     * 根据url生成带appId和token的新url
     */
    public static String createFullUrl(String url) {
        String appId = PreferenceHelper.get(PreferenceHelper.PreferenceKey.APPID);
        String appToken = PreferenceHelper.get(PreferenceHelper.PreferenceKey.TOKEN);
        // Values are concatenated without URL encoding, and a missing key reads as an empty
        // string, giving "?appId=&token=". The url is expected to carry no query of its own, since
        // "?" is always appended.
        return url + "?appId=" + appId + "&token=" + appToken;
    }

    /**
     * 跳转到系统浏览器
     */
    public static void loadSystemBrowser(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri contentUrl = Uri.parse(url);
        intent.setData(contentUrl);
        // No FLAG_ACTIVITY_NEW_TASK is set, so context should be an Activity; if no app handles
        // the URI, startActivity throws.
        context.startActivity(intent);
    }

    /**
     * 检测是否有调用相机的权限
     */
    public static boolean hasCameraPermission() {
        boolean canUse = true;
        Camera camera = null;
        try {
            // Camera.open() returns null on a device without a back-facing camera; the
            // getParameters call then throws, and the catch turns that into false as well.
            camera = Camera.open();
            // 读取并写回参数，确认相机确实可用
            Camera.Parameters parameters = camera.getParameters();
            camera.setParameters(parameters);
        } catch (Exception e) {
            canUse = false;
        }
        // Release runs whether or not the parameter round trip failed, so a successful open never
        // leaves the camera held.
        if (camera != null) {
            camera.release();
        }
        return canUse;
    }

    /**
     * 判断当前处于主进程
     */
    public static boolean isMainProcess(Context context) {
        // When getProcessName finds no match it returns null and equals yields false, so an
        // unknown process counts as not the main one.
        return context.getPackageName().equals(getProcessName(context));
    }

    /**
     * 获取进程名称
     */
    public static String getProcessName(Context cxt) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        // Finds this process by pid among the running app processes; a null list or no matching
        // entry yields null.
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid && procInfo.processName != null) {
                return procInfo.processName;
            }
        }
        return null;
    }

    /**
     * 检测手机型号
     */
    public static void checkPhoneType() {
        // Collects the build fields into one string and logs it through Logger.
        final String MANUFACTURER = Build.MANUFACTURER;
        int vcode = Build.VERSION.SDK_INT;
        StringBuilder sbPhone = new StringBuilder();
        // HUAWEI C8813Q
        String model = Build.MODEL;
        String display = Build.DISPLAY;
        String brand = Build.BRAND;
        sbPhone.append("Product: " + Build.PRODUCT);
        sbPhone.append(", CPU_ABI: " + Build.CPU_ABI);
        sbPhone.append(", TAGS: " + Build.TAGS);
        sbPhone.append(", VERSION_CODES.BASE: " + Build.VERSION_CODES.BASE);
        sbPhone.append(", MODEL: " + Build.MODEL);
        sbPhone.append(", SDK: " + Build.VERSION.SDK);
        sbPhone.append(", VERSION.RELEASE: " + Build.VERSION.RELEASE);
        sbPhone.append(", DEVICE: " + Build.DEVICE);
        sbPhone.append(", DISPLAY: " + Build.DISPLAY);
        sbPhone.append(", BRAND: " + Build.BRAND);
        sbPhone.append(", BOARD: " + Build.BOARD);
        sbPhone.append(", FINGERPRINT: " + Build.FINGERPRINT);
        sbPhone.append(", ID: " + Build.ID);
        sbPhone.append(", MANUFACTURER: " + Build.MANUFACTURER);
        sbPhone.append(", USER: " + Build.USER);
        String device = Build.DEVICE;

        // Logged at error level, and shown only while Logger's debug switch is on.
        Logger.e(TAG, "phone:" + sbPhone.toString());

        if (model.startsWith("Lenovo")) {

        }
        //　魅族
        if ("Meizu".equals(brand)) {
        }
        if (MANUFACTURER != null && MANUFACTURER.trim().contains("samsung")) {
            // Android 2.3.6对应的sdk编号为9，Android 2.3.7的sdk编号也为9
            if (vcode >= 9) {
                if (model != null && !model.trim().toLowerCase().contains("google")
                        && !model.trim().toLowerCase().contains("nexus")) {
                }
            }
        }
        // MIUI(小米)
        if (display != null && display.toLowerCase().contains("miui")) {
        }
        if (brand.equals("Xiaomi") && model.trim().contains("MI 2")) {
        }
        if (brand.equals("Xiaomi") && model.trim().contains("1S")) {
        }
        if (brand.equals("Xiaomi") && model.trim().contains("MI-")) {
        }
    }

    /**
     * 获取当前应用程序的版本名称
     */
    public static String getVersionName(Context context) {
        String versionName = null;
        try {
            PackageManager pm = context.getPackageManager();
            // Flags 0 requests only the basic PackageInfo; NameNotFoundException is caught, so
            // callers get null instead of an exception.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取当前应用程序的versionCode
     */
    public static String getVersionCode(Context context) {
        String version = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            // The int versionCode becomes a String by concatenation, so 12 turns into "12"; null
            // is returned if the lookup fails.
            version = pi.versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }
}
