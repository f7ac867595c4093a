/*
 * Returns the recorded track points between two times to a listener, reading TravelRecordDao first
 * and falling back to the server only when nothing is cached. Downloaded points become
 * TravelRecord rows, which are inserted into the database and then mapped to OuterPoint objects.
 * beginTime and endTime are in seconds and are scaled to milliseconds for the cache query and the
 * request. Results reach the listener through a main-looper Handler. An empty final list,
 * including after a failed request, is reported as onFail.
 */
package com.pingan.driverway.sync;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.pingan.driverway.config.ApiUrls;
import com.pingan.driverway.database.TravelRecordDao;
import com.pingan.driverway.database.model.TravelRecord;
import com.pingan.driverway.net.HttpResponse;
import com.pingan.driverway.net.HurlStack;
import com.pingan.driverway.net.JsonParser;
import com.pingan.driverway.net.SignedRequest;
import com.pingan.driverway.net.model.TrackResponse;
import com.pingan.driverway.net.model.TrackResponse.TrackPoint;
import com.pingan.driverway.sdk.OuterPoint;
import com.pingan.driverway.sdk.listener.PointsListener;
import com.pingan.driverway.utils.DateUtils;
import com.pingan.driverway.utils.Logger2;
import com.pingan.driverway.utils.PreferenceStore;
import com.pingan.driverway.utils.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * get trip points given beginTime and endTime
 */
public class TripPointThread extends Thread {
  private static final String TAG = "TripPointThread";

  private Handler handler;

  private Context context;
  /**
   * Seconds, multiplied by 1000 wherever a millisecond time is needed.
   */
  private long beginTime;
  private long endTime;
  private PointsListener listener;

  public TripPointThread(Context context, long beginTime, long endTime, PointsListener listener) {
    Logger2.warn(TAG, "beginTime -> " + beginTime + " ; endTime -> " + endTime);
    this.context = context;
    this.handler = new Handler(context.getMainLooper());
    this.beginTime = beginTime;
    this.endTime = endTime;
    this.listener = listener;
  }

  /**
   * The range is queried in milliseconds; for example, a beginTime of 1500 s becomes 1500000 ms.
   */
  private List<TravelRecord> loadCachedRecords() {
    List<TravelRecord> travelRecords =
        TravelRecordDao.listByTerminalAndTimeRange(PreferenceStore.getString("TERMINAL_ID"),
            beginTime * 1000, endTime * 1000);
    Logger2.info(TAG, "fetch from cache -> " + Tools.size(travelRecords));
    return travelRecords;
  }

  /**
   * recordId carries the point time in seconds. It is kept as the id, multiplied by 1000 for the
   * record time, and turned into the travel id through DateUtils.toDateInt.
   */
  private List<TravelRecord> convertRecords(TrackResponse trackResponse) {
    List<TrackPoint> points = trackResponse.points;
    Logger2.info(TAG, "point size = " + points.size());
    String terminalId = PreferenceStore.getString("TERMINAL_ID");
    List<TravelRecord> resultRecords = new ArrayList<>();
    for (TrackPoint point : points) {
      TravelRecord travelRecord = new TravelRecord();

      travelRecord.setRecordId(point.recordId);
      travelRecord.setTime(point.recordId * 1000);

      long travelId = DateUtils.toDateInt(point.recordId * 1000);
      travelRecord.setTravelId(travelId);
      travelRecord.setAccuracy(point.accuracy);
      travelRecord.setAltitude(point.altitude);
      travelRecord.setLatitude(point.latitude);
      travelRecord.setLongitude(point.longitude);
      travelRecord.setCallState(point.callState);
      travelRecord.setMapType(point.mapType);
      travelRecord.setRecordIndex(point.recordIndex);
      travelRecord.setOrientation(point.orientation);
      travelRecord.setSpeed(point.speed);
      travelRecord.setValid(point.valid);
      travelRecord.setTerminalId(terminalId);
      // Every downloaded record gets recordType 0 and the response-level terminalType.
      travelRecord.setRecordType(0);
      travelRecord.setTerminalType(trackResponse.terminalType);
      resultRecords.add(travelRecord);
    }
    return resultRecords;
  }

  /**
   * Empty or null input gives the immutable empty list. Otherwise a record's orientation is
   * exposed as the point's bearing.
   */
  private List<OuterPoint> toOuterPoints(List<TravelRecord> travelRecords) {
    List<OuterPoint> pointList;
    if (Tools.isEmpty(travelRecords)) {
      pointList = Collections.emptyList();
    } else {
      pointList = new ArrayList<>();
      for (TravelRecord travelRecord : travelRecords) {
        OuterPoint point = new OuterPoint();

        point.setRecordId(travelRecord.getRecordId());
        point.setTravelId(travelRecord.getTravelId());
        point.setRoadwayId(travelRecord.getRoadwayId());
        point.setLatitude(travelRecord.getLatitude());
        point.setLongitude(travelRecord.getLongitude());
        point.setSpeed(travelRecord.getSpeed());
        point.setBearing(travelRecord.getOrientation());
        pointList.add(point);
      }
    }

    return pointList;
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

  private List<TravelRecord> fetchRecordsFromNet() {
    List<TravelRecord> travelRecords;
    Logger2.info(TAG, "fetch from net");

    // Only startTime is sent, formatted as yyMMddHHmmss from beginTime in milliseconds; endTime is
    // not part of the request.
    SignedRequest request = new SignedRequest(ApiUrls.TRACK_POINTS);
    request.addSignedParams();
    request.encodeParams();
    request.addParam("terminalId", PreferenceStore.getString("TERMINAL_ID"));
    request.addParam("startTime",
        DateUtils.formatTime(beginTime * 1000, "yyMMddHHmmss"));

    HttpResponse response = HurlStack.performRequest(request);

    // A failed request yields an empty list, which run still passes to insertAll.
    if (!response.isSuccess()) {
      travelRecords = Collections.emptyList();
    } else {

      String body = response.getBody();
      Logger2.warn(TAG, body);
      TrackResponse trackResponse = JsonParser.parseTrackPoints(body);

      // status stays null when the body is not a JSON object
      String code = trackResponse.status == null ? null : trackResponse.status.code;
      // Code 4005 broadcasts ACTION_LOGIN with the token header that was sent, and the points are
      // still converted afterwards.
      if ("4005".equals(code)) {
        Logger2.error(TAG, "token invalid");
        Intent intent = new Intent("ACTION_LOGIN");
        intent.putExtra("token", request.getHeaders().get("token"));
        context.sendBroadcast(intent);
      }
      travelRecords = convertRecords(trackResponse);
    }
    return travelRecords;
  }

  /**
   * onSuccess receives the converted points on the main thread.
   */
  private void notifySuccess(final List<OuterPoint> points) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        listener.onSuccess(points);
      }
    });
  }

  @Override
  public void run() {
    List<TravelRecord> travelRecords = loadCachedRecords();
    if (Tools.isEmpty(travelRecords)) {
      travelRecords = fetchRecordsFromNet();
      // Inserts whatever the server returned, possibly an empty list, before the result is mapped.
      TravelRecordDao.insertAll(travelRecords);
    }

    Logger2.info(TAG, "fetch size -> " + travelRecords.size());
    List<OuterPoint> outerPoints = toOuterPoints(travelRecords);
    if (Tools.isEmpty(outerPoints)) {
      notifyFail("no point this trip");
    } else {
      notifySuccess(outerPoints);
    }
  }
}
