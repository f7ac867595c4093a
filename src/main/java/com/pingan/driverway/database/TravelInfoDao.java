/*
 * Reads and writes rows of the travel_info table, matched by terminal, terminal type and travel
 * id, through one shared instance that holds the database handle. init must run before any other
 * static method, because each of them reads that instance. Lookups go through queryOne or
 * queryList, which run a parameterised query and turn each row into a TravelInfo with fromCursor.
 * Writes pass the model's toContentValues to insert or update. insertIfAbsent and updateOrInsert
 * each run a lookup first and then decide which write to make.
 */
package com.pingan.driverway.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pingan.driverway.database.model.TravelInfo;
import com.pingan.driverway.utils.Logger2;

import java.util.ArrayList;
import java.util.List;

public class TravelInfoDao {
    /**
     * Opened once in the constructor and then used by every static method through instance.
     */
    private SQLiteDatabase db;
    private static TravelInfoDao instance;

    private TravelInfoDao(Context context) {
        db = DatabaseHelper.getDatabase(context);
    }

    /**
     * Reads each column by name, so the result must contain every column read here, as the select
     * * queries in this class do; a missing column gives index -1, which the cursor cannot read.
     */
    private static TravelInfo fromCursor(Cursor cursor) {
        TravelInfo travelInfo = new TravelInfo();
        travelInfo.setId(cursor.getLong(cursor.getColumnIndex("id")));
        travelInfo.setTerminalId(cursor.getString(cursor.getColumnIndex("terminal_id")));
        travelInfo.setTravelId(cursor.getLong(cursor.getColumnIndex("travel_id")));
        travelInfo.setDistance(cursor.getLong(cursor.getColumnIndex("distance")));
        travelInfo.setTime(cursor.getLong(cursor.getColumnIndex("time")));
        travelInfo.setSpeed(cursor.getDouble(cursor.getColumnIndex("speed")));
        travelInfo.setScore(cursor.getDouble(cursor.getColumnIndex("score")));
        travelInfo.setFuelScore(cursor.getDouble(cursor.getColumnIndex("fuel_score")));
        travelInfo.setFuelSpeed(cursor.getDouble(cursor.getColumnIndex("fuel_speed")));
        travelInfo.setRefuel(cursor.getDouble(cursor.getColumnIndex("refuel")));
        travelInfo.setTerminalType(cursor.getInt(cursor.getColumnIndex("terminal_type")));
        return travelInfo;
    }

    /**
     * terminalType and travelId are converted to strings for binding, so neither may be null;
     * limit 1 keeps only the first match.
     */
    public static TravelInfo findByTerminalTypeAndTravel(String terminalId,  Integer terminalType,Long travelId) {
        return queryOne("select * from travel_info where terminal_id = ? and terminal_type = ? and travel_id = ? limit 1",
                new String[] { terminalId,terminalType.toString(), travelId.toString()});
    }
    public static TravelInfo findByTerminalAndTravel(String terminalId, Long travelId) {
        return queryOne("select * from travel_info where terminal_id = ? and travel_id = ? limit 1",
                new String[] { terminalId, travelId.toString()});
    }

    /**
     * Returns null when no row matches, otherwise the first row; the finally closes the cursor on
     * both paths and also when fromCursor throws.
     */
    private static TravelInfo queryOne(String sql, String[] params) {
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

    public static List<TravelInfo> listByTravelId(Long travelId) {
        return queryList("select * from travel_info where travel_id = ? ",
               new String[] { travelId.toString()});
    }

    public static void deleteAll() {
        instance.db.execSQL("delete from travel_info");
    }

    /**
     * Builds the instance only on the first call; later calls keep the first handle, even when
     * given another context.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new TravelInfoDao(context);
        }
    }

    /**
     * Matches on travel id and terminal id only, ignoring terminal type; e.g. if travel 7 on
     * terminal A is already stored, the call writes nothing.
     */
    public static void insertIfAbsent(TravelInfo travelInfo) {
        TravelInfo existing = queryOne("select * from travel_info where travel_id = ? and terminal_id = ? limit 1",
                new String[] { travelInfo.getTravelId().toString(), travelInfo.getTerminalId()});
        if (existing == null) {
            insert(travelInfo);
        }
    }

    /**
     * The lookup uses the terminalId and terminalType arguments, but the found row then takes the
     * terminal id and type carried by travelInfo, so the row can move to another terminal.
     */
    public static void updateOrInsert(String terminalId,int terminalType, TravelInfo travelInfo) {
        TravelInfo existing = findByTerminalTypeAndTravel(terminalId,terminalType, travelInfo.getTravelId());
        if (existing != null) {
            existing.setTravelId(travelInfo.getTravelId());
            existing.setTerminalId(travelInfo.getTerminalId());
            existing.setTime(travelInfo.getTime());
            existing.setDistance(travelInfo.getDistance());
            existing.setSpeed(travelInfo.getSpeed());
            existing.setScore(travelInfo.getScore());
            existing.setFuelScore(travelInfo.getFuelScore());
            existing.setTerminalType(travelInfo.getTerminalType());
            // update writes the row found above, by its id.
            update(existing);
        } else {
            Logger2.info("TravelInfoDBHelper", "updateOrInsert null");
            insert(travelInfo);
        }
    }

    /**
     * On an empty result moveToFirst fails and isAfterLast is already true, so the loop never runs
     * and an empty list is returned.
     */
    private static List<TravelInfo> queryList(String sql, String[] params) {
        List<TravelInfo> ret = new ArrayList<TravelInfo>();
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
     * Rewrites the row whose id equals data's id, so the id must be set, as it is on objects read
     * through fromCursor.
     */
    public static void update(TravelInfo data) {
        instance.db.update("travel_info", data.toContentValues(), "id = ? ",
                new String[] { data.getId().toString() });
    }

    /**
     * Writes every field, including the id, as a new row; a null argument writes nothing.
     */
    public static void insert(TravelInfo data) {
        if(data == null) {
            return;
        }
        instance.db.insert("travel_info", null, data.toContentValues());
    }
}
