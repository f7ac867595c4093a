/*
 * Fetches one page of road segments between beginTime and endTime straight from the server, with
 * no cache. It hands them, with the server's total, to the listener as OuterRoad objects.
 * Callbacks run on this worker thread.
 */
package com.pingan.driverway.sync;

import android.content.Context;

import com.pingan.driverway.config.ApiUrls;
import com.pingan.driverway.net.HttpResponse;
import com.pingan.driverway.net.HurlStack;
import com.pingan.driverway.net.JsonParser;
import com.pingan.driverway.net.SignedRequest;
import com.pingan.driverway.net.model.RoadwayData;
import com.pingan.driverway.net.model.RoadwayPageResponse;
import com.pingan.driverway.sdk.OuterRoad;
import com.pingan.driverway.sdk.listener.TripsInPageListener;
import com.pingan.driverway.utils.DateUtils;
import com.pingan.driverway.utils.Logger2;
import com.pingan.driverway.utils.PreferenceStore;
import com.pingan.driverway.utils.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 获取一页行程中的路段.
 */
public class TripsPageThread extends Thread {
  private static final String TAG = "TripsPageThread";

  /**
   * Time bounds are kept as strings and sent unchanged as request parameters.
   */
  private String endTime;
  private String beginTime;
  private int pageSize;
  private int pageNum;
  private Context context;
  private TripsInPageListener listener;

  public TripsPageThread(Context context, String beginTime, String endTime, int
      pageNum, int pageSize, TripsInPageListener listener) {
    this.context = context;
    this.beginTime = beginTime;
    this.endTime = endTime;
    this.pageNum = pageNum;
    this.pageSize = pageSize;
    this.listener = listener;
  }

  /**
   * Each road's roadwayId is the current clock in milliseconds, so roads converted within the same
   * millisecond get the same id. travelId comes from beginTime scaled from seconds to
   * milliseconds, and isUpload is always 1.
   */
  private List<OuterRoad> toOuterRoads(List<RoadwayData> roadwayList) {
    List<OuterRoad> list;
    if (Tools.isEmpty(roadwayList)) {
      list = Collections.emptyList();
    } else {
      list = new ArrayList<>();

      for (RoadwayData roadwayData : roadwayList) {
        OuterRoad road = new OuterRoad();
        road.setBeginTime(roadwayData.beginTime);
        road.setEndTime(roadwayData.endTime);
        road.setIsUpload(1);
        road.setDistance(roadwayData.distance);
        road.setRoadwayId(System.currentTimeMillis());
        road.setTravelId(DateUtils.toDateInt(roadwayData.beginTime * 1000));
        road.setStartLongitude(roadwayData.startLongitude);
        road.setStartLatitude(roadwayData.startLatitude);
        road.setEndLongitude(roadwayData.endLongitude);
        road.setEndLatitude(roadwayData.endLatitude);
        road.setAverageSpeed(roadwayData.averageSpeed);
        road.setTripValue(roadwayData.tripValue);
        list.add(road);
      }
    }
    return list;
  }

  /**
   * Called directly on the worker thread; a null listener is skipped.
   */
  private void notifySuccess(List<OuterRoad> roadways, int total) {
    if (listener != null) {
      listener.onSuccess(roadways, total);
    }
  }

  @Override
  public void run() {

    SignedRequest request = new SignedRequest(ApiUrls.TRIPS_PAGE);
    request.addSignedParams();
    request.encodeParams();
    request.addParam("terminalId", PreferenceStore.getString("TERMINAL_ID"));
    request.addParam("beginTime", beginTime);
    request.addParam("endTime", endTime);
    // Page number and size go out as decimal strings; for example, pageNum 2 becomes "2".
    request.addParam("pageNum", pageNum + "");
    request.addParam("pageSize", pageSize + "");

    HttpResponse response = HurlStack.performRequest(request);
    // An HTTP failure is reported through onSuccess with an empty list and total 0, since this
    // class has no failure callback.
    if (!response.isSuccess()) {
      notifySuccess(Collections.<OuterRoad>emptyList(), 0);
    } else {
      String body = response.getBody();
      Logger2.info(TAG, "response -> " + body);
      RoadwayPageResponse pageResponse = JsonParser.parseTripPage(body);

      // A missing roadways list in the reply is converted to an empty list, and total is passed on
      // as parsed.
      List<OuterRoad> roadways = toOuterRoads(pageResponse.roadways);
      notifySuccess(roadways, pageResponse.total);
    }
  }
}
