/*
 * Stores and reads abnormal_info rows through one static instance that holds the writable database
 * shared via DatabaseHelper. init must run before any other static method, because each of them
 * dereferences instance and would otherwise throw NullPointerException. Reads go through
 * queryFirst or queryList. Both map rows with toAbnormalInfo and close the cursor in finally.
 * Writes insert the ContentValues built by the model.
 */
package com.pingan.driverway.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pingan.driverway.database.model.AbnormalInfo;

import java.util.ArrayList;
import java.util.List;

public class AbnormalInfoDao {
    private static AbnormalInfoDao instance;
    private SQLiteDatabase database;

    private AbnormalInfoDao(Context context) {
        database = DatabaseHelper.getDatabase(context);
    }

    /**
     * Reads each column by name, so select * results map correctly whatever the column order is.
     * The cursor must already be positioned on a row.
     */
    private static AbnormalInfo toAbnormalInfo(Cursor c) {
        AbnormalInfo ai = new AbnormalInfo();
        ai.setId(c.getLong(c.getColumnIndex("id")));
        ai.setTerminalId(c.getString(c.getColumnIndex("terminal_id")));
        ai.setTravelId(c.getLong(c.getColumnIndex("travel_id")));
        ai.setRoadwayId(c.getLong(c.getColumnIndex("roadway_id")));
        ai.setRecordId(c.getLong(c.getColumnIndex("record_id")));
        ai.setTime(c.getLong(c.getColumnIndex("time")));
        ai.setType(c.getInt(c.getColumnIndex("type")));
        ai.setLongitude(c.getDouble(c.getColumnIndex("longitude")));
        ai.setLatitude(c.getDouble(c.getColumnIndex("latitude")));
        ai.setTerminalType(c.getInt(c.getColumnIndex("terminal_type")));
        return ai;
    }

    /**
     * Returns the first row mapped, or null when the query yields nothing. The finally block
     * closes the cursor on both paths and also when mapping throws.
     */
    private static AbnormalInfo queryFirst(String sql, String[] params) {
        Cursor c = instance.database.rawQuery(sql, params);
        try {
            if (! c.moveToFirst()) {
                return null;
            }
            return toAbnormalInfo(c);
        } finally {
            c.close();
        }
    }

    /**
     * Walks from the first row until the cursor is past the last. On an empty result the loop
     * never runs, and an empty list is returned, not null.
     */
    private static List<AbnormalInfo> queryList(String sql, String[] params) {
        List<AbnormalInfo> list = new ArrayList<AbnormalInfo>();
        Cursor c = instance.database.rawQuery(sql, params);
        try {
            c.moveToFirst();
            while (! c.isAfterLast()) {
                list.add(toAbnormalInfo(c));
                c.moveToNext();
            }
        } finally {
            c.close();
        }
        return list;
    }

    public static void init(Context context) {
        // Later calls keep the first instance, so the first context given decides where the
        // database handle comes from.
        if (instance == null) {
            instance = new AbnormalInfoDao(context);
        }
    }

    /**
     * Skips the insert when a row with the same record_id already exists, so saving one record
     * twice stores it once. getRecordId must be non-null, or toString throws.
     */
    public static void saveIfAbsent(AbnormalInfo ai) {
        AbnormalInfo old = queryFirst(
                "select * from abnormal_info where record_id = ? limit 1"
                , new String[] { ai.getRecordId().toString() });
        if (old == null) {
            instance.database.insert("abnormal_info", null, ai.toContentValues());
        }
    }

    public static List<AbnormalInfo> findByRoadwayId(Long roadwayId) {
        return queryList(
                "select * from abnormal_info where roadway_id = ? "
                , new String[] { roadwayId.toString() });
    }

    public static void insertAll(List<AbnormalInfo> list) {
        // A null or empty list returns before any transaction is opened.
        if (list == null || list.isEmpty()) {
            return;
        }
        // All inserts share one transaction and commit together. An exception before
        // setTransactionSuccessful makes endTransaction roll back the whole batch. insertAll does
        // no record_id check, unlike saveIfAbsent.
        instance.database.beginTransaction();
        try {
            for (AbnormalInfo ai : list) {
                instance.database.insert("abnormal_info", null, ai.toContentValues());
            }
            instance.database.setTransactionSuccessful();
        } finally {
            instance.database.endTransaction();
        }
    }

    public static void deleteAll() {
        instance.database.execSQL("delete from abnormal_info");
    }
}
