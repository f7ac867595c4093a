package com.pingan.driverway.analysis;

import com.pingan.driverway.database.TravelRecordDao;
import com.pingan.driverway.database.model.GpsRecord;
import com.pingan.driverway.database.model.TravelRecord;
import com.pingan.driverway.utils.PreferenceStore;

import java.util.Arrays;
import java.util.List;

/**
 * Tells driving from not driving, marks harsh driving and smooths what GPS gets wrong. Speeds are
 * in m/s. The thresholds are the ones the server hands out at login (RegisterLoginThread):
 * PARAM_SLOW_DOWN_* and PARAM_SPEED_UP_* in m/s² for a speed from 0, 6.95 (25 km/h) and 12.5 m/s
 * (45 km/h) up, PARAM_TURN_SPEED in m/s, PARAM_TURN_ANGLE in degrees per second and PARAM_STOP in
 * seconds.
 */
public class RecordTypeClassifier {
    /** From this speed on a point is driving. */
    private static final double DRIVE_SPEED = 5;
    /** Below this speed a car that was driving has halted. */
    private static final double HALT_SPEED = 1;
    /** A change of speed faster than this is a GPS error, not driving. */
    private static final double MAX_ACCELERATION = 20;
    /** The same speeding level is marked at most once in this many seconds. */
    private static final long SPEED_MARK_SECONDS = 60;

    private static final float DEFAULT_SLOW_DOWN = 3.5f;
    private static final float DEFAULT_SPEED_UP = 3.0f;
    private static final float DEFAULT_TURN_SPEED = 8.33f;
    private static final int DEFAULT_TURN_ANGLE = 30;
    private static final int DEFAULT_STOP = 300;

    /**
     * @param recentValid    the latest valid records, newest first
     * @param lastRecordType record type of the previous fix, 0 when there is none
     * @param preTime        time of the previous fix in ms, 0 when there is none
     * @param walking        the user is known to be on foot
     * @return {record type, map type}, numbered as in MapTypeConverter
     */
    public static int[] classify(GpsRecord record, List<TravelRecord> recentValid, int lastRecordType, long preTime, boolean walking) {
        // a fix after a pause longer than PARAM_STOP does not carry on what came before
        if (preTime <= 0 || record.getTime() - preTime > stopMillis()) {
            lastRecordType = 0;
        }
        double speed = record.getSpeed();
        int recordType;
        if (walking) {
            recordType = 1;
        } else if (speed >= DRIVE_SPEED) {
            recordType = 2;
        } else if (lastRecordType == 2) {
            recordType = speed < HALT_SPEED ? 3 : 2;
        } else if (lastRecordType == 3 && speed < HALT_SPEED) {
            recordType = 3;
        } else {
            recordType = 1;
        }

        int mapType = recordType == 2 ? 6 : recordType;
        if (lastRecordType == 2 && !recentValid.isEmpty()) {
            TravelRecord previous = recentValid.get(0);
            double seconds = (record.getTime() - previous.getTime()) / 1000.0;
            if (seconds > 0) {
                double acceleration = (speed - previous.getSpeed()) / seconds;
                if (-acceleration >= threshold("PARAM_SLOW_DOWN_", previous.getSpeed(), DEFAULT_SLOW_DOWN)) {
                    mapType = 7;
                } else if (acceleration >= threshold("PARAM_SPEED_UP_", previous.getSpeed(), DEFAULT_SPEED_UP)) {
                    mapType = 8;
                } else if (speed >= PreferenceStore.getFloat("PARAM_TURN_SPEED", DEFAULT_TURN_SPEED)
                        && turnAngle(previous.getOrientation(), record.getBearing()) / seconds
                        >= PreferenceStore.getInt("PARAM_TURN_ANGLE", DEFAULT_TURN_ANGLE)) {
                    mapType = 9;
                }
            }
        }
        return new int[]{recordType, mapType};
    }

    /**
     * 纠偏: a car halted in a drive stays where it stopped, so the drift of its fixes is dropped.
     */
    public static double correctLatitude(List<TravelRecord> recentValid, int recordType, double latitude, double time) {
        TravelRecord haltedAt = haltedAt(recentValid, recordType, time);
        return haltedAt == null ? latitude : haltedAt.getLatitude();
    }

    public static double correctLongitude(List<TravelRecord> recentValid, int recordType, double longitude, double time) {
        TravelRecord haltedAt = haltedAt(recentValid, recordType, time);
        return haltedAt == null ? longitude : haltedAt.getLongitude();
    }

    /**
     * A speed that would need an impossible acceleration from the previous driving record is
     * replaced by the speed over the ground between the two.
     *
     * @param recentDriving the latest driving records of the travel, newest first
     */
    public static double correctSpeed(List<TravelRecord> recentDriving, TravelRecord record) {
        if (recentDriving.isEmpty()) {
            return record.getSpeed();
        }
        TravelRecord previous = recentDriving.get(0);
        double seconds = (record.getTime() - previous.getTime()) / 1000.0;
        if (seconds <= 0 || Math.abs(record.getSpeed() - previous.getSpeed()) / seconds <= MAX_ACCELERATION) {
            return record.getSpeed();
        }
        return TravelMetrics.distanceOf(Arrays.asList(previous, record)) / seconds;
    }

    /**
     * The speeding level this record and the latest driving records all reach, so that a single
     * fast fix is not speeding: 0 below 120 km/h, 1 from 120, 2 from 140, up to 5 from 200 km/h.
     */
    public static int getSpeedLevel(TravelRecord record, List<TravelRecord> recentDriving) {
        int level = speedLevel(record.getSpeed());
        for (TravelRecord driving : recentDriving) {
            level = Math.min(level, speedLevel(driving.getSpeed()));
        }
        return level;
    }

    /**
     * False while the same level was already marked within the last SPEED_MARK_SECONDS.
     */
    public static boolean shouldMarkSpeed(TravelRecord record, int speedLevel) {
        TravelRecord lastMark = TravelRecordDao.findLatestByMapType(MapTypeConverter.fromSpeedLevel(speedLevel));
        return lastMark == null || record.getRecordId() - lastMark.getRecordId() > SPEED_MARK_SECONDS;
    }

    private static int speedLevel(double speed) {
        double kmh = speed * 3.6;
        if (kmh < 120) {
            return 0;
        }
        return Math.min(5, (int) ((kmh - 100) / 20));
    }

    /**
     * The threshold of the speed band the change starts from. Its sign is ignored, so a
     * deceleration may be given as negative or positive.
     */
    private static float threshold(String prefix, double speed, float def) {
        String band = speed >= 12.5 ? "125" : speed >= 6.95 ? "695" : "0";
        return Math.abs(PreferenceStore.getFloat(prefix + band, def));
    }

    private static double turnAngle(double fromBearing, double toBearing) {
        double angle = Math.abs(toBearing - fromBearing) % 360;
        return angle > 180 ? 360 - angle : angle;
    }

    private static long stopMillis() {
        return PreferenceStore.getInt("PARAM_STOP", DEFAULT_STOP) * 1000L;
    }

    private static TravelRecord haltedAt(List<TravelRecord> recentValid, int recordType, double time) {
        if (recordType != 3 || recentValid.isEmpty()) {
            return null;
        }
        TravelRecord last = recentValid.get(0);
        return time - last.getTime() <= stopMillis() ? last : null;
    }
}
