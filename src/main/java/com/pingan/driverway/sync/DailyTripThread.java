/*
 * Returns the road segments of one day's trip to a listener, serving them from the local database
 * when present and otherwise downloading the day's trip. run first calls loadCachedRoadways, and
 * only an empty or null result triggers fetchRoadwaysFromNet. That method converts the reply into
 * travel, roadway and abnormal-point rows and stores them. The rows are then mapped to OuterRoad
 * objects, and the listener is told through a main-looper Handler, so onSuccess and onFail run on
 * the main thread. An empty final list, including after a failed request, is reported as onFail.
 */
package com.pingan.driverway.sync;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.pingan.driverway.config.ApiUrls;
import com.pingan.driverway.database.AbnormalInfoDao;
import com.pingan.driverway.database.RoadwayInfoDao;
import com.pingan.driverway.database.TravelInfoDao;
import com.pingan.driverway.database.model.AbnormalInfo;
import com.pingan.driverway.database.model.RoadwayInfo;
import com.pingan.driverway.database.model.TravelInfo;
import com.pingan.driverway.net.HttpResponse;
import com.pingan.driverway.net.HurlStack;
import com.pingan.driverway.net.JsonParser;
import com.pingan.driverway.net.SignedRequest;
import com.pingan.driverway.net.model.AbnormalPoint;
import com.pingan.driverway.net.model.RoadwayData;
import com.pingan.driverway.net.model.TripResponse;
import com.pingan.driverway.net.model.TripResponse.TripData;
import com.pingan.driverway.sdk.OuterRoad;
import com.pingan.driverway.sdk.listener.TripsInDayListener;
import com.pingan.driverway.utils.DateUtils;
import com.pingan.driverway.utils.Logger2;
import com.pingan.driverway.utils.PreferenceStore;
import com.pingan.driverway.utils.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 获取某天的所有行程中的路段. 如果本地没有数据，请求后台
 */
public class DailyTripThread extends Thread {
  private static final String TAG = "DailyTripThread";

  /**
   * Parsed from the constructor's string; used both as the cache lookup key and as the tripDateStr
   * request parameter.
   */
  private Long tripDate;
  private Context context;
  private TripsInDayListener listener;

  /**
   * Bound to the main looper of the given context, so listener callbacks run on the main thread
   * while the work stays on this thread.
   */
  private Handler handler;

  public DailyTripThread(Context context, String tripDate, TripsInDayListener listener) {
    this.context = context;
    // Long.parseLong throws NumberFormatException for a non-numeric date, on the caller's thread,
    // before the thread is started.
    this.tripDate = Long.parseLong(tripDate);
    this.listener = listener;

    handler = new Handler(context.getMainLooper());
  }

  /**
   * Maps server abnormal codes to local types; for example, 12 becomes 6 and 17 becomes 11. Any
   * code not listed, such as 11 or 16, maps to 0.
   */
  private int convertAbnormalType(int sourceType) {
    switch (sourceType) {
      case 7:
        return 1;
      case 8:
        return 2;
      case 9:
        return 3;
      case 10:
        return 4;
      case 12:
        return 6;
      case 13:
        return 7;
      case 14:
        return 8;
      case 15:
        return 9;
      case 17:
        return 11;
    }
    return 0;
  }

  /**
   * startTimestamp is in seconds, so it is scaled to milliseconds before DateUtils.toDateInt
   * yields the travel id. buildRoadways and buildAbnormalInfos use the same expression, so all
   * rows of one trip share that id.
   */
  private TravelInfo buildTravelInfo(TripData tripData) {
    String terminalId = PreferenceStore.getString("TERMINAL_ID");

    TravelInfo travelInfo = new TravelInfo();
    travelInfo.setTerminalId(terminalId);
    travelInfo.setTravelId(DateUtils.toDateInt(tripData.startTimestamp * 1000));
    travelInfo.setTime(tripData.time);
    travelInfo.setDistance(tripData.distance);
    travelInfo.setSpeed(tripData.speed);
    travelInfo.setScore(tripData.score);
    travelInfo.setTerminalType(tripData.terminalType);
    return travelInfo;
  }

