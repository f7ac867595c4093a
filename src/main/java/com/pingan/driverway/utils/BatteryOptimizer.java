/*
 * Opens the screens where a user can exempt this app from battery optimisation or background
 * limits. getBatteryIntents builds a fixed list: the standard Android request comes first, added
 * only on API 23 and later and only while the app is not yet exempt, followed by explicit
 * activities from several device vendors. openBatterySettings then keeps only the intents that the
 * package manager can resolve on this device and starts each of them in list order.
 */
package com.pingan.driverway.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public class BatteryOptimizer {

    /**
     * 打开电池优化相关设置
     */
    public static void openBatterySettings(Activity activity) {
        final List<Intent> intents = getBatteryIntents(activity);
        // Every resolvable intent is started, not just the first. A device that matches several
        // entries therefore opens several screens, and the last one started ends up on top.
        for (final Intent intent : intents) {
            if (isIntentResolvable(activity, intent)) {
                activity.startActivity(intent);
            }
        }
    }

    /**
     * 判断Intent是否可处理
     */
    private static boolean isIntentResolvable(Activity activity, Intent intent) {
        PackageManager pm = activity.getPackageManager();
        // A null or empty result means no installed activity handles the intent. The intent is
        // then skipped instead of making startActivity throw ActivityNotFoundException.
        List<ResolveInfo> infoList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (infoList != null && infoList.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * 获取各大手机厂商优化Intent列表
     */
    private static List<Intent> getBatteryIntents(Activity activity) {
        List<Intent> intents = new ArrayList<>();

        // Android 系统自带
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
            // Skipped once the app is already exempt, so the system dialog is not shown again.
            if (!powerManager.isIgnoringBatteryOptimizations(activity.getPackageName())) {
                // This action takes the app's package: URI as its data, and the app must declare
                // the REQUEST_IGNORE_BATTERY_OPTIMIZATIONS permission.
                Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intents.add(intent);
            }
        }

        // MIUI
        final Intent miuiIntent = new Intent();
        miuiIntent.setComponent(new ComponentName(
                "com.miui.powerkeeper",
                "com.miui.powerkeeper.ui.HiddenAppsContainerManagementActivity"));
        miuiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intents.add(miuiIntent);

        // 魅族
        final Intent meizuIntent = new Intent();
        meizuIntent.setComponent(new ComponentName(
                "com.meizu.safe",
                "com.meizu.safe.powerui.PowerAppPermissionActivity"));
        meizuIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intents.add(meizuIntent);

        // Unlike the other vendor entries, which give only a component, this one sets an action
        // and a class name and passes the app's package in the packageName extra.
        final Intent meizu2Intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        meizu2Intent.setClassName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity");
        meizu2Intent.putExtra("packageName", activity.getPackageName());
        meizu2Intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intents.add(meizu2Intent);

        // VIVO
        final Intent vivoIntent = new Intent();
        vivoIntent.setComponent(new ComponentName(
                "com.vivo.abe",
                "com.vivo.applicationbehaviorengine.ui.ExcessivePowerManagerActivity"));
        vivoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intents.add(vivoIntent);

        // Letv 乐视
        final Intent letvIntent = new Intent();
        letvIntent.setComponent(new ComponentName(
                "com.letv.android.letvsafe",
                "com.letv.android.letvsafe.BackgroundAppManageActivity"));
        letvIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intents.add(letvIntent);

        // 联想
        final Intent lenovoIntent = new Intent();
        lenovoIntent.setComponent(new ComponentName(
                "com.lenovo.powersetting",
                "com.lenovo.powersetting.ui.Settings$HighPowerApplicationsActivity"));
        lenovoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intents.add(lenovoIntent);

        // 中兴
        final Intent zteIntent = new Intent();
        zteIntent.setComponent(new ComponentName(
                "com.zte.heartyservice",
                "com.zte.heartyservice.setting.ClearAppSettingsActivity"));
        zteIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intents.add(zteIntent);

        // 华为
        final Intent huaweiIntent = new Intent();
        huaweiIntent.setComponent(new ComponentName(
                "com.huawei.systemmanager",
                "com.huawei.systemmanager.optimize.process.ProtectActivity"));
        huaweiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intents.add(huaweiIntent);

        // 三星
        final Intent samsungIntent = new Intent();
        samsungIntent.setComponent(new ComponentName(
                "com.samsung.android.sm_cn",
                "com.samsung.android.sm.ui.battery.BatteryActivity"));
        samsungIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intents.add(samsungIntent);

        // When the standard request is present it comes first, so it is started before any vendor
        // screen.
        return intents;
    }
}
