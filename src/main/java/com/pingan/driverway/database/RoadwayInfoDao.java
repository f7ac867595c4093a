/*
 * Stores and queries roadway_info rows through a static instance bound to the database shared via
 * DatabaseHelper. init must run before any other static method, since they all dereference
 * instance. Single-row reads use queryFirst, which returns null on no match; list reads use
 * queryList, which returns an empty list. Both map rows with toRoadwayInfo and close the cursor.
 * Several queries filter on type 2 and is_upload 0, and update writes is_upload back, which ties
 * this class to the upload flow that marks a roadway done.
 */
package com.pingan.driverway.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pingan.driverway.database.model.RoadwayInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RoadwayInfoDao {
    private static RoadwayInfoDao instance;
    private SQLiteDatabase database;

    private RoadwayInfoDao(Context context) {
        database = DatabaseHelper.getDatabase(context);
    }

    /**
     * Maps columns by name into the model, including the upload flag and upload count that the
     * upload logic reads.
     */
    private static RoadwayInfo toRoadwayInfo(Cursor c) {
        RoadwayInfo ri = new RoadwayInfo();
        ri.setId(c.getLong(c.getColumnIndex("id")));
        ri.setTerminalId(c.getString(c.getColumnIndex("terminal_id")));
        ri.setRoadwayId(c.getLong(c.getColumnIndex("roadway_id")));
        ri.setTravelId(c.getLong(c.getColumnIndex("travel_id")));
        ri.setUploadCount(c.getInt(c.getColumnIndex("upload_count")));
        ri.setDistance(c.getDouble(c.getColumnIndex("distance")));
        ri.setTime(c.getLong(c.getColumnIndex("time")));
        ri.setStartLongitude(c.getDouble(c.getColumnIndex("start_longitude")));
        ri.setStartLatitude(c.getDouble(c.getColumnIndex("start_latitude")));
        ri.setEndLongitude(c.getDouble(c.getColumnIndex("end_longitude")));
        ri.setEndLatitude(c.getDouble(c.getColumnIndex("end_latitude")));
        ri.setAverageSpeed(c.getDouble(c.getColumnIndex("average_speed")));
        ri.setBeginTime(c.getLong(c.getColumnIndex("begin_time")));
        ri.setEndTime(c.getLong(c.getColumnIndex("end_time")));
        ri.setType(c.getInt(c.getColumnIndex("type")));
        ri.setTripValue(c.getInt(c.getColumnIndex("trip_value")));
        ri.setIsUpload(c.getInt(c.getColumnIndex("is_upload")));
        ri.setIsDownload(c.getInt(c.getColumnIndex("is_download")));
        ri.setSource(c.getInt(c.getColumnIndex("source")));
        ri.setValid(c.getInt(c.getColumnIndex("valid")));
        ri.setIsSecret(c.getInt(c.getColumnIndex("is_secret")));
        ri.setVisible(c.getInt(c.getColumnIndex("visible")));
        ri.setDriverType(c.getInt(c.getColumnIndex("driver_type")));
        ri.setTimeTag(c.getLong(c.getColumnIndex("time_tag")));
        ri.setTerminalType(c.getInt(c.getColumnIndex("terminal_type")));
        return ri;
    }

    /**
     * Maps only the first row. The query's order clause decides which row that is, and null comes
     * back when nothing matches.
     */
    private static RoadwayInfo queryFirst(String sql, String[] params) {
        Cursor c = instance.database.rawQuery(sql, params);
        try {
            if (! c.moveToFirst()) {
                return null;
            }
            return toRoadwayInfo(c);
        } finally {
            c.close();
        }
    }

    /**
     * An empty result gives an empty list, not null. The cursor is closed even if mapping throws.
     */
    private static List<RoadwayInfo> queryList(String sql, String[] params) {
        List<RoadwayInfo> list = new ArrayList<RoadwayInfo>();
        Cursor c = instance.database.rawQuery(sql, params);
        try {
            c.moveToFirst();
            while (! c.isAfterLast()) {
                list.add(toRoadwayInfo(c));
                c.moveToNext();
            }
        } finally {
            c.close();
        }
        return list;
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new RoadwayInfoDao(context);
        }
    }

    /**
     * Picks the type 2 row with is_upload 0 and the highest roadway_id for this terminal and trip,
     * or null when every such row is uploaded.
     */
    public static RoadwayInfo findLastUnuploaded(String terminalId, Long travelId) {
        return queryFirst(
                "select * from roadway_info where terminal_id = ? and travel_id = ? and type = 2 and is_upload = 0 order by roadway_id desc limit 1"
                , new String[]{terminalId, travelId.toString()});
    }

    /**
     * Returns every row of the trip with both valid and visible set to 1, in no set order.
     */
    public static List<RoadwayInfo> findValidVisible(String terminalId, Long travelId) {
        return queryList(
                "select * from roadway_info where terminal_id = ? and travel_id = ? and valid = 1 and visible = 1 "
                , new String[]{terminalId, travelId.toString()});
    }

    /**
     * Ordered by ascending roadway_id, so older roadways come first. Rows drop out once is_upload
     * is set to 1.
     */
    public static List<RoadwayInfo> findNotUploaded(String terminalId) {
        List<RoadwayInfo> resultList = queryList(
                "select * from roadway_info where is_upload = 0 and valid = 1 and type = 2 and terminal_id = ? order by roadway_id asc"
                , new String[]{terminalId});
        return resultList == null ? Collections.<RoadwayInfo>emptyList() : resultList;
    }

    /**
     * Returns null when no row of the trip has source 1.
     */
    public static RoadwayInfo findLatestTrip(String terminalId, Long travelId) {
        // source为1、结束时间最新的一条
        return queryFirst(
                "select * from roadway_info where travel_id = ? and terminal_id = ? and source = 1 order by end_time desc limit 1"
                , new String[]{travelId.toString(), terminalId});
    }

    /**
     * Matches on roadway_id, not the primary key id. Every row sharing that roadway_id gets the
     * same values, and nothing changes when no row matches. getRoadwayId must be non-null.
     */
    public static void update(RoadwayInfo ri) {
        instance.database.update("roadway_info", ri.toContentValues()
                , "roadway_id = ?", new String[] { ri.getRoadwayId().toString() });
    }

    /**
     * The array follows the placeholder order (travel_id, terminal_id, type, terminal_type), which
     * differs from the parameter order. type is bound as the fixed value 2.
     */
    public static List<RoadwayInfo> findByTravelAndType(
            String terminalId,
            Integer terminalType,
            Long travelId) {
        return queryList(
                "select * from roadway_info where travel_id = ? and terminal_id = ? "
                        + "and type = ?  and terminal_type = ? "
                , new String[]{travelId.toString(), terminalId, "2", terminalType.toString()});
    }

    /**
     * Inserts without checking for an existing roadway_id, so repeated calls create duplicate
     * rows.
     */
    public static void insert(RoadwayInfo ri) {
        instance.database.insert("roadway_info", null, ri.toContentValues());
    }

    public static void insertAll(List<RoadwayInfo> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // One transaction for the whole list. An exception before setTransactionSuccessful makes
        // endTransaction roll every row back. A null or empty list returns before opening it.
        instance.database.beginTransaction();
        try {
            for (RoadwayInfo ri : list) {
                instance.database.insert("roadway_info", null, ri.toContentValues());
            }

            instance.database.setTransactionSuccessful();
        } finally {
            instance.database.endTransaction();
        }
    }

    /**
     * Empties the table but keeps the schema.
     */
    public static void deleteAll() {
        instance.database.execSQL("delete from roadway_info");
    }
}
