/*
 * Sums distances and durations for trips. distanceOf measures a path through fix records point by
 * point, while totalDistance and totalTime add up the values already stored on each roadway.
 */
package com.pingan.driverway.analysis;

import android.location.Location;

import com.pingan.driverway.database.model.RoadwayInfo;
import com.pingan.driverway.database.model.TravelRecord;
import com.pingan.driverway.utils.Tools;

import java.util.List;

/**
 * Distances in metres and times in seconds.
 */
public class TravelMetrics {

    /**
     * Length of the path through the records in list order, 0 for fewer than two records.
     */
    public static double distanceOf(List<TravelRecord> records) {
        double distance = 0;
        // One-slot buffer that Location.distanceBetween fills with the metres between each pair of
        // points; the same buffer is reused on every step.
        float[] result = new float[1];
        // Tools.size counts a null list as empty, so null or a single record returns 0 without
        // entering the loop; records A, B, C give AB plus BC.
        for (int i = 1; i < Tools.size(records); i++) {
            TravelRecord from = records.get(i - 1);
            TravelRecord to = records.get(i);
            Location.distanceBetween(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude(), result);
            distance += result[0];
        }
        return distance;
    }

    public static double totalDistance(List<RoadwayInfo> roadwayInfos) {
        double distance = 0;
        for (RoadwayInfo roadwayInfo : roadwayInfos) {
            distance += roadwayInfo.getDistance();
        }
        return distance;
    }

    public static long totalTime(List<RoadwayInfo> roadwayInfos) {
        long time = 0;
        for (RoadwayInfo roadwayInfo : roadwayInfos) {
            time += roadwayInfo.getTime();
        }
        return time;
    }
}
