/*
 * Sends the user to a screen where this app can be exempted from battery optimization or
 * background killing. keepPax asks getKeepers for an ordered list of candidate Intents. It probes
 * each one with canOsHandle against the package manager and starts the first that resolves to an
 * activity. If none resolves, it opens the general system settings screen instead. The list is
 * rebuilt on every call, so the battery-optimization request appears only while the system still
 * optimizes this app.
 */
package com.pingan.bbdrive.utils;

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

/**
 * 保护应用的工具类, 不被黄白名单管理的厂商逻辑
 */

public class ProtectedAppUtil {
    /**
     * 推荐调用方法
     * 防止被黄白名单优化
     *
     * @param context 上下文对象
     */
    public static void keepPax(Activity context) {
        boolean hasFound = false;
        List<Intent> keepers = getKeepers(context);
        // Walks the candidates in priority order and stops at the first one that some installed
        // activity can receive, so at most one screen opens per call.
        for (Intent intent : keepers) {
            hasFound = canOsHandle(context, intent);
            if (canOsHandle(context, intent)) {
                // Only Intents that have already resolved are started, which keeps startActivity
                // from throwing ActivityNotFoundException for components that are not installed on
                // this device.
                context.startActivity(intent);
                return;
            }
        }

        // Reached when no candidate resolved, for example when the app is already exempt from
        // battery optimization and none of the hard-coded components is installed.
        if (!hasFound) {
            // 如果系统和厂商做不到唤起, 则打开系统设置
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            context.startActivity(intent);
        }
    }

    /**
     * 各厂商后台保护设置页的Intent列表
     *
     * @param powerActivity 应用的Activity
     * @return 按优先顺序排列的Intent列表
     */
    private static List<Intent> getKeepers(Activity powerActivity) {
        List<Intent> keepers = new ArrayList<>();
        // The exemption request is added only on API 24 and above, and only while the app is not
        // yet exempt, so when it applies it is first in the list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            PowerManager pm = (PowerManager) powerActivity.getSystemService(Context.POWER_SERVICE);
            boolean isIgnoring = pm.isIgnoringBatteryOptimizations(powerActivity.getPackageName());
            if (!isIgnoring) {
                // 如果系统尚未忽略本应用的电池优化, 则请求加入系统白名单
                Intent dozeIntent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                // The request screen takes its target as a package URI, built as package: followed
                // by this app's package name.
                dozeIntent.setData(Uri.parse("package:" + powerActivity.getPackageName()));
                dozeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                keepers.add(dozeIntent);
            }
        }
        // Each following Intent names an explicit component of a vendor power-management app.
        // canOsHandle skips those that are not installed, so when several exist, list order
        // decides which screen opens.
        Intent miuiIntent = new Intent();
        miuiIntent.setComponent(new ComponentName("com.miui.powerkeeper",
                "com.miui.powerkeeper.ui.HiddenAppsConfigActivity"));
        // This Intent and meizuIntent pass the package name as an extra; the other component
        // Intents carry no app-specific data.
        miuiIntent.putExtra("package_name", powerActivity.getPackageName());
        miuiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        keepers.add(miuiIntent);

        Intent meizuPowerIntent = new Intent();
        meizuPowerIntent.setComponent(new ComponentName("com.meizu.safe",
                "com.meizu.safe.powerui.PowerAppPermissionActivity"));
        meizuPowerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        keepers.add(meizuPowerIntent);

        // This Intent sets both an action and an explicit class, and the explicit class decides
        // which activity resolves.
        Intent meizuIntent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        meizuIntent.setClassName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity");
        meizuIntent.putExtra("packageName", powerActivity.getPackageName());
        meizuIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        keepers.add(meizuIntent);

        Intent vivoIntent = new Intent();
        vivoIntent.setComponent(new ComponentName("com.vivo.abe",
                "com.vivo.applicationbehaviorengine.ui.ExcessivePowerManagerActivity"));
        vivoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        keepers.add(vivoIntent);

        Intent letvIntent = new Intent();
        letvIntent.setComponent(new ComponentName("com.letv.android.letvsafe",
                "com.letv.android.letvsafe.BackgroundAppManageActivity"));
        letvIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        keepers.add(letvIntent);

        Intent lenovoIntent = new Intent();
        lenovoIntent.setComponent(new ComponentName("com.lenovo.powersetting",
                "com.lenovo.powersetting.ui.Settings$HighPowerApplicationsActivity"));
        lenovoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        keepers.add(lenovoIntent);

        Intent zteIntent = new Intent();
        zteIntent.setComponent(new ComponentName("com.zte.heartyservice",
                "com.zte.heartyservice.setting.ClearAppSettingsActivity"));
        zteIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        keepers.add(zteIntent);

        Intent huaweiIntent = new Intent();
        huaweiIntent.setComponent(new ComponentName("com.huawei.systemmanager",
                "com.huawei.systemmanager.optimize.process.ProtectActivity"));
        huaweiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        keepers.add(huaweiIntent);

        // 三星电池管理
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.samsung.android.sm_cn", "com.samsung.android.sm.ui.battery.BatteryActivity"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        keepers.add(intent);

        return keepers;
    }

    /**
     * Returns true when at least one activity matches with MATCH_DEFAULT_ONLY, meaning it accepts
     * CATEGORY_DEFAULT as startActivity needs; a null or empty result counts as not handleable.
     */
    private static boolean canOsHandle(Activity context, Intent intent) {
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfos != null && resolveInfos.size() > 0) {
            return true;
        }
        return false;
    }
}
