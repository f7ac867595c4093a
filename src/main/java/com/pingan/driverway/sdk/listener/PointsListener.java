/*
 * Callback for a trip-point query: onSuccess receives the points, and onFail receives an error
 * message.
 */
package com.pingan.driverway.sdk.listener;

import com.pingan.driverway.sdk.OuterPoint;

import java.util.List;

public interface PointsListener {

    void onSuccess(List<OuterPoint> outerPoints);

    void onFail(String errMsg);
}
