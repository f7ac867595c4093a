/*
 * Prompts for, or opens, the system location-source settings. The two-argument form checks the GPS
 * provider first, and shows a non-cancelable OpenLocationDialog only when the user is logged in
 * and GPS is off. The one-argument form opens the settings directly.
 */
package com.pingan.bbdrive.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.pingan.bbdrive.homepage.OpenLocationDialog;

/**
 * 开启GPS位置服务
 */
public class OpenGpsUtil {


	/**
	 * 已登录且GPS未开启时，弹框提示开启GPS位置服务
	 */
	public static void openGPS(final Activity activity,boolean isLogin) {
		if (isLogin) {
			LocationManager alm = (LocationManager) activity
					.getSystemService(Context.LOCATION_SERVICE);
			if (!alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
				OpenLocationDialog openLocationDialog = new OpenLocationDialog(activity);
				openLocationDialog.setCancelable(false);
				openLocationDialog.setOnSelectedListener(new OpenLocationDialog.OnSelectedListener() {
					@Override
					public void onSelected() {
						Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						// Request code 0 delivers the return from the settings screen to the
						// activity's onActivityResult with requestCode 0.
						activity.startActivityForResult(intent, 0);
					}
				});
				openLocationDialog.show();
			}
			
		}

	}

	/**
	 * 开启GPS位置服务
	 *
	 * @param activity
	 */
	public static void openGPS(final Activity activity) {
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			activity.startActivityForResult(intent, 0);
	}
}
