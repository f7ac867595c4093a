/*
 * Static helpers shared across the SDK: null-tolerant sizes and emptiness checks, starting and
 * stopping services by class, paths on external storage, network and Bluetooth checks, a request
 * signature, and the times of the latest sent SMS and the latest read received SMS. The only state
 * kept here is the cipher that generateSign uses. The other methods read the context, the
 * preferences or the system services they reach.
 */
package com.pingan.driverway.utils;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.pingan.driverway.utils.crypto.AesCipher;
import com.pingan.driverway.utils.crypto.Md5Digest;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONArray;

public class Tools {

    /**
     * Counts null as 0, so callers can loop up to size(list) without checking for null first.
     */
    public static int size(List list) {
        return list != null ? list.size() : 0;
    }

    public static int size(JSONArray jsonarray) {
        return jsonarray != null ? jsonarray.length() : 0;
    }

    /**
     * 启动某个Service
     */
    public static void startServiceByClass(Context context, Class<?> clazz) {
        // RoadwayManager's context stays null until init runs; a service start made before then is
        // logged and dropped instead of throwing.
        if (context == null) {
            Logger2.error("Tools", "context is null");
            return;
        }

        Intent intent = new Intent();
        intent.setClass(context, clazz);
        context.startService(intent);
    }

    /**
     * 保证存在该目录
     */
    public static void ensureDir(String appDataPath) {
        // getAppDataPath returns null when external storage is not mounted, so nothing is created
        // in that case.
        if (appDataPath == null) {
            return;
        }
        File file = new File(appDataPath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * 判断蓝牙是否连接
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static boolean isBluetoothConnected() {
        boolean adapterOn = false;
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        if (bluetooth != null && bluetooth.isEnabled()) {
            // Connected means an A2DP audio profile or a headset/hands-free profile is in
            // STATE_CONNECTED; a missing or disabled adapter leaves the result false.
            int stateA2DP = bluetooth.getProfileConnectionState(BluetoothProfile.A2DP);
            int stateHFP = bluetooth.getProfileConnectionState(BluetoothProfile.HEADSET);
            if (stateA2DP == BluetoothProfile.STATE_CONNECTED || stateHFP == BluetoothProfile.STATE_CONNECTED) {
                adapterOn = true;
            }
        }
        return adapterOn;
    }

    /**
     * 判断网络是否连接
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A device without a mobile or a Wi-Fi radio has no NetworkInfo for it
        NetworkInfo mobile = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State gprs = mobile == null ? null : mobile.getState();
        NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();
        // 如果处于这种情况, 说明网络正在连接或已经连接
        return gprs == NetworkInfo.State.CONNECTED || gprs == NetworkInfo.State.CONNECTING ||
                wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING;
    }

    public static String getLogDir() {
        File sdDir = null;
        // Only the MEDIA_MOUNTED state counts; read-only or removed storage gives null.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();//获取根目录
        }
        // null without mounted external storage: there is no log directory then
        return sdDir == null ? null : sdDir.toString();
    }

    public static String getAppDataPath() {
        String storagePath = getLogDir();
        // For example, a storage root of /storage/emulated/0 gives /storage/emulated/0/pa.
        return storagePath == null ? null : storagePath + "/pa";
    }

    private static AesCipher cipher = new AesCipher("android");

    public static String generateSign(String signArgs) {
        String str= "";
        try {
            String appId  = PreferenceStore.getString("APP_ID");
            String appKey = PreferenceStore.getString("APP_KEY");
            // The order is appId, then appKey, then the arguments; the receiving side has to build
            // the same text for the signature to match.
            String signText = appId + appKey + signArgs;
            // The MD5 of the text, taken as a string, is UTF-8 encoded, encrypted with the
            // class-wide cipher and returned as Base64.
            str = cipher.encryptToBase64(Md5Digest.md5(signText.getBytes("UTF-8")).getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a standard charset in Java, so this branch is not expected; reaching it
            // would return the empty string.
            e.printStackTrace();
        }
        return str;

    }

    /**
     * 停止某个Service
     */
    public static void stopServiceByClass(Context context, Class<?> clazz) {
        // Same null guard as startServiceByClass, for a stop requested before the context is set.
        if (context == null) {
            Logger2.error("Tools", "context is null");
            return;
        }

        Intent intent = new Intent();
        intent.setClass(context, clazz);
        context.stopService(intent);
    }


    /**
     * 判断是否为空, 空返回 true
     */
    public static boolean isEmpty(List list) {
        return list == null || list.size() == 0;
    }

    /**
     * 读取最后一条已发送短信的日期
     */
    public static long getLastSentSmsTime(Context context){
        String[] projection = new String[]{"_id", "address", "person", "body",
                "date", "type"};
        long date = 0;
        // The sent folder is also filtered on type 2 and sorted newest first, so the first row
        // holds the latest send time.
        Cursor cur = context.getContentResolver().query(Uri.parse("content://sms/sent"),
                projection, "type=?", new String[]{"2"}, "date desc");

        // With no rows, or a null cursor from the provider, the result stays 0.
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            int indexSentSmsTime = cur.getColumnIndex("date");
            date = cur.getLong(indexSentSmsTime);
        }
        if (cur != null) {
            cur.close();
        }
        return date;
    }


    /**
     * 读取最新一条收到的短信日期
     */
    public static long getLastInboxSmsTime(Context context){
        //content://sms/inbox	收信箱
        //content://sms/sent	发信箱
        //content://sms/draft	草稿箱
        //content://sms/outbox	发件箱
        //content://sms/failed	发送失败
        //content://sms/queued	待发送列表
        String[] projection = new String[]{"_id", "address", "person", "body",
                "date", "type"};
        long date = 0;
        // Only received messages already read (type 1, read 1) count, newest first, so an unread
        // message does not move this time.
        Cursor cur = context.getContentResolver().query(Uri.parse("content://sms/inbox"),
                projection, "type=? and read=? ", new String[]{"1", "1"}, "date desc");

        // No rows, or a null cursor, leave the result at 0.
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            int indexInboxSmsTime = cur.getColumnIndex("date");
            date = cur.getLong(indexInboxSmsTime);
        }

        if (cur != null) {
            cur.close();
        }
        return date;
    }


}
