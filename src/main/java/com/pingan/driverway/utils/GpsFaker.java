/*
 * Replays a recorded trip from a raw JSON resource as if it were live GPS. init stores a context
 * and a LocationListener once. start launches a single static thread that reads all the points,
 * stamps each with the current time and delivers it to the listener, one point per second. init
 * must run before start, because both the file read and the delivery go through the stored
 * instance.
 */
package com.pingan.driverway.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.SystemClock;

import com.pingan.driverway.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GpsFaker {

    private static GpsFaker instance;
    private LocationListener listener;
    private Context context;
    /**
     * Built when the class loads. A Thread can be started only once, so start works once per
     * process.
     */
    private static Thread fakeThread = new Thread(new Runnable() {
        @Override
        public void run() {
            List<Location> locations = GpsFaker.readLocationsFromFile();
            for (int i = 0; i < Tools.size(locations); i++) {
                Location location = locations.get(i);
                // Recorded times are replaced with the replay time, so consumers see fresh fixes.
                // Elapsed realtime is set only on API 17 and up, where the method exists.
                location.setTime(System.currentTimeMillis());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                }

                GpsFaker.notifyLocation(location);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            Logger2.warn("GpsFaker", "fake end");
        }
    });

    private GpsFaker(Context context, LocationListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static void start() {
        fakeThread.start();
    }

    public static void init(Context context, LocationListener listener) {
        // Later calls keep the first context and listener.
        if (instance == null) {
            instance = new GpsFaker(context, listener);
        }
    }

    public static void notifyLocation(Location location) {
        instance.listener.onLocationChanged(location);
    }

    /**
     * 从本地模拟数据文件中读取出行轨迹
     */
    private static List<Location> readLocationsFromFile() {
        List<Location> locations = null;

        Logger2.warn("GpsFaker", "getFromFile start");

        StringBuilder builder = new StringBuilder();
        InputStream is = instance.context.getResources().openRawResource(R.raw.short_json); //模拟Json数据

        try {
            // The buffer is sized from available(). The loop appends whatever each read returns
            // until the end of the stream, decoded with the default charset.
            byte[] buffer = new byte[is.available()];
            int len;
            while ((len = is.read(buffer)) != -1) {
                builder.append(new String(buffer, 0, len));
            }

            locations = new ArrayList<>();
            JSONArray jArr = new JSONArray(builder.toString());
            for (int i = 0; i < jArr.length(); i++) {
                // Each entry needs accuracy, latitude, longitude, direction, speed and time. A
                // missing key throws JSONException, and the whole list then becomes null.
                JSONObject jObj = (JSONObject) jArr.get(i);
                Location location = new Location(LocationManager.GPS_PROVIDER);
                location.setAccuracy((float) jObj.getDouble("accuracy"));
                location.setLatitude(jObj.getDouble("latitude"));
                location.setLongitude(jObj.getDouble("longitude"));
                location.setBearing(jObj.getInt("direction"));
                location.setSpeed((float) jObj.getDouble("speed"));

                // Times in the file are in seconds; multiplying by 1000 gives milliseconds,
                // although the replay later overwrites them.
                location.setTime(jObj.getLong("time") * 1000);

                locations.add(location);
            }

            Logger2.warn("GpsFaker", "getFromFile end");
        } catch (JSONException e) {
            e.printStackTrace();
            locations = null;
        } catch (IOException e) {
            e.printStackTrace();
            locations = null;
        }

        return locations;
    }
}
