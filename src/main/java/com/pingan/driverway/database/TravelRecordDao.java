/*
 * Stores and queries location points in the travel_record table, each tied to a terminal, a travel
 * and a record id. One shared instance created by init holds the database handle, and every static
 * method reads it, so init must be called first. Each query binds its values as string parameters
 * and runs through queryOne, queryList or queryCount, which map rows with fromCursor and close
 * their cursors. The "latest" lookups sort by record_id descending, so a higher record id counts
 * as a newer point, and many of the filters keep only rows with valid = 1.
 */
package com.pingan.driverway.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pingan.driverway.database.model.TravelRecord;

import java.util.ArrayList;
import java.util.List;

public class TravelRecordDao {
    /**
     * Opened once in the constructor and shared by every static method through instance.
     */
    private SQLiteDatabase db;
    private static TravelRecordDao instance;

    private TravelRecordDao(Context context) {
        db = DatabaseHelper.getDatabase(context);
    }

    /**
     * Counts one terminal's points with map_type above 0; between includes both ends, so the range
     * 100 to 200 covers up to 101 record ids.
     */
    public static long countInRange(Long startRecordId, Long endRecordId, String terminalId) {
        return queryCount("select count(*) from travel_record where map_type > 0 and record_id between ? and ? and terminal_id = ? ",
                new String[] { startRecordId.toString(), endRecordId.toString(), terminalId});
    }

    /**
     * Maps one row by column name; every column read here must be in the result, which select *
     * supplies.
     */
    private static TravelRecord fromCursor(Cursor cursor) {
        TravelRecord travelRecord = new TravelRecord();
        travelRecord.setId(cursor.getLong(cursor.getColumnIndex("id")));
        travelRecord.setTerminalId(cursor.getString(cursor.getColumnIndex("terminal_id")));
        travelRecord.setRoadwayId(cursor.getLong(cursor.getColumnIndex("roadway_id")));
        travelRecord.setTravelId(cursor.getLong(cursor.getColumnIndex("travel_id")));
        travelRecord.setRecordId(cursor.getLong(cursor.getColumnIndex("record_id")));
        travelRecord.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
        travelRecord.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
        travelRecord.setAltitude(cursor.getDouble(cursor.getColumnIndex("altitude")));
        travelRecord.setAccuracy(cursor.getDouble(cursor.getColumnIndex("accuracy")));
        travelRecord.setSpeed(cursor.getDouble(cursor.getColumnIndex("speed")));
        travelRecord.setOrientation(cursor.getInt(cursor.getColumnIndex("orientation")));
        travelRecord.setValid(cursor.getInt(cursor.getColumnIndex("valid")));
        travelRecord.setMapType(cursor.getInt(cursor.getColumnIndex("map_type")));
        travelRecord.setRecordType(cursor.getInt(cursor.getColumnIndex("record_type")));
        travelRecord.setTime(cursor.getLong(cursor.getColumnIndex("time")));
        travelRecord.setRecordIndex(cursor.getInt(cursor.getColumnIndex("record_index")));
        travelRecord.setBatteryLevel(cursor.getInt(cursor.getColumnIndex("battery_level")));
        travelRecord.setCallState(cursor.getInt(cursor.getColumnIndex("call_state")));
        travelRecord.setSmsState(cursor.getInt(cursor.getColumnIndex("sms_state")));
        travelRecord.setIsSecret(cursor.getInt(cursor.getColumnIndex("is_secret")));
        travelRecord.setTerminalType(cursor.getInt(cursor.getColumnIndex("terminal_type")));
        return travelRecord;
    }

    /**
     * record_id desc with limit 0,1 (offset 0, one row) picks the highest record id among points
     * of this map type with a positive time, or returns null when none match.
     */
    public static TravelRecord findLatestByMapType(Integer mapType) {
        return queryOne("select * from travel_record where map_type = ? and time > 0 order by record_id desc limit 0,1 ",
                new String[] { mapType.toString() });
    }

    /**
     * Returns null when no row has this record id.
     */
    public static TravelRecord findByRecordId(Long recordId) {
        return queryOne("select * from travel_record where record_id = ? limit 1", new String[] { recordId.toString() });
    }

    /**
     * Same ordering as findLatestByMapType, but limited to one terminal; rows whose time is 0 or
     * less are skipped.
     */
    public static TravelRecord findLatestByTerminal(String terminalId) {
        return queryOne("select * from travel_record where time > 0 and terminal_id = ? order by record_id desc limit 1",
                new String[] { terminalId });
    }

