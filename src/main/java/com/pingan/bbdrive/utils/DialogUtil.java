/*
 * Shows reminder dialogs and a single loading dialog. The loading dialog and its message view live
 * in static fields, so each showLoadingDialog call replaces the previous reference, and
 * dismissLoadingDialog closes only the dialog shown most recently. It must follow a show call,
 * because the field starts null.
 */
package com.pingan.bbdrive.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pingan.bbdrive.R;
import com.pingan.bbdrive.ReminderDialog;

public class DialogUtil {

	private static TextView sTvMessage;
	private static Dialog mLoadingDialog;
	
	/**
	 * 提示框
	 * @param content 提示内容的字符串资源id
	 */
	public static void showDialog(Context context, int content) {
		// Each call builds a new ReminderDialog and keeps no reference, so it can't be dismissed
		// through this class.
		ReminderDialog reminderDialog = new ReminderDialog(context);
		reminderDialog.setContent(context.getString(content));
		reminderDialog.show();
	}

	/**
	 * 提示框
	 * @param content 提示内容
	 */
	public static void showDialog(Context context, String content) {
		ReminderDialog reminderDialog = new ReminderDialog(context);
		reminderDialog.setContent(content);
		reminderDialog.show();
	}

	/**
	 * loading框
	 * @param message 提示内容的字符串资源id
	 */
	public static void showLoadingDialog(Context context, int message) {
		View view = View.inflate(context, R.layout.include_toast,
				null);
		sTvMessage = view.findViewById(R.id.tv_message);
		sTvMessage.setText(context.getString(message));
		mLoadingDialog = new AlertDialog.Builder(context).setView(view).create();
		mLoadingDialog.show();
		// Resizes the shown window to 120 by 90 dp, converted to pixels by DensityUtil; the String
		// overload leaves the default size.
		mLoadingDialog.getWindow().setLayout(DensityUtil.dp2px(context, 120),DensityUtil.dp2px(context, 90));
		
	}
	
	/**
	 * loading框
	 * @param message 提示内容
	 */
	public static void showLoadingDialog(Context context, String message) {
		View view = View.inflate(context, R.layout.include_toast,
				null);
		sTvMessage = view.findViewById(R.id.tv_message);
		sTvMessage.setText(message);
		mLoadingDialog = new AlertDialog.Builder(context).setView(view).create();
		mLoadingDialog.show();
	}
	
	public static void dismissLoadingDialog(Context context) {
		mLoadingDialog.dismiss();
	}
}
