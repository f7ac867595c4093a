/*
 * Creates and versions the SQLite file that the DAO classes share. getDatabase lazily builds a
 * single helper for version 2 of DriverWay.db and returns its writable database. On the first
 * open, SQLiteOpenHelper runs onCreate for a fresh file, which builds the six tables, or onUpgrade
 * when the stored version is older. onUpgrade drops every table and recreates it, so all stored
 * rows are lost whenever the version number rises.
 */
package com.pingan.driverway.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库帮助类
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Shared by every DAO. It is created on the first getDatabase call and reused after that.
     */
    private static DatabaseHelper instance;

    public DatabaseHelper(Context context, String name,
                          SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Only the first caller's context is used. Later contexts are ignored because the helper
     * already exists, and the file name and version are fixed here.
     */
    public static SQLiteDatabase getDatabase(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context, "DriverWay.db", null, 2);
        }
        // onCreate or onUpgrade actually runs inside getWritableDatabase on the first open, not
        // when the helper is constructed.
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column names here must match the names the DAO mappers read with getColumnIndex and the
        // keys that the models' toContentValues writes. A renamed column must change in all three
        // places.
        db.execSQL("create table travel_record ("
                + "id integer primary key autoincrement, "
                + "terminal_id text, record_id integer, travel_id integer, roadway_id integer, "
                + "longitude real, latitude real, altitude real, accuracy real, speed real, "
                + "orientation integer, valid integer, "
                + "map_type integer, record_type integer, time text, record_index integer, "
                + "battery_level integer, call_state integer, sms_state integer, is_secret integer, "
                + "terminal_type integer)");
        db.execSQL("create table roadway_info ("
                + "id integer primary key autoincrement, "
                + "terminal_id text, travel_id integer, roadway_id integer, "
                + "upload_count integer default 0, "
                + "distance real, time integer, start_longitude real, "
                + "start_latitude real, end_longitude real, end_latitude real, "
                + "average_speed real, begin_time integer, end_time integer, "
                + "type integer, trip_value integer, is_upload integer, is_download integer, "
                + "source integer, valid integer, is_secret integer, visible integer, "
                + "driver_type integer, time_tag integer, terminal_type integer, "
                + "upload_time text)");
        db.execSQL("create table gps_record ("
                + "id integer primary key autoincrement, "
                + "terminal_id text, travel_id integer, "
                + " time integer, longitude real, latitude real, altitude real, speed real, "
                + "accuracy real, bearing real, provider text, call_state integer, "
                + "sms_state integer, battery_level integer, is_step integer)");
        db.execSQL("create table travel_info (id integer primary key autoincrement, "
                + "terminal_id text, travel_id integer, "
                + " time integer, distance real, speed real, score integer, "
                + "fuel_score real, fuel_speed real, refuel real, terminal_type integer)");
        // record_id carries no unique constraint. saveIfAbsent keeps duplicates out with a lookup
        // in code, while insertAll inserts unchecked.
        db.execSQL("create table abnormal_info("
                + "id integer primary key autoincrement, "
                + "terminal_id text, record_id integer, roadway_id integer, travel_id integer, "
                + "type integer, time integer, longitude real, latitude real, terminal_type integer)");
        db.execSQL("create table power_event("
                + "id integer primary key autoincrement, "
                + "terminal_id text, travel_id integer, type integer, value integer, description text, time integer)");
    }

    /**
     * Ignores oldVersion and newVersion, so any version step drops all six tables and rebuilds
     * them empty through onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists travel_record");
        db.execSQL("drop table if exists roadway_info");
        db.execSQL("drop table if exists gps_record");
        db.execSQL("drop table if exists travel_info");
        db.execSQL("drop table if exists abnormal_info");
        db.execSQL("drop table if exists power_event");
        onCreate(db);
    }

}
