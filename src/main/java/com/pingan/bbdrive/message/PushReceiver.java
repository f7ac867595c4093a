/*
 * Handles JPush broadcasts by branching on the intent action. Registration and incoming
 * notifications are only logged. A custom message becomes a local notification whose tap target
 * depends on a type read from the message extras. processCustomMessage stores the extras in the
 * mExtras field before calling getJpusType, which parses that field, so that order must be kept.
 * mNotiManager is assigned only in processCustomMessage, so cancelNotifaction relies on a custom
 * message having been handled by the same receiver instance first.
 */
package com.pingan.bbdrive.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.pingan.bbdrive.MainActivity;
import com.pingan.bbdrive.R;
import com.pingan.bbdrive.homepage.ChartActivity;
import com.pingan.bbdrive.message.adapter.MessageDetailAdapter;
import com.pingan.bbdrive.userprofile.PingAnCoinsDetailActivity;
import com.pingan.bbdrive.utils.GsonParser;
import com.pingan.bbdrive.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Jpush 推送服务的广播接收实现类
 */
public class PushReceiver extends BroadcastReceiver {
    private static final String TAG = "PushReceiver";
    /**
     * Set only when a custom message is posted, and read by cancelNotifaction.
     */
    private NotificationManager mNotiManager;

    private NotificationManager mNm;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Fetched once per receiver instance and kept for later broadcasts to that instance.
        if (null == mNm) {
            mNm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        Bundle bundle = intent.getExtras();
        Logger.d(TAG, "onReceive - " + intent.getAction() + ", extras: " + bundle);

        // Actions are compared as strings. Anything not matched falls to the last branch and is
        // only logged.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            Logger.d(TAG, "JPush用户注册成功");
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Logger.d(TAG, "接受到推送下来的自定义消息");
            Log.d(TAG, "[PushReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            processCustomMessage(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Logger.d(TAG, "接受到推送下来的通知");
            receivingNotification(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Logger.d(TAG, "用户点击打开了通知");
            openNotification(context, bundle);
        } else {
            Logger.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }

    private void processCustomMessage(Context context, Bundle bundle) {
        //to notification bar
        String msg = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        // Kept in a field, not a local, because getJpusType reads mExtras rather than taking a
        // parameter.
        mExtras = bundle.getString(JPushInterface.EXTRA_EXTRA);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentText(msg)
                .setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setDefaults(Notification.DEFAULT_SOUND);

        Logger.e(TAG, "" + mExtras);

        String jpusType = "";
        // With null or non-JSON extras, or extras without a type, jpusType is "" and the tap falls
        // through to MainActivity.
        if (null != mExtras) {
            try {
                // Parsing here checks the JSON: malformed extras throw JSONException before
                // getJpusType runs, leaving jpusType as "".
                JSONObject extrasJson = new JSONObject(mExtras);
                jpusType = getJpusType();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Intent intent = null;
        switch (jpusType) {
            case MessageDetailAdapter.CHART:
                intent = new Intent(context, ChartActivity.class);
                break;
            case MessageDetailAdapter.TRIP_MSG:
                intent = new Intent(context, PingAnCoinsDetailActivity.class);
                break;
            default:
                intent = new Intent(context, MainActivity.class);
                break;
        }
        // With request code 0 and FLAG_UPDATE_CURRENT, each custom message reuses one
        // PendingIntent and replaces its target Intent. Together with notify id 0, a new message
        // replaces the previous notification instead of stacking.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pIntent);
        // Removes the notification from the bar once it is tapped.
        builder.setAutoCancel(true);
        Notification notification = builder.build();
        mNotiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotiManager.notify(0, notification);
    }

    private String mExtras;

    //打印通知的标题、内容和 extra 数据
    private void receivingNotification(Context context, Bundle bundle) {
        String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
        Logger.d(TAG, " title : " + title);

        String message = bundle.getString(JPushInterface.EXTRA_ALERT);
        Logger.d(TAG, "message : " + message);

        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        Logger.d(TAG, "extras : " + extras);
    }

    private void openNotification(Context context, Bundle bundle){
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        String myValue = "";
        try {
            // Any parse failure is caught and logged, leaving myValue as "".
            JSONObject extrasJson = new JSONObject(extras);
            myValue = extrasJson.optString("myKey");
        } catch (Exception e) {
            Logger.w(TAG, "Unexpected: extras is not a valid json");
        }
    }

    // 自定义一个内部类 Message
    public static class Message {

        /**
         * The one value read from the extras. GsonParser fills it from the extras JSON in
         * getJpusType.
         */
        public String jpusType; // 消息类型

    }

    public String getJpusType(){
        // Only jpusType is mapped from the extras, and any other keys are ignored. Extras without
        // it (or not mappable) give "".
        Message message = GsonParser.parseJson2Obj(mExtras, Message.class);
        return message == null || message.jpusType == null ? "" : message.jpusType;
    }

    /**
     * num is the notification id. processCustomMessage always posts with id 0, so cancelling 0
     * removes the current custom-message notification.
     */
    public void cancelNotifaction(int num){
        mNotiManager.cancel(num);
    }
}
