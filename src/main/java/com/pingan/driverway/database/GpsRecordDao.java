/*
 * Stores and reads gps_record rows through a static instance bound to the database shared via
 * DatabaseHelper. init must run first, since every other static method dereferences instance. All
 * reads go through queryList, which maps each row with toGpsRecord and closes the cursor in
 * finally. Callers get lists, never null.
 */
package com.pingan.driverway.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pingan.driverway.database.model.GpsRecord;

import java.util.ArrayList;
import java.util.List;

public class GpsRecordDao {
    private static GpsRecordDao instance;
    private SQLiteDatabase database;

    private GpsRecordDao(Context context) {
        database = DatabaseHelper.getDatabase(context);
    }

    /**
     * Maps columns by name. is_step is stored as an integer and turned into a boolean: any nonzero
     * value means true.
     */
    private static GpsRecord toGpsRecord(Cursor c) {
        GpsRecord gr = new GpsRecord();
        gr.setId(c.getLong(c.getColumnIndex("id")));
        gr.setTerminalId(c.getString(c.getColumnIndex("terminal_id")));
        gr.setTravelId(c.getLong(c.getColumnIndex("travel_id")));
        gr.setTime(c.getLong(c.getColumnIndex("time")));
        gr.setLongitude(c.getDouble(c.getColumnIndex("longitude")));
        gr.setLatitude(c.getDouble(c.getColumnIndex("latitude")));
        gr.setAltitude(c.getDouble(c.getColumnIndex("altitude")));
        gr.setAccuracy(c.getDouble(c.getColumnIndex("accuracy")));
        gr.setBearing(c.getDouble(c.getColumnIndex("bearing")));
        gr.setProvider(c.getString(c.getColumnIndex("provider")));
        gr.setSpeed(c.getDouble(c.getColumnIndex("speed")));
        gr.setCallState(c.getInt(c.getColumnIndex("call_state")));
        gr.setSmsState(c.getInt(c.getColumnIndex("sms_state")));
        gr.setBatteryLevel(c.getInt(c.getColumnIndex("battery_level")));
        gr.setStep(c.getInt(c.getColumnIndex("is_step")) != 0);
        return gr;
    }

    /**
     * Collects rows from first to last. An empty result gives an empty list, and the cursor is
     * closed even if mapping throws.
     */
    private static List<GpsRecord> queryList(String sql, String[] params) {
        List<GpsRecord> list = new ArrayList<GpsRecord>();
        Cursor c = instance.database.rawQuery(sql, params);
        try {
            c.moveToFirst();
            while (! c.isAfterLast()) {
                list.add(toGpsRecord(c));
                c.moveToNext();
            }
        } finally {
            c.close();
        }
        return list;
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new GpsRecordDao(context);
        }
    }

    /**
     * Returns the new row id, or -1 when SQLite rejects the row, since SQLiteDatabase.insert
     * reports failure that way.
     */
    public static long insert(GpsRecord gr) {
        return instance.database.insert("gps_record", null, gr.toContentValues());
    }

    /**
     * limit 0,3 means offset 0 and count 3. With ids descending, this yields at most the three
     * most recently inserted points of this trip and terminal, newest first.
     */
    public static List<GpsRecord> findRecentByTravel(Long travelId, String terminalId) {
        return queryList(
                "select * from gps_record where travel_id = ?  and terminal_id = ? order by id desc limit 0,3"
                , new String[]{travelId.toString(), terminalId});
    }

    public static List<GpsRecord> findByTerminal(String terminalId) {
        return queryList("select * from gps_record where terminal_id = ? ", new String[] { terminalId });
    }

    /**
     * The comparison is strict, so a point stamped exactly at timeBegin is excluded. Rows come
     * back with no order clause.
     */
    public static List<GpsRecord> findSince(String terminalId, Long timeBegin) {
        return queryList("select * from gps_record where terminal_id = ? and time > ? "
                , new String[] { terminalId, timeBegin.toString() });
    }

    /**
     * Empties the table but keeps the schema. The autoincrement counter is not reset.
     */
    public static void deleteAll() {
        instance.database.execSQL("delete from gps_record");
    }
}
