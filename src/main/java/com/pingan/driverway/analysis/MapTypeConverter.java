package com.pingan.driverway.analysis;

/**
 * Numbering of record types and map types.
 * <p>
 * Record types: 1 not driving, 2 driving, 3 halted in the middle of a drive.
 * <p>
 * Map types: 1 and 3 follow the record type of a point that is not driving, 6 is a plain driving
 * point, 7 hard braking, 8 rapid acceleration, 9 sharp turn, 12 making a call, 13 answering a
 * call, 14 sending an SMS, 15 reading an SMS, 17 tired driving and 18 to 22 speeding levels 1 to 5.
 */
public class MapTypeConverter {

    public static String recordTypeName(int recordType) {
        switch (recordType) {
            case 1:
                return "not driving";
            case 2:
                return "driving";
            case 3:
                return "halted";
        }
        return "unknown " + recordType;
    }

    public static String mapTypeName(int mapType) {
        switch (mapType) {
            case 1:
                return "not driving";
            case 3:
                return "halted";
            case 6:
                return "driving";
            case 7:
                return "hard braking";
            case 8:
                return "rapid acceleration";
            case 9:
                return "sharp turn";
            case 12:
                return "making a call";
            case 13:
                return "answering a call";
            case 14:
                return "sending sms";
            case 15:
                return "reading sms";
            case 17:
                return "tired driving";
        }
        if (mapType >= 18 && mapType <= 22) {
            return "speeding level " + (mapType - 17);
        }
        return "unknown " + mapType;
    }

    /**
     * Speeding levels 1 to 5 become map types 18 to 22.
     */
    public static int fromSpeedLevel(int speedLevel) {
        return 17 + speedLevel;
    }

    /**
     * Abnormal types are the map type less 6, the numbering DailyTripThread gets from the server:
     * 7 hard braking gives 1, 8 gives 2, 9 gives 3, 12 gives 6 (phone) and 17 gives 11 (tired).
     */
    public static int toAbnormalType(int mapType) {
        return mapType - 6;
    }
}