    /**
     * Returns null when the query finds no rows, otherwise the first row mapped; the finally
     * closes the cursor in every case.
     */
    private static TravelRecord queryOne(String sql, String[] params) {
        Cursor cursor = instance.db.rawQuery(sql, params);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            return fromCursor(cursor);
        } finally {
            cursor.close();
        }
    }

    /**
     * Both bounds are inclusive and only rows with valid = 1 are kept, in ascending order; e.g. 10
     * to 12 can return ids 10, 11 and 12.
     */
    public static List<TravelRecord> listByRecordRange(Long startRecordId, Long endRecordId) {
        return queryList("select * from travel_record where record_id  >= ? and record_id  <= ? and valid = 1 order by record_id asc", new String[] {
                startRecordId.toString(), endRecordId.toString() });
    }

    /**
     * Unlike listByRecordRange, this ignores the valid flag and filters on an exact map type.
     */
    public static List<TravelRecord> listByRecordRangeAndMapType(Long startRecordId, Long endRecordId, Integer mapType) {
        return queryList("select * from travel_record where record_id >= ? and record_id <= ? and map_type = ?", new String[] {
                startRecordId.toString(), endRecordId.toString(), mapType.toString() });
    }

    /**
     * Uses the same filter as countInRange, so that count gives the total across pages; limit 20
     * with offset 40 skips 40 matching rows and returns up to the next 20.
     */
    public static List<TravelRecord> listPage(Long startRecordId, Long endRecordId, String terminalId, Integer limit, Integer offset) {
        return queryList("select * from travel_record where record_id between ? and ? and map_type > 0 and terminal_id = ? limit ? offset ?",
                new String[] { startRecordId.toString(), endRecordId.toString(), terminalId, limit.toString(), offset.toString() });
    }

    public static List<TravelRecord> listRecentValid(String terminalId, Long time) {
        // 最近5条有效记录
        return queryList("select * from travel_record where valid = 1 and time > 0 and terminal_id = ? order by record_id desc limit 0,5",
                new String[] { terminalId });
    }

    /**
     * The binding order travelId, recordType, terminalId follows the order of the placeholders in
     * the SQL, not the order of the method's parameters.
     */
    public static List<TravelRecord> listByTravelAndType(String terminalId, Long travelId, Integer recordType) {
        return queryList("select * from travel_record where travel_id = ? and valid = 1 and record_type = ? and terminal_id = ? order by record_id desc limit 0,5",
                new String[] { travelId.toString(), recordType.toString(), terminalId });
    }

    /**
     * Both time bounds are inclusive; the rows come back in ascending record id order rather than
     * time order.
     */
    public static List<TravelRecord> listByTerminalAndTimeRange(String terminalId, Long startTime, Long endTime) {
        return queryList("select * from travel_record where terminal_id = ? and time between ? and ? and valid = 1 order by record_id asc",
                new String[] { terminalId, startTime.toString(), endTime.toString() });
    }

    /**
     * Removes every travel_record row, with no filter.
     */
    public static void deleteAll() {
        instance.db.execSQL("delete from travel_record");
    }

    /**
     * Creates the instance only on the first call; later calls keep the first handle.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new TravelRecordDao(context);
        }
    }

    /**
     * There is no null check here, unlike TravelInfoDao.insert, so the record must be non-null.
     */
    public static void insert(TravelRecord travelRecord) {
        instance.db.insert("travel_record", null, travelRecord.toContentValues());
    }

    /**
     * A null or empty list does nothing. setTransactionSuccessful is reached only after the whole
     * loop, so an exception in the middle, such as a null element, makes endTransaction roll back
     * the rows already inserted.
     */
    public static void insertAll(List<TravelRecord> records) {
        if(records != null && !records.isEmpty()) {
            instance.db.beginTransaction();
            try {
                for (TravelRecord travelRecord : records) {
                    insert(travelRecord);
                }
                instance.db.setTransactionSuccessful();
            } finally {
                instance.db.endTransaction();
            }
        }
    }

    /**
     * afterRecordId is unboxed for the -1 comparison, so it must not be null; any other value
     * returns only later points, e.g. 500 returns record ids from 501 upward. Both branches keep
     * only points with roadway_id 0 that are valid and have a positive time, in ascending order.
     */
    public static List<TravelRecord> listByTravelAfterRecord(String terminalId, Long travelId, Long afterRecordId) {
        // afterRecordId等于-1表示从travel开始查询
        if(afterRecordId == -1) {
            return queryList("select * from travel_record where travel_id = ? and terminal_id = ? and roadway_id = 0  and valid = 1 and time > 0 order by record_id asc ",
                             new String[] { travelId.toString(), terminalId});
        } else {
            return queryList("select * from travel_record where travel_id = ? and record_id > ? and terminal_id = ? and roadway_id = 0  and valid = 1 and time > 0 order by record_id asc ",
                             new String[] { travelId.toString(), afterRecordId.toString(), terminalId});
        }
    }

    /**
     * An empty result leaves isAfterLast true after moveToFirst, so the list comes back empty
     * rather than null.
     */
    private static List<TravelRecord> queryList(String sql, String[] params) {
        List<TravelRecord> ret = new ArrayList<TravelRecord>();
        Cursor cursor = instance.db.rawQuery(sql, params);
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ret.add(fromCursor(cursor));
                cursor.moveToNext();
            }
        } finally {
            cursor.close();
        }
        return ret;
    }

    /**
     * Overwrites every column of the row matching the record's id, which must be non-null.
     */
    public static void update(TravelRecord record) {
        instance.db.update("travel_record", record.toContentValues(), "id = ? ", new String[] { record.getId().toString() });
    }

    /**
     * Reads column 0 of the first row, where count(*) puts its single value; returns 0 if the
     * cursor has no row.
     */
    private static long queryCount(String sql, String[] params) {
        Cursor cursor = instance.db.rawQuery(sql, params);
        try {
            if (!cursor.moveToFirst()) {
                return 0;
            }
            return cursor.getLong(0);
        } finally {
            cursor.close();
        }
    }
}
