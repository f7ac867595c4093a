/*
 * Unit-tests the trip rules of RecordTypeClassifier and GpsRecordValidator: harsh braking,
 * acceleration and turning against thresholds stored in PreferenceStore, the record type of a
 * reading, latitude held while halted, rejection of inaccurate or jumping readings, and speeding
 * levels with a once-a-minute mark. Each reading comes one second after a single previous
 * TravelRecord at time T, and settings stores the thresholds the classifier reads before each
 * test.
 */
package com.pingan.driverway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pingan.driverway.analysis.GpsRecordValidator;
import com.pingan.driverway.analysis.RecordTypeClassifier;
import com.pingan.driverway.database.TravelRecordDao;
import com.pingan.driverway.database.model.GpsRecord;
import com.pingan.driverway.database.model.TravelRecord;
import com.pingan.driverway.utils.PreferenceStore;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DrivingRulesTest extends SdkTestBase {
    /**
     * The fixed epoch millisecond that previous records carry; readings are placed relative to it.
     */
    private static final long T = 1700000000000L;

    private void settings(Object... keysAndValues) {
        PreferenceStore.init(app);
        TravelRecordDao.init(app);
        // Arguments alternate key and value: a Float value goes through putFloat and any other
        // through putInt, so values must be Float or Integer, as the boxed 30 is.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] instanceof Float) {
                PreferenceStore.putFloat((String) keysAndValues[i], (Float) keysAndValues[i + 1]);
            } else {
                PreferenceStore.putInt((String) keysAndValues[i], (Integer) keysAndValues[i + 1]);
            }
        }
    }

    private static TravelRecord previous(double speed, int bearing, double latitude) {
        TravelRecord record = new TravelRecord();
        record.setTime(T);
        record.setSpeed(speed);
        record.setOrientation(bearing);
        record.setLatitude(latitude);
        record.setLongitude(114.0);
        return record;
    }

    private static GpsRecord gps(long time, double speed, double bearing, double latitude, double accuracy) {
        // A reading for terminal T1 at longitude 114.0 with the given time, latitude, accuracy,
        // bearing and speed; the other constructor fields stay fixed.
        return new GpsRecord(null, "T1", 20231114L, time, 114.0, latitude, 0.0, accuracy, bearing, "gps", speed, 0, 0, 50, false);
    }

    /** {record type, map type} of a fix one second after a driving record. */
    private static int[] after(double fromSpeed, int fromBearing, double speed, double bearing, int lastType, long preTime) {
        return RecordTypeClassifier.classify(gps(T + 1000, speed, bearing, 22.5, 5),
                Collections.singletonList(previous(fromSpeed, fromBearing, 22.5)), lastType, preTime, false);
    }

    private static int mapType(double fromSpeed, int fromBearing, double speed, double bearing) {
        // lastType 2 and preTime T keep the classifier in the same state the previous record was
        // in.
        return after(fromSpeed, fromBearing, speed, bearing, 2, T)[1];
    }

    @Test
    public void harshEventsUseTheServerThresholdOfTheSpeedBand() {
        settings("PARAM_SLOW_DOWN_0", 6f, "PARAM_SLOW_DOWN_695", 5f, "PARAM_SLOW_DOWN_125", -3f,
                "PARAM_SPEED_UP_0", 2f, "PARAM_SPEED_UP_695", 4f, "PARAM_SPEED_UP_125", 6f,
                "PARAM_TURN_SPEED", 8f, "PARAM_TURN_ANGLE", 30);
        // The band follows the starting speed: braking 13 to 9 fires only under the _125 value -3,
        // 8 to 4 misses _695's 5, and 6.5 misses _0's 6 on a drop of 5.5 but hits it on 6.1.
        assertEquals(7, mapType(13, 90, 9, 90));
        assertEquals(6, mapType(8, 90, 4, 90));
        assertEquals(6, mapType(6.5, 90, 1, 90));
        assertEquals(7, mapType(6.5, 90, 0.4, 90));
        // Speeding up 5 to 8 passes _0's 2 and gives 8; 8 to 11 stays under _695's 4.
        assertEquals(8, mapType(5, 90, 8, 90));
        assertEquals(6, mapType(8, 90, 11, 90));
        // At 10 m/s, above PARAM_TURN_SPEED 8, a 40 degree turn fires 9; 350 to 20 is 30 degrees
        // across north, so the change wraps; 20 degrees, or 6 m/s, gives 6.
        assertEquals(9, mapType(10, 90, 10, 130));
        assertEquals(9, mapType(10, 350, 10, 20));
        assertEquals(6, mapType(10, 90, 10, 110));
        assertEquals(6, mapType(6, 90, 6, 130));
    }

    @Test
    public void fixesAreDrivingHaltedOrNotDriving() {
        settings("PARAM_STOP", 300);
        // From a standstill with no last type, 6 m/s gives 2; at 3 m/s the last type stays, 2 or
        // 1.
        assertEquals(2, after(0, 0, 6, 0, 0, 0)[0]);
        assertEquals(2, after(6, 0, 3, 0, 2, T)[0]);
        assertEquals(1, after(6, 0, 3, 0, 1, T)[0]);
        // 0.5 m/s after type 2 or 3 gives 3, while 3 m/s after a 3 gives 1.
        assertEquals(3, after(6, 0, 0.5, 0, 2, T)[0]);
        assertEquals(3, after(0, 0, 0.5, 0, 3, T)[0]);
        assertEquals(1, after(0, 0, 3, 0, 3, T)[0]);
        // preTime is 301 s before the reading, past PARAM_STOP 300, so the type falls to 1.
        assertEquals(1, after(6, 0, 0.5, 0, 2, T + 1000 - 301000)[0]);
        assertEquals(1, RecordTypeClassifier.classify(gps(T, 6, 0, 22.5, 5), Collections.<TravelRecord>emptyList(), 2, T, true)[0]);

        List<TravelRecord> halted = Collections.singletonList(previous(0, 0, 22.5));
        // While type 3 the latitude is held at the previous 22.5; under type 2 the new 22.5001 is
        // kept.
        assertEquals(22.5, RecordTypeClassifier.correctLatitude(halted, 3, 22.5001, T + 1000), 0);
        assertEquals(22.5001, RecordTypeClassifier.correctLatitude(halted, 2, 22.5001, T + 1000), 0);
    }

    @Test
    public void badFixesAreRejected() {
        List<TravelRecord> last = Collections.singletonList(previous(10, 0, 22.5));
        // A reading 0.0001 degree on at accuracy 10 passes, and with no previous record any
        // position passes.
        assertEquals(0, GpsRecordValidator.check(last, gps(T + 1000, 10, 0, 22.5001, 10)));
        assertEquals(0, GpsRecordValidator.check(Collections.<TravelRecord>emptyList(), gps(T, 10, 0, 23, 10)));
        // Accuracy 150 is code 1; 0.0099 degree of latitude in one second, about 1102 m, is code
        // 2.
        assertEquals(1, GpsRecordValidator.check(last, gps(T + 1000, 10, 0, 22.5001, 150)));
        assertEquals(2, GpsRecordValidator.check(last, gps(T + 1000, 10, 0, 22.51, 10)));
    }

    @Test
    public void speedingIsMarkedWhenSustainedAndOncePerMinute() {
        // Even with no keys, settings is needed to open the stores that insert and the classifier
        // use.
        settings();
        TravelRecord fast = previous(40, 0, 22.5);
        fast.setRecordId(T / 1000);
        // One previous record at 40 gives level 2; with a second at 35 the level is 1; 30 with no
        // history gives 0.
        assertEquals(2, RecordTypeClassifier.getSpeedLevel(fast, Collections.singletonList(previous(40, 0, 22.5))));
        assertEquals(1, RecordTypeClassifier.getSpeedLevel(fast, Arrays.asList(previous(40, 0, 22.5), previous(35, 0, 22.5))));
        assertEquals(0, RecordTypeClassifier.getSpeedLevel(previous(30, 0, 22.5), Collections.<TravelRecord>emptyList()));

        assertTrue(RecordTypeClassifier.shouldMarkSpeed(fast, 2));
        // The record saved with map type 19 is the last mark: 30 s later level 2 is not marked
        // again but level 1 is, and at 61 s level 2 is marked again.
        fast.setMapType(19);
        TravelRecordDao.insert(fast);
        TravelRecord later = previous(40, 0, 22.5);
        later.setRecordId(T / 1000 + 30);
        assertFalse(RecordTypeClassifier.shouldMarkSpeed(later, 2));
        assertTrue(RecordTypeClassifier.shouldMarkSpeed(later, 1));
        later.setRecordId(T / 1000 + 61);
        assertTrue(RecordTypeClassifier.shouldMarkSpeed(later, 2));
    }
}
