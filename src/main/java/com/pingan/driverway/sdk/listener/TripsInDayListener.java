/*
 * Callback for a one-day trip query: onSuccess receives the roads found, and onFail receives an
 * error message.
 */
package com.pingan.driverway.sdk.listener;

import com.pingan.driverway.sdk.OuterRoad;

import java.util.List;

public interface TripsInDayListener {

    void onSuccess(List<OuterRoad> outerRoads);

    void onFail(String errMsg);
}