  /**
   * Queries rows by the stored terminal id, the literal 0 and tripDate, the same date that is sent
   * to the server on a cache miss.
   */
  private List<RoadwayInfo> loadCachedRoadways() {
    String terminalId = PreferenceStore.getString("TERMINAL_ID");
    List<RoadwayInfo> roadwayList = RoadwayInfoDao.findByTravelAndType(terminalId, 0, tripDate);
    Logger2.info(TAG, "fetch from cache succeed, size -> " + roadwayList.size());
    return roadwayList;
  }

  /**
   * Empty or null input gives the shared immutable empty list. Otherwise each RoadwayInfo is
   * copied field by field into a new OuterRoad, keeping the input order.
   */
  private List<OuterRoad> toOuterRoads(List<RoadwayInfo> roadwayList) {
    List<OuterRoad> list;
    if (Tools.isEmpty(roadwayList)) {
      list = Collections.emptyList();
    } else {
      list = new ArrayList<>();

      for (RoadwayInfo roadwayInfo : roadwayList) {
        OuterRoad road = new OuterRoad();
        road.setBeginTime(roadwayInfo.getBeginTime());
        road.setEndTime(roadwayInfo.getEndTime());
        road.setIsUpload(roadwayInfo.getIsUpload());
        road.setDistance(roadwayInfo.getDistance());
        road.setRoadwayId(roadwayInfo.getRoadwayId());
        road.setTravelId(roadwayInfo.getTravelId());
        road.setStartLongitude(roadwayInfo.getStartLongitude());
        road.setStartLatitude(roadwayInfo.getStartLatitude());
        road.setEndLongitude(roadwayInfo.getEndLongitude());
        road.setEndLatitude(roadwayInfo.getEndLatitude());
        road.setAverageSpeed(roadwayInfo.getAverageSpeed());
        road.setTripValue(roadwayInfo.getTripValue());
        list.add(road);
      }
    }
    return list;
  }

