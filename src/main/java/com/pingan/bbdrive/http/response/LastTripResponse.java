/*
 * Holds one last-trip record with speeds, event counters, times, a score and a nested object of
 * per-category values, and has no logic.
 */
package com.pingan.bbdrive.http.response;

import com.pingan.bbdrive.http.BaseResponse;

public class LastTripResponse extends BaseResponse {


    public LastTripBean lastTrip;

    /**
     * Each float is initialized explicitly to 0.0f, the same as Java's default, so an untouched
     * instance reports zero for all five categories.
     */
    public static class LastDeductScoreBean {
        public float phoneCall  = 0.0f;
        public float sharpTurn  = 0.0f;
        public float rapidDece  = 0.0f;
        public float tire       = 0.0f;
        public float rapidAccel = 0.0f;
    }

    public static class LastTripBean {

        public double maxSpeed;
        public double averageSpeed;

        /**
         * rapidDece, sharpTurn, tire and rapidAccel are ints here, while the same-named fields in
         * LastDeductScoreBean are floats; nothing links the two sets.
         */
        public int rapidDece;

        public int sharpTurn;

        public int tire;
        public int rapidAccel;
        public long driveTime;
        public double totalMileage;

        public long beginTime;
        public long endTime;

        public String isLastTrip;

        public int drivingScore;

        public int phoneNo;
        /**
         * This is an object reference, so it stays null when never set, unlike the primitive
         * fields above, which default to zero.
         */
        public LastDeductScoreBean lastDeductScore;

    }
}
