/*
 * Shows a single non-cancelable re-login dialog to a logged-in user and restarts the app once the
 * user makes a selection. A static flag, checked under the class lock, stops repeat calls from
 * stacking dialogs.
 */
package com.pingan.bbdrive.utils;

import android.content.Context;

import com.pingan.bbdrive.BaseApplication;
import com.pingan.bbdrive.http.ReEntryDialog;

public class RestartDialogUtil {
    private static boolean isShow = false;

    public synchronized static void showRestartDialog(Context context) {
        ToastUtil.dismiss();
        Logger.e("RestartDialogUtil", "login = " + PreferenceHelper.isLogin() + " show = " + isShow);
        if (!PreferenceHelper.isLogin() || isShow) {
            return;
        }

        ReEntryDialog reEntryDialog = new ReEntryDialog(context);
        reEntryDialog.setCancelable(false);
        reEntryDialog.show();
        // The flag stays set until onSelected runs, so every later call is ignored while this
        // dialog is up.
        isShow = true;
        reEntryDialog.setOnSelectedListener(new ReEntryDialog.OnSelectedListener() {
            @Override
            public void onSelected() {
                isShow = false;
                BaseApplication.restartApp();
            }
        });
    }
}
