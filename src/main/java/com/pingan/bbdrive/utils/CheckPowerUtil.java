/*
 * Sends the user to a vendor power-management screen when the device can open one, and otherwise
 * to the general Settings screen. checkPower walks the candidate intents from getKeepers in order,
 * tests each one against the package manager with canOsHandle, and starts the first one that
 * resolves.
 */
package com.pingan.bbdrive.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public class CheckPowerUtil {

    public static void checkPower(Activity activity) {
        boolean isSuccess = false;
        List<Intent> keepers = getKeepers(activity);
        // Testing before starting avoids the ActivityNotFoundException that startActivity throws
        // for an intent no activity can handle.
        for (Intent intent : keepers) {
            isSuccess = canOsHandle(activity, intent);
            if (canOsHandle(activity, intent)) {
                activity.startActivity(intent);
                return;
            }
        }
        // 没找到
        if (!isSuccess) {
            // 跳到设置菜单
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            activity.startActivity(intent);
        }
    }

    // intent 列表
    private static List<Intent> getKeepers(Activity activity) {
        List<Intent> keepers = new ArrayList<>();
        // 华为
        Intent hwIntent = new Intent();
        hwIntent.setComponent(new ComponentName("com.huawei.systemmanager",
                "com.huawei.systemmanager.power.ui.HwPowerManagerActivity"));
        // FLAG_ACTIVITY_NEW_TASK opens the vendor screen in its own task rather than on top of the
        // caller's.
        hwIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        keepers.add(hwIntent);
        return keepers;
    }

    // 系统是否处理这个intent
    private static boolean canOsHandle(Activity activity, Intent intent) {
        List<ResolveInfo> resolveInfo = activity.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // A non-empty resolve list means some installed activity accepts the intent.
        return resolveInfo != null && resolveInfo.size() > 0;
    }



}
