/*
 * Callback for a paged trip query: onSuccess receives one page of roads plus the total page count.
 */
package com.pingan.driverway.sdk.listener;

import com.pingan.driverway.sdk.OuterRoad;

import java.util.List;

public interface TripsInPageListener {

    void onSuccess(List<OuterRoad> outerRoads, int totalPage);

    void onFail(String errMsg);
}