  /**
   * onFail runs on the main thread, not on this worker.
   */
  private void notifyFail(final String message) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        listener.onFail(message);
      }
    });
  }

  /**
   * Returns an empty list on HTTP failure or when the reply has no trip. Otherwise it stores the
   * travel summary, segments and abnormal points, then returns the segments.
   */
  private List<RoadwayInfo> fetchRoadwaysFromNet() {

    Logger2.info(TAG, "fetch from net");
    String terminalId = PreferenceStore.getString("TERMINAL_ID");

    SignedRequest request = new SignedRequest(ApiUrls.DAILY_ROADWAYS);
    request.encodeParams();
    request.addSignedParams();
    // terminalId goes out both as a request parameter and as a header.
    request.addParam("terminalId", PreferenceStore.getString("TERMINAL_ID"));
    request.addHeader("terminalId", PreferenceStore.getString("TERMINAL_ID"));
    request.addParam("tripDateStr", String.valueOf(tripDate));

    HttpResponse response = HurlStack.performRequest(request);
    List<RoadwayInfo> roadwayList;
    if (!response.isSuccess()) {
      roadwayList = Collections.emptyList();
    } else {
      String body = response.getBody();
      Logger2.info(TAG, "response -> " + body);
      TripResponse tripResponse = JsonParser.parseDrivingReport(body);
      // status stays null when the body is not a JSON object
      String code = tripResponse.status == null ? null : tripResponse.status.code;
      Logger2.error(TAG, "resultCode -> " + code);
      // Code 4005 broadcasts ACTION_LOGIN carrying the token header that was sent, and the reply
      // is still processed afterwards.
      if ("4005".equals(code)) {
        Logger2.error(TAG, "token invalid");
        Intent intent = new Intent("ACTION_LOGIN");
        intent.putExtra("token", request.getHeaders().get("token"));
        context.sendBroadcast(intent);
      }

      if (tripResponse == null || tripResponse.trip == null) {
        roadwayList = Collections.emptyList();
      } else {
        TravelInfo travelInfo = buildTravelInfo(tripResponse.trip);
        roadwayList = buildRoadways(tripResponse.trip);
        List<AbnormalInfo> abnormalInfoList = buildAbnormalInfos(tripResponse.trip);

        // Only this path writes to the database, and it persists all three row sets together.
        TravelInfoDao.updateOrInsert(terminalId, 0, travelInfo);
        RoadwayInfoDao.insertAll(roadwayList);
        AbnormalInfoDao.insertAll(abnormalInfoList);
        Logger2.info(TAG, "fetch from net, size -> " + roadwayList.size());
      }
    }

    return roadwayList;
  }

  /**
   * Each segment gets a roadwayId made of travelId followed by its 1-based index as digits. For
   * example, travelId 57 and the third segment (i = 2) give "57" + 3 = 573. The parentheses make i
   * + 1 add numerically before concatenation.
   */
  private List<RoadwayInfo> buildRoadways(TripData tripData) {
    String terminalId = PreferenceStore.getString("TERMINAL_ID");
    List<RoadwayData> data = tripData.roadways;
    List<RoadwayInfo> list = new ArrayList<>();
    long travelId = DateUtils.toDateInt(tripData.startTimestamp * 1000);
    for (int i = 0; i < data.size(); i++) {
      RoadwayData roadwayData = data.get(i);
      RoadwayInfo info = new RoadwayInfo();
      info.setRoadwayId(Long.parseLong("" + travelId + (i + 1)));
      info.setTerminalId(terminalId);
      info.setTravelId(travelId);
      info.setTerminalType(tripData.terminalType);
      info.setDistance(roadwayData.distance);
      info.setBeginTime(roadwayData.beginTime);
      info.setEndTime(roadwayData.endTime);
      info.setTime(roadwayData.time);
      info.setStartLongitude(roadwayData.startLongitude);
      info.setStartLatitude(roadwayData.startLatitude);
      info.setEndLongitude(roadwayData.endLongitude);
      info.setEndLatitude(roadwayData.endLatitude);
      info.setTripValue(roadwayData.tripValue);
      info.setAverageSpeed(roadwayData.averageSpeed);
      // roadwayType and driverType must hold integer strings; Integer.parseInt throws otherwise,
      // including on null.
      info.setType(Integer.parseInt(roadwayData.roadwayType));
      info.setIsUpload(1);
      info.setIsDownload(0);
      info.setValid(1);
      info.setDriverType(Integer.parseInt(roadwayData.driverType));
      info.setSource(2);
      list.add(info);
    }
    Logger2.info(TAG, "initRoadWayInfos" + list.size());
    return list;
  }

  /**
   * onSuccess receives the converted list on the main thread.
   */
  private void notifySuccess(final List<OuterRoad> roadways) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        listener.onSuccess(roadways);
      }
    });
  }

  /**
   * Flattens the abnormal points of every segment into one list. Each point is tagged with the
   * same roadwayId formula as buildRoadways, so it matches its segment, and its seconds timestamp
   * is scaled to milliseconds.
   */
  private List<AbnormalInfo> buildAbnormalInfos(TripData tripData) {
    String terminalId = PreferenceStore.getString("TERMINAL_ID");
    List<AbnormalInfo> list = new ArrayList<>();
    List<RoadwayData> data = tripData.roadways;
    for (int i = 0; i < data.size(); i++) {
      RoadwayData roadwayData = data.get(i);

      long travelId = DateUtils.toDateInt(tripData.startTimestamp * 1000);
      // Each segment must carry a non-null abnormals list; an empty one adds nothing.
      for (int j = 0; j < roadwayData.abnormals.size(); j++) {
        AbnormalPoint abnormalPoint = roadwayData.abnormals.get(j);
        AbnormalInfo info = new AbnormalInfo();
        info.setTerminalId(terminalId);
        info.setRoadwayId(Long.parseLong("" + travelId + (i + 1)));
        info.setTravelId(travelId);
        info.setTerminalType(tripData.terminalType);
        info.setLatitude(abnormalPoint.latitude);
        info.setLongitude(abnormalPoint.longitude);
        info.setTime(abnormalPoint.timestamp * 1000L);
        info.setType(convertAbnormalType(abnormalPoint.typeCode));
        list.add(info);
      }
    }
    return list;
  }

  @Override
  public void run() {
    // The network is tried only when the cache yields null or nothing, so a non-empty cache is
    // returned without a refresh.
    List<RoadwayInfo> roadwayList = loadCachedRoadways();
    if (roadwayList == null || roadwayList.size() == 0) {
      roadwayList = fetchRoadwaysFromNet();
    }

    List<OuterRoad> roadways = toOuterRoads(roadwayList);

    // Both an empty day and a failed request end here as onFail with the same message.
    if (roadways == null || roadways.size() == 0) {
      notifyFail("no trip today");
    } else {
      notifySuccess(roadways);
    }
  }

}
