/*
 * Turns server JSON text into response models: a daily driving report with its trips, a paged trip
 * list, the mobile configuration, a track point list and an upload result. Each public parser
 * creates its result first, fills it through opt* reads so missing keys give defaults (0 for ints
 * and longs, NaN for doubles, "" for strings), and returns it even when the text is not valid
 * JSON, leaving unread fields at their initial values. parseResultStatus reads the common "result"
 * block, and parseTrip, with parseTripPoint for each of its points, is shared by the report and
 * page parsers.
 */
package com.pingan.driverway.net;

import com.pingan.driverway.net.model.AbnormalPoint;
import com.pingan.driverway.net.model.ParamResponse;
import com.pingan.driverway.net.model.ResultStatus;
import com.pingan.driverway.net.model.RoadwayData;
import com.pingan.driverway.net.model.RoadwayPageResponse;
import com.pingan.driverway.net.model.TrackResponse;
import com.pingan.driverway.net.model.TripResponse;
import com.pingan.driverway.net.model.UploadResult;
import com.pingan.driverway.utils.Logger2;
import com.pingan.driverway.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json 解析
 *
 */
public class JsonParser {
	/**
	 * 解析每日驾驶报告及其行程列表
	 */
	public static TripResponse parseDrivingReport(String rawString) {
		// If the text fails to parse, the result is returned as constructed, with status and trip
		// not set.
		TripResponse result = new TripResponse();
		try {
			JSONObject json = new JSONObject(rawString);
			// parse ResultStatus
			JSONObject ret = json.optJSONObject("result");
			result.status = parseResultStatus(ret);
			TripResponse.TripData trip = new TripResponse.TripData();
			// Without a "dailyDTO" object, result.trip is never assigned; status is still filled.
			JSONObject dailyJson = json.optJSONObject("dailyDTO");
			if (dailyJson != null) {
				// Missing numeric keys give NaN for the double fields and 0 for time and
				// startTimestamp.
				trip.score = dailyJson.optDouble("drivingScore");
				trip.time = dailyJson.optLong("drivingTime");
				trip.distance = dailyJson.optDouble("mileages");
				trip.speed = dailyJson.optDouble("averageSpeed");
				trip.maxSpeed = dailyJson.optDouble("fuelSpeed");
				trip.startTimestamp = dailyJson.optLong("dailyDate");
				// parse RoadwayData
				List<RoadwayData> roadways = new ArrayList<RoadwayData>();
				JSONArray tripList = dailyJson.optJSONArray("tripList");
				for (int i = 0; i < Tools.size(tripList); i++) {
					// Each element is cast to JSONObject directly; the parsed trip is appended in
					// array order.
					JSONObject tripJson = (JSONObject) tripList.get(i);
					roadways.add(parseTrip(tripJson));
				}
				trip.roadways = roadways;
				result.trip = trip;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * A null block, meaning the response had no "result" object, yields a ResultStatus with its
	 * initial fields; missing keys inside give "".
	 */
	private static ResultStatus parseResultStatus(JSONObject json) {
		ResultStatus status = new ResultStatus();
		if (json != null) {
			status.code = json.optString("resultCode");
			status.message = json.optString("message");

		}
		return status;
	}

	/**
	 * A null object returns an empty RoadwayData, so callers always get one entry per array
	 * element.
	 */
	private static RoadwayData parseTrip(JSONObject json) {
		RoadwayData roadway = new RoadwayData();
		if (json != null) {
			roadway.distance = json.optDouble("mileages");
			// drivingTime is read as int here, while the daily report reads its own drivingTime as
			// long.
			roadway.time = json.optInt("drivingTime");
			roadway.tripValue = json.optInt("tripValue");
			roadway.averageSpeed = json.optDouble("averageSpeed");
			roadway.startLongitude = json.optDouble("startLongitude");
			roadway.startLatitude = json.optDouble("startLatitude");
			roadway.endLongitude = json.optDouble("endLongitude");
			roadway.endLatitude = json.optDouble("endLatitude");
			// beginTime comes from "startTime"; remark and roadwayType come from "tripComment" and
			// "tripType".
			roadway.beginTime = json.optLong("startTime");
			roadway.endTime = json.optLong("endTime");
			roadway.remark = json.optString("tripComment");
			roadway.roadwayType = json.optString("tripType");
			roadway.driverType = json.optString("driverType");
			// parse Abnormals
			List<AbnormalPoint> abnormalPoints = new ArrayList<AbnormalPoint>();
			JSONArray pointArray = json.optJSONArray("points");
			for (int i = 0; i < Tools.size(pointArray); i++) {
				// optJSONObject gives null for an element that is not an object, and
				// parseTripPoint then returns an empty AbnormalPoint, keeping the list the same
				// length as the array.
				JSONObject pointJson = pointArray.optJSONObject(i);
				abnormalPoints.add(parseTripPoint(pointJson));
			}
			roadway.abnormals = abnormalPoints;
		}
		return roadway;
	}

	/**
	 * Page counters default to 0 when absent; this response has no "result" status block to read.
	 */
	public static RoadwayPageResponse parseTripPage(String rawString) {
		RoadwayPageResponse page = new RoadwayPageResponse();
		try {
			JSONObject json = new JSONObject(rawString);
			page.pageNum = json.optInt("pageNum");
			page.pageSize = json.optInt("pageSize");
			page.pageCount = json.optInt("pageCount");
			page.total = json.optInt("totalCount");

			// parse trip monitoredRoadways list
			List<RoadwayData> monitoredRoadways = new ArrayList<RoadwayData>();
			JSONArray result = json.optJSONArray("resultList");
			for (int i = 0; i < Tools.size(result); i++) {
				JSONObject monitoredJson = (JSONObject) result.get(i);
				monitoredRoadways.add(parseTrip(monitoredJson));
			}
			page.roadways = monitoredRoadways;

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return page;
	}

	private static AbnormalPoint parseTripPoint(JSONObject json) {
		AbnormalPoint position = new AbnormalPoint();
		if (json != null) {
			position.latitude = json.optDouble("latitude");
			position.longitude = json.optDouble("longitude");
			position.speed = json.optDouble("speed");
			position.direction = json.optInt("direction");
			position.height = json.optInt("height");
			position.valid = json.optInt("valid");
			position.tripId = json.optInt("tripId");
			position.accuracy = json.optInt("accuracy");
			// The key is lower-case "recordindex", unlike the camel-case keys around it.
			position.recordIndex = json.optInt("recordindex");
			position.satellite = json.optInt("satellite");
			position.callState = json.optInt("callState");
			position.connectedState = json.optInt("connectedState");
			// timestamp is read from "time" with optInt.
			position.timestamp = json.optInt("time");
			position.typeCode = json.optInt("type");
		}
		return position;
	}

	/**
	 * On a parse failure the fields set before it stay filled; config.params is assigned only
	 * after every nested value is read.
	 */
	public static ParamResponse parseConfig(String rawString) {
		ParamResponse config = new ParamResponse();
		try {
			JSONObject json = new JSONObject(rawString);
			JSONObject ret = json.optJSONObject("result");
			config.status = parseResultStatus(ret);
			// token
			config.token = json.optString("token");
			config.terminalId = json.optString("terminalId");

			JSONObject detailJson = json.optJSONObject("mobileParams");
			ParamResponse.ParamConfig params = new ParamResponse.ParamConfig();
			if (detailJson != null) {
				// The mobileParams values arrive as JSON strings and are converted with
				// Integer.valueOf or Float.valueOf.
				params.packageSize = Integer.valueOf(detailJson.optString("package"));
				params.threadNum = Integer.valueOf(detailJson.optString("threadNum"));
				params.stop = Integer.valueOf(detailJson.optString("stop"));
				params.tireDrive = Integer.valueOf(detailJson.optString("tireDrive"));
				params.turnSpeed = Float.valueOf(detailJson.optString("turnSpeed"));
				params.turnAngle = Integer.valueOf(detailJson.optString("turnAngle"));
				// An absent "maxUploadTryTimes" falls back to "10", giving uploadFailNum 10.
				params.uploadFailNum = Integer.valueOf(detailJson.optString("maxUploadTryTimes", "10"));

				JSONObject slowJson = detailJson.optJSONObject("slowDown");
				ParamResponse.SlowDownThresholds slowDown = new ParamResponse.SlowDownThresholds();
				// The threshold keys are the speeds "0", "12.5" and "6.95" written as strings, and
				// each field is named after its key.
				slowDown.slowAt0 = Float.valueOf(slowJson.optString("0"));
				slowDown.slowAt125 = Float.valueOf(slowJson.optString("12.5"));
				slowDown.slowAt695 = Float.valueOf(slowJson.optString("6.95"));
				params.slowDown = slowDown;

				JSONObject speedJson = detailJson.optJSONObject("speedUp");
				ParamResponse.SpeedUpThresholds speedUp = new ParamResponse.SpeedUpThresholds();
				speedUp.speedUpAt0 = Float.valueOf(speedJson.optString("0"));
				speedUp.speedUpAt125 = Float.valueOf(speedJson.optString("12.5"));
				speedUp.speedUpAt695 = Float.valueOf(speedJson.optString("6.95"));
				params.speedUp = speedUp;
				// params is attached only here, so a response without "mobileParams" leaves
				// config.params unset.
				config.params = params;
			}
		} catch (JSONException e) {
			Logger2.error("JsonParser",e.getMessage());
		}
		return config;
	}

	public static TrackResponse parseTrackPoints(String json) {
		TrackResponse result = new TrackResponse();
		try {
			JSONObject obj = new JSONObject(json);
			JSONObject ret = obj.optJSONObject("result");
			result.status = parseResultStatus(ret);
			List<TrackResponse.TrackPoint> points = new ArrayList<TrackResponse.TrackPoint>();
			JSONArray pointArray = obj.optJSONArray("points");
			for (int i = 0; i < Tools.size(pointArray); i++) {
				TrackResponse.TrackPoint point = new TrackResponse.TrackPoint();
				// Each element is cast to JSONObject directly.
				JSONObject pointObj = (JSONObject) pointArray.get(i);
				point.accuracy = pointObj.optInt("accuracy");
				point.callState = pointObj.optInt("callState");
				point.connectedState = pointObj.optInt("connectedState");
				// Server keys map to other names: "direction" to orientation, "height" to
				// altitude, "type" to mapType.
				point.orientation = pointObj.optInt("direction");
				point.altitude = pointObj.optDouble("height");
				point.latitude = pointObj.optDouble("latitude");
				point.longitude = pointObj.optDouble("longitude");
				point.recordIndex = pointObj.optInt("recordindex");
				// Speed is narrowed from double to float.
				point.speed = (float) pointObj.optDouble("speed");
				// recordId and pointTime both take the same "time" value.
				point.recordId = pointObj.optLong("time");
				point.pointTime = pointObj.optLong("time");
				point.valid = pointObj.optInt("valid");
				point.mapType = pointObj.optInt("type");
				points.add(point);
			}
			result.points = points;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	

	/**
	 * The second catch also takes runtime exceptions such as a NumberFormatException from
	 * Integer.valueOf, so info is returned with the fields read before the error.
	 */
	public static UploadResult parseUploadResult(String rawString) {
		UploadResult info = new UploadResult();
		try {
			JSONObject json = new JSONObject(rawString);
			info.resultCode = json.optString("resultCode");
			info.message = json.optString("msg");
			// pkgNum arrives as a string and is converted, while pkgId is read as a number.
			info.pkgNum = Integer.valueOf(json.optString("pkgNum"));
			info.pkgId = json.optInt("pkgId");
			info.tripId = json.optLong("tripId");
			// optBoolean gives false when "isSuccess" is absent.
			info.success = json.optBoolean("isSuccess");

		} catch (JSONException ex) {
			ex.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return  info;
	}



}
