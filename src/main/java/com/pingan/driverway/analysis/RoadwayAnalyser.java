/*
 * Turns raw GPS fixes for the terminal whose id is stored under TERMINAL_ID into TravelRecord
 * rows. It then groups those rows into RoadwayInfo segments and stores each with distance, time,
 * endpoints and abnormal-point rows. parseGpsToTravelRecords has to run first, because
 * analyseRoadway reads only TravelRecords that already exist. analyseRoadway cuts the records that
 * follow the newest stored roadway into typed segments with splitRoadways and joins neighbours
 * with mergeRoadways. For each segment it then either inserts a new roadway or folds it into the
 * last unuploaded one, through addRoadway, which also tags records, refreshes TravelInfo totals
 * and writes AbnormalInfo rows. Segment times are recordIds, which are GPS milliseconds divided by
 * 1000, so gaps such as 5 * 60 are in seconds.
 */
package com.pingan.driverway.analysis;

import com.pingan.driverway.database.AbnormalInfoDao;
import com.pingan.driverway.database.GpsRecordDao;
import com.pingan.driverway.database.RoadwayInfoDao;
import com.pingan.driverway.database.TravelInfoDao;
import com.pingan.driverway.database.TravelRecordDao;
import com.pingan.driverway.database.model.AbnormalInfo;
import com.pingan.driverway.database.model.GpsRecord;
import com.pingan.driverway.database.model.RoadwayInfo;
import com.pingan.driverway.database.model.TravelInfo;
import com.pingan.driverway.database.model.TravelRecord;
import com.pingan.driverway.utils.DateUtils;
import com.pingan.driverway.utils.Logger2;
import com.pingan.driverway.utils.PreferenceStore;
import com.pingan.driverway.utils.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 分析车途基本数据并填充相应的表
 */
public class RoadwayAnalyser {

    /**
     * 1、将TravelRecord进行合并分段，生成RoadwayInfo
     * 2、对RoadwayInfo进行逐个分析，进行合并
     * 3、计算RoadWay的距离、时间、起始位置、结束位置等
     *
     * @param travelId 行程ID
     */
    public static void analyseRoadway(long travelId) {
        Logger2.warn("AnalyseCore", "begin analyseRoadway -> travelId = " + travelId);
        //拿到最近的一条RoadwayInfo
        String deviceId = PreferenceStore.getString("TERMINAL_ID");
        RoadwayInfo lastRoadwayInfo = RoadwayInfoDao.findLatestTrip(deviceId, travelId);
        // With no stored roadway the cut-off passed on is -1. Otherwise it is the end time of the
        // newest stored roadway, so each run resumes where the previous stored roadway stopped.
        long lastAnalyseTime = lastRoadwayInfo == null ? -1L : lastRoadwayInfo.getEndTime();

        //分析最近的一次Roadway 结束之后的所有TravelRecord
        List<TravelRecord> recordWithRoadwayList = TravelRecordDao.listByTravelAfterRecord(deviceId, travelId, lastAnalyseTime);
        Logger2.info("AnalyseCore", "最近的RoadWay结束时间 -> " + lastAnalyseTime + " ;  未分析TravelRecord数 -> " + recordWithRoadwayList.size());
        //recordIntoRoadway
        List<RoadwayInfo> roadwayInfos = splitRoadways(recordWithRoadwayList);
        Logger2.info("AnalyseCore", "after analyse size -> " + Tools.size(roadwayInfos));
        //合并Roadway
        List<RoadwayInfo> newRoadwayInfoList = mergeRoadways(roadwayInfos);
        Logger2.info("AnalyseCore", "after combine size -> " + Tools.size(newRoadwayInfoList));

        // Ends the run when splitting and merging produced no segments, so nothing is saved.
        if (Tools.isEmpty(newRoadwayInfoList)) {
            return;
        }

        RoadwayInfo lastRoadway = null;
        RoadwayInfo currentRoadwayInfo = null;
        // lastAddRoadwayType holds the type of the last roadway actually saved or extended. This
        // can differ from the previous segment in the list, because addRoadway may reject
        // segments.
        int lastAddRoadwayType = 0;
        // The stored roadway counts as a predecessor only if it has not been uploaded and the
        // first new segment starts at most 300 s after it ends, since merges rewrite the last
        // unuploaded roadway. Example: stored end 1000 and new begin 1250 keeps it; new begin 1400
        // drops it and resets lastAddRoadwayType to 0.
        if (lastRoadwayInfo != null) {
            lastAddRoadwayType = lastRoadwayInfo.getType();
            long time = newRoadwayInfoList.get(0).getBeginTime() - lastRoadwayInfo.getEndTime();
            //暂定5分钟之内，如果超过5分钟未上传，就新建
            if (time <= 5 * 60 && lastRoadwayInfo.getIsUpload() != 1) {
                lastRoadway = lastRoadwayInfo;
            } else {
                Logger2.info("AnalyseCore", "current roadway is more than the last unupload roadway for 5 min");
                lastRoadway = null;
                lastAddRoadwayType = 0;
            }
        }

        RoadwayInfo nextRoadwayInfo = null;
        // A segment takes the first branch that matches, in this order: start a new driving
        // roadway, split on a gap over 300 s, extend a drive, bridge a short break between drives,
        // absorb a fast segment after a short gap, split any non-final segment, and handle the
        // last segment. The merging branches pass true, so addRoadway extends the last unuploaded
        // roadway instead of inserting a new one.
        for (int i = 0; i < newRoadwayInfoList.size(); i++) {
            currentRoadwayInfo = newRoadwayInfoList.get(i);
            // From the second segment on, the predecessor is the previous merged segment, whether
            // or not addRoadway accepted it.
            if (i > 0) {
                lastRoadway = newRoadwayInfoList.get(i - 1);
            }
            if (i + 1 < newRoadwayInfoList.size()) {
                nextRoadwayInfo = newRoadwayInfoList.get(i + 1);
            }
            // With no predecessor, a driving segment starts a new roadway; a non-driving one falls
            // through to the later branches.
            if (lastRoadway == null && currentRoadwayInfo.getType() == 2) {
                //首条记录，如果为车途,直接新建车途
                Logger2.info("AnalyseCore", "initRoadWayInfo -> 首段划分");
                if (addRoadway(currentRoadwayInfo, false)) {
                    lastAddRoadwayType = currentRoadwayInfo.getType();
                }
            } else if (lastRoadway != null && (currentRoadwayInfo.getBeginTime() - lastRoadway.getEndTime()) > 5 * 60L) {
                //此段与前段间隔相差大于5分钟时，新建break
                Logger2.warn("AnalyseCore", "initRoadWayInfo -> 此段与前段相差大于5分钟, 划分 : " + currentRoadwayInfo.getType());
                if (addRoadway(currentRoadwayInfo, false)) {
                    lastAddRoadwayType = currentRoadwayInfo.getType();
                }
            } else if (lastRoadway != null && (lastAddRoadwayType == 2)
                    && currentRoadwayInfo.getType() == 2) {
                //前一段是开车，当前也是开车，且间隔小于5分钟时，合并
                Logger2.warn("AnalyseCore", "initRoadWayInfo -> 前一段是开车时，当前也是开车，合并 : " + currentRoadwayInfo.getType());
                if (addRoadway(currentRoadwayInfo, true)) {
                    lastAddRoadwayType = 2;
                }
            } else if (lastRoadway != null && nextRoadwayInfo != null && lastAddRoadwayType == 2 && nextRoadwayInfo.getType() == 2 && nextRoadwayInfo.getBeginTime() - lastRoadway.getEndTime() < 5 * 60) {
                Logger2.warn("AnalyseCore", "initRoadWayInfo -> 前后都是开车, 并且中间少于5分钟，合并 : " + currentRoadwayInfo.getType());
                if (addRoadway(currentRoadwayInfo, true)) {
                    lastAddRoadwayType = 2;
                }
            } else if (lastRoadway != null && lastAddRoadwayType == 2
                    && (currentRoadwayInfo.getBeginTime() - lastRoadway.getEndTime()) < 60 && (TravelMetrics.distanceOf(TravelRecordDao.listByRecordRange(currentRoadwayInfo.getBeginTime(), currentRoadwayInfo.getEndTime())) / (currentRoadwayInfo.getEndTime() - currentRoadwayInfo.getBeginTime())) > 3.0) {
                Logger2.warn("AnalyseCore", "initRoadWayInfo -> 前段是开车, 当前行程平均速度大于3m/s,  而且时间差小于60s, 合并 : " + currentRoadwayInfo.getType());
                if (addRoadway(currentRoadwayInfo, true)) {
                    lastAddRoadwayType = 2;
                }
            } else if (i < newRoadwayInfoList.size() - 1) {//默认只要不是最后一段，就生成roadInfo
                //当前不是最后一段时，划分
                Logger2.info("AnalyseCore", "initRoadWayInfo -> 当前不是最后一段时，划分 " + lastAddRoadwayType + " | " + currentRoadwayInfo.getType() + " | " + nextRoadwayInfo.getType());
                if (addRoadway(currentRoadwayInfo, false)) {
                    lastAddRoadwayType = currentRoadwayInfo.getType();
                }
            } else if (i == newRoadwayInfoList.size() - 1) {
                //最后一段
                if (currentRoadwayInfo.getType() == 2) {
                    //为开车时, 前面为非开车, 划分
                    Logger2.warn("AnalyseCore", "initRoadWayInfo -> 最后一段为开车时, 前面为非开车, 划分 : " + currentRoadwayInfo.getType());
                    if (addRoadway(currentRoadwayInfo, false)) {
                        lastAddRoadwayType = 2;
                    }
                } else if (System.currentTimeMillis() - currentRoadwayInfo.getEndTime() * 1000 > 5 * 60 * 1000) {
                    //最后一段行程为非开车时，与当前时间大于5分钟, 划分
                    Logger2.info("AnalyseCore", "initRoadWayInfo -> 最后一段行程为非开车时，与当前时间大于5分钟，划分 : " + currentRoadwayInfo.getType());
                    if (addRoadway(currentRoadwayInfo, false)) {
                        lastAddRoadwayType = currentRoadwayInfo.getType();
                    }
                }
            }
        }

        Logger2.warn("AnalyseCore", "analyse " + travelId + " over");
    }

    /**
     * 解析GpsRecord,并生成TravelRecord
     */
    public static void parseGpsToTravelRecords() {
        // lastRecordType and preTime carry the previous fix's classification and time into the
        // next classify call, so the fixes must be processed in list order.
        int lastRecordType = 0;//上一个点的类型
        long preTime = 0;//上一个点的时间

        String deviceId = PreferenceStore.getString("TERMINAL_ID");
        TravelRecord latestRecord = TravelRecordDao.findLatestByTerminal(deviceId);
        List<GpsRecord> gpsRecords;

        // Without any TravelRecord, every GPS fix of the terminal is converted; otherwise only the
        // fixes that findSince returns for the latest record's time.
        if (latestRecord == null) {
            gpsRecords = GpsRecordDao.findByTerminal(deviceId);
        } else {
            Logger2.info("AnalyseCore", "parseGpsToTravelRecord: 最近的TravelRecord -> " + latestRecord.getRecordId());
            gpsRecords = GpsRecordDao.findSince(deviceId, latestRecord.getTime());
        }

        Logger2.info("AnalyseCore", "parseGpsToTravelRecord: 未转化的GpsRecord数 -> " + Tools.size(gpsRecords));

        for (int i = 0; i < gpsRecords.size(); i++) {
            GpsRecord gpsRecord = gpsRecords.get(i);
            // Recent valid records of the fix's own travel are the context for the bad-point
            // check, the classification and the coordinate correction.
            List<TravelRecord> latestTravelRecords = TravelRecordDao.listRecentValid(deviceId, gpsRecord.getTravelId());
            //过滤坏点
            int isValid = GpsRecordValidator.check(latestTravelRecords, gpsRecord) != 0 ? 0 : 1;
            //判断记录类型和地图点类型
            int[] recordTypeResult = RecordTypeClassifier.classify(gpsRecord, latestTravelRecords, lastRecordType, preTime, false);
            lastRecordType = recordTypeResult[0];
            // preTime is updated only after classify, so the call for this fix still sees the
            // previous fix's time.
            preTime = gpsRecords.get(i).getTime();
            Logger2.verbose("AnalyseCore", "parseGpsToTravelRecord: recordType -> " + MapTypeConverter.recordTypeName(recordTypeResult[0]) + " | mapPointType -> " + MapTypeConverter.mapTypeName(recordTypeResult[1]));

            //纠偏
            double correctLatitude = RecordTypeClassifier.correctLatitude(latestTravelRecords, recordTypeResult[0], gpsRecord.getLatitude(), gpsRecord.getTime());
            double correctLongitude = RecordTypeClassifier.correctLongitude(latestTravelRecords, recordTypeResult[0], gpsRecord.getLongitude(), gpsRecord.getTime());
            //生成TravelRecord
            long travelId = DateUtils.toDateInt(gpsRecord.getTime());
            TravelInfo travelInfo = new TravelInfo();
            travelInfo.setTravelId(travelId);
            travelInfo.setDistance(0.0);
            travelInfo.setTime(0L);
            travelInfo.setTerminalId(deviceId);
            TravelInfoDao.insertIfAbsent(travelInfo);

            TravelRecord record = new TravelRecord();
            record.setTravelId(travelId);
            record.setAltitude(gpsRecord.getAltitude());
            record.setAccuracy(gpsRecord.getAccuracy());
            record.setLatitude(correctLatitude);
            record.setLongitude(correctLongitude);
            record.setOrientation(gpsRecord.getBearing().intValue());
            record.setSpeed(gpsRecord.getSpeed());
            // recordId is the fix time in whole seconds, e.g. 12,345,678 ms becomes 12,345;
            // roadway begin and end times are these ids.
            record.setRecordId(gpsRecord.getTime() / 1000);
            record.setValid(isValid);
            record.setMapType(recordTypeResult[1]);
            record.setRecordType(recordTypeResult[0]);
            travelInfo.setTerminalType(0);
            record.setTime(gpsRecord.getTime());
            record.setBatteryLevel(gpsRecord.getBatteryLevel());
            record.setRoadwayId(0L);
            record.setTerminalId(deviceId);
            record.setCallState(gpsRecord.getCallState());

            // Invalid fixes are stored as classified, without speed correction or phone-state
            // marks.
            if (isValid == 0) {
                TravelRecordDao.insert(record);
            } else {
                // Map types of 6 and above get their speed corrected against this travel's driving
                // (type 2) records. They also get a speed-level map type when the level is nonzero
                // and shouldMarkSpeed agrees.
                if (recordTypeResult[1] >= 6) {
                    List<TravelRecord> recentDrivingRecords = TravelRecordDao.listByTravelAndType(deviceId, travelId, 2);
                    //纠偏速度
                    record.setSpeed(RecordTypeClassifier.correctSpeed(recentDrivingRecords, record));
                    int speedLevel = RecordTypeClassifier.getSpeedLevel(record, recentDrivingRecords);
                    if (speedLevel != 0 && RecordTypeClassifier.shouldMarkSpeed(record, speedLevel)) {
                        record.setMapType(MapTypeConverter.fromSpeedLevel(speedLevel));
                    }
                    // Phone state is checked last, so it overrides any speed-level type, and a
                    // call outranks an SMS. The resulting types are 12 for making a call, 13 for
                    // taking one, 14 for sending an SMS and 15 for reading one, all inside the 7
                    // to 22 range that persistAbnormal scans.
                    if (gpsRecord.getCallState() == 1) {
                        record.setMapType(12);
                        Logger2.warn("AnalyseCore", "异常点, 打电话 -> " + record.getRecordId());
                    } else if (gpsRecord.getCallState() == 2) {
                        record.setMapType(13);
                        Logger2.warn("AnalyseCore", "异常点, 接电话 -> " + record.getRecordId());
                    } else if (gpsRecord.getSmsState() == 1) {
                        Logger2.warn("AnalyseCore", "异常点, 发短信 -> " + record.getRecordId());
                        record.setMapType(14);
                    } else if (gpsRecord.getSmsState() == 2) {
                        Logger2.warn("AnalyseCore", "异常点, 读短信 -> " + record.getRecordId());
                        record.setMapType(15);
                    }
                }
                TravelRecordDao.insert(record);
                Logger2.verbose("AnalyseCore", "parseGpsToTravelRecord: TravelRecord add succeed -> " + record.getRecordId());
            }
        }
    }


    /**
     * 将TravelRecord切成一段段的Roadway
     *
     * @param recordWithRoadwayList TravelRecord列表
     */
    private static List<RoadwayInfo> splitRoadways(List<TravelRecord> recordWithRoadwayList) {
        List<RoadwayInfo> result;
        // Empty input gives an empty list.
        if (Tools.isEmpty(recordWithRoadwayList)) {
            result = Collections.emptyList();
        } else {
            String deviceId = PreferenceStore.getString("TERMINAL_ID");
            result = new ArrayList<>();
            // lastTravelRecord is the first record of the segment being built.
            TravelRecord lastTravelRecord = recordWithRoadwayList.get(0);
            Logger2.info("AnalyseCore", "lineRecordIntoRoad: 分析起点 -> " + lastTravelRecord.getRecordId());
            //持续速度时长
            int durations = 0;
            //出现开车点的个数
            int speeds = 0;
            for (int i = 1; i < Tools.size(recordWithRoadwayList); i++) {
                TravelRecord travelRecord = recordWithRoadwayList.get(i);
                TravelRecord prevRecord = recordWithRoadwayList.get(i - 1);
                durations++;

                if (travelRecord.getRecordType() == 2) {
                    speeds++;
                }

                // A cut needs a type change plus either more than 10 steps since the last cut or a
                // previous record of type 3. Twelve type 1 records followed by a type 2 cut at
                // step 12; types 3, 3, 1 cut at step 2 because the previous type is 3. Shorter
                // runs of other types are absorbed into the current segment.
                if (!travelRecord.getRecordType().equals(prevRecord.getRecordType()) && (durations > 10 || 3 == prevRecord.getRecordType())) {
                    RoadwayInfo roadwayInfo = new RoadwayInfo();
                    roadwayInfo.setBeginTime(lastTravelRecord.getRecordId());
                    // The segment ends at the record before the change and takes that record's
                    // type; the record that changed starts the next segment.
                    roadwayInfo.setEndTime(prevRecord.getRecordId());
                    roadwayInfo.setType(prevRecord.getRecordType());
                    roadwayInfo.setTravelId(lastTravelRecord.getTravelId());
                    roadwayInfo.setTerminalId(deviceId);
                    lastTravelRecord = travelRecord;
                    result.add(roadwayInfo);
                    durations = 0;
                    speeds = 0;
                }
            }
            // The tail from the last cut to the final record becomes one more segment only if its
            // final id is later than its first. A single-record list therefore yields no segment
            // at all.
            if (lastTravelRecord != null) {
                TravelRecord travelRecord = recordWithRoadwayList.get(recordWithRoadwayList.size() - 1);
                if (lastTravelRecord.getRecordId() < travelRecord.getRecordId()) {
                    float rate = speeds * 1.0f / durations;
                    Logger2.info("AnalyseCore", "lineRecordIntoRoad: 最后一段, 开车点比例" + rate);
                    Logger2.info("AnalyseCore", "lineRecordIntoRoad: 分析终点 -> " + travelRecord.getRecordId());
                    RoadwayInfo roadwayInfo = new RoadwayInfo();
                    roadwayInfo.setBeginTime(lastTravelRecord.getRecordId());
                    roadwayInfo.setEndTime(travelRecord.getRecordId());
                    // The tail's type comes from the share of driving records, not from the last
                    // record, and is only ever 1 or 2. Example: 5 driving in 20 steps gives 0.25
                    // and type 2, while 4 in 20 gives 0.2 and type 1.
                    roadwayInfo.setType(rate > 0.2 ? 2 : 1);
                    roadwayInfo.setTravelId(lastTravelRecord.getTravelId());
                    roadwayInfo.setTerminalId(deviceId);
                    result.add(roadwayInfo);
                }
            }
        }
        return result;
    }

    /**
     * 依次判断列表中的RoadwayInfo的合并情况
     *
     * @param roadwayInfos RoadInfo列表
     * @return 合并后的RoadWayInfo列表
     */
    private static List<RoadwayInfo> mergeRoadways(List<RoadwayInfo> roadwayInfos) {
        List<RoadwayInfo> result;
        // Empty input returns null rather than an empty list.
        if (Tools.isEmpty(roadwayInfos)) {
            result = null;
        } else {
            result = new ArrayList<>();
            RoadwayInfo lastRoadwayInfo;
            RoadwayInfo nextRoadwayInfo = null;
            for (int i = 0; i < roadwayInfos.size(); i++) {
                RoadwayInfo currentRoadwayInfo = roadwayInfos.get(i);
                // The first segment is kept as is and becomes the base for later merges.
                if (i == 0) {
                    result.add(currentRoadwayInfo);
                    continue;
                }
                // The comparison base is the last kept segment, which may already have absorbed
                // earlier ones, not the previous input element.
                lastRoadwayInfo = result.get(result.size() - 1);
                if (i < roadwayInfos.size() - 1) {
                    nextRoadwayInfo = roadwayInfos.get(i + 1);
                }
                // Same-type neighbours join when the gap is at most 300 s. Time is recomputed
                // inclusively as end minus begin plus one, e.g. 100 to 159 gives 60.
                if (lastRoadwayInfo.getType() == currentRoadwayInfo.getType()) {
                    if (currentRoadwayInfo.getBeginTime() - lastRoadwayInfo.getEndTime() <= 5 * 60L) {
                        lastRoadwayInfo.setEndTime(currentRoadwayInfo.getEndTime());
                        lastRoadwayInfo.setTerminalType(currentRoadwayInfo.getTerminalType());
                        Logger2.warn("AnalyseCore", "mergeRoadWay: 与上一个类型相同时，并且相差少于5分钟时，则合并");
                        lastRoadwayInfo.setTime(lastRoadwayInfo.getEndTime() - lastRoadwayInfo.getBeginTime() + 1);
                    } else {
                        result.add(currentRoadwayInfo);
                    }
                } else {
                    // Two different non-driving types also join within 300 s, and the earlier
                    // segment keeps its type.
                    if (lastRoadwayInfo.getType() != 2
                            && currentRoadwayInfo.getType() != 2
                            && (currentRoadwayInfo.getBeginTime() - lastRoadwayInfo.getEndTime() <= 5 * 60L)) {
                        lastRoadwayInfo.setTerminalType(currentRoadwayInfo.getTerminalType());
                        Logger2.warn("AnalyseCore", "mergeRoadWay: 当前段与上一段都非开车，并且相差少于5分钟，则归并上一段");
                        lastRoadwayInfo.setEndTime(currentRoadwayInfo.getEndTime());
                        lastRoadwayInfo.setTime(lastRoadwayInfo.getEndTime() - lastRoadwayInfo.getBeginTime() + 1);
                    } else {
                        result.add(currentRoadwayInfo);
                    }

                    // These checks run after the append-or-merge step above and still compare
                    // against the same base. They can therefore take back a segment that was just
                    // appended, removing it from result and stretching the base over it.
                    if (currentRoadwayInfo.getEndTime() - currentRoadwayInfo.getBeginTime() == 0L
                            && currentRoadwayInfo.getBeginTime() - lastRoadwayInfo.getEndTime() <= 10) {
                        lastRoadwayInfo.setEndTime(currentRoadwayInfo.getEndTime());
                        lastRoadwayInfo.setTerminalType(currentRoadwayInfo.getTerminalType());
                        Logger2.warn("AnalyseCore", "mergeRoadWay: 合并时间为0的路程&&时间差小于10s的");
                        lastRoadwayInfo.setTime(lastRoadwayInfo.getEndTime() - lastRoadwayInfo.getBeginTime() + 1);
                        result.remove(currentRoadwayInfo);
                    } else if (nextRoadwayInfo != null && lastRoadwayInfo.getType() == 2
                            && nextRoadwayInfo.getType() == 2
                            && nextRoadwayInfo.getBeginTime() - lastRoadwayInfo.getEndTime() < 5 * 60) {
                        lastRoadwayInfo.setEndTime(currentRoadwayInfo.getEndTime());
                        lastRoadwayInfo.setTerminalType(currentRoadwayInfo.getTerminalType());
                        Logger2.warn("AnalyseCore", "mergeRoadWay: 前后都是开车, 并且中间少于5分钟的，则合并");
                        lastRoadwayInfo.setTime(lastRoadwayInfo.getEndTime() - lastRoadwayInfo.getBeginTime() + 1);
                        result.remove(currentRoadwayInfo);
                    } else {
                        // A segment that starts under 60 s after a driving base and covers more
                        // than 3.0 distance per second is absorbed as continued driving.
                        if (lastRoadwayInfo.getType() == 2
                                && (currentRoadwayInfo.getBeginTime() - lastRoadwayInfo.getEndTime()) < 60
                                && (TravelMetrics.distanceOf(TravelRecordDao.listByRecordRange(currentRoadwayInfo.getBeginTime(), currentRoadwayInfo.getEndTime())) / (currentRoadwayInfo.getEndTime() - currentRoadwayInfo.getBeginTime())) > 3.0) {
                            lastRoadwayInfo.setTerminalType(currentRoadwayInfo.getTerminalType());
                            Logger2.warn("AnalyseCore", "mergeRoadWay: 前段是开车, 当前行程平均速度大于3m/s,  而且时间差小于60s, 则合并");
                            lastRoadwayInfo.setEndTime(currentRoadwayInfo.getEndTime());
                            lastRoadwayInfo.setTime(lastRoadwayInfo.getEndTime() - lastRoadwayInfo.getBeginTime() + 1);
                            result.remove(currentRoadwayInfo);
                        }
                    }
                }
            }
        }
        return result;
    }


    /**
     * 将RoadwayInfo的距离、时间、起止位置等属性，完善并保存
     */
    private static boolean addRoadway(RoadwayInfo roadwayInfo, boolean isUpdate) {
        // Distance comes from the TravelRecords whose ids fall in the segment's range. Time is the
        // segment's length in seconds, not counted inclusively as the merges do.
        double distance = TravelMetrics.distanceOf(TravelRecordDao.listByRecordRange(roadwayInfo.getBeginTime(), roadwayInfo.getEndTime()));
        int time = (int) (roadwayInfo.getEndTime() - roadwayInfo.getBeginTime());

        // Driving segments are rejected when distance per second is below 2, e.g. 600 over 400 s
        // gives 1.5. New driving segments are also rejected under 300 in distance; extensions skip
        // that check, so short pieces can still join a drive.
        if (roadwayInfo.getType() == 2 && distance / time < 2) {
            Logger2.error("AnalyseCore", "addRoadWayInfo: 平均速度小于2m/s的车途, abandon -> " + distance / time);
            //当平均速度小于2m/s的车途时，不添加
            return false;
        } else if (roadwayInfo.getType() == 2 && !isUpdate && distance < 300) {
            Logger2.error("AnalyseCore", "addRoadWayInfo: 距离小于300m的车途, abandon -> " + distance);
            //当距离小于300m的车途时，不添加
            return false;
        }

        // Order matters. Saving may swap in the stored roadway being extended, so the later steps
        // use its id and range. markAbnormalDriving runs before persistAbnormal so that the type
        // 17 points it writes are found by the 7 to 22 scan.
        roadwayInfo = buildRoadway(roadwayInfo, distance, time);
        roadwayInfo = saveRoadway(roadwayInfo, isUpdate);
        markAbnormalDriving(roadwayInfo);
        updateTravelInfo(roadwayInfo);
        persistAbnormal(roadwayInfo);
        // True is returned even when saveRoadway gives null; each later step skips a null roadway.
        Logger2.info("AnalyseCore", "addRoadWayInfo " + isUpdate + "-> distance : " + distance + " | time : " + time + " | roadwayId : " + (roadwayInfo == null ? 0L : roadwayInfo.getRoadwayId()));
        return true;
    }

    /**
     * Fills a segment with default flags, the given distance and time, and a roadway id taken from
     * the current millisecond clock. terminalType is reset to 0 here, overriding whatever merging
     * copied onto the segment.
     */
    private static RoadwayInfo buildRoadway(RoadwayInfo info, double distance, long time) {
        String deviceId = PreferenceStore.getString("TERMINAL_ID");
        info.setRoadwayId(System.currentTimeMillis());
        info.setIsUpload(0);
        info.setValid(1);
        info.setIsDownload(0);
        info.setSource(1);
        info.setDistance(distance);
        //是否可见
        info.setVisible(1);
        info.setDriverType(0);
        info.setTerminalType(0);
        info.setTime(time);
        info.setTerminalId(deviceId);
        info.setTimeTag(System.currentTimeMillis());
        return info;
    }

    /**
     * In update mode the passed segment only supplies its end time, distance and time tag. The
     * last unuploaded roadway of the travel is extended to the new end, its distance grows by the
     * segment's, its time is recomputed inclusively, and that stored roadway is returned. A new
     * segment with zero distance and zero time is dropped by returning null; any other is inserted
     * once its endpoints are filled.
     */
    private static RoadwayInfo saveRoadway(RoadwayInfo info, boolean isUpdate) {
        String deviceId = PreferenceStore.getString("TERMINAL_ID");
        if (isUpdate) {
            RoadwayInfo lastUnuploadRoadwayInfo = RoadwayInfoDao.findLastUnuploaded(deviceId, info.getTravelId());
            lastUnuploadRoadwayInfo.setEndTime(info.getEndTime());
            lastUnuploadRoadwayInfo.setDistance(info.getDistance() + lastUnuploadRoadwayInfo.getDistance());
            lastUnuploadRoadwayInfo.setTime(lastUnuploadRoadwayInfo.getEndTime() - lastUnuploadRoadwayInfo.getBeginTime() + 1);
            lastUnuploadRoadwayInfo.setTimeTag(info.getTimeTag());
            updateRoadwayLocation(lastUnuploadRoadwayInfo);
            RoadwayInfoDao.update(lastUnuploadRoadwayInfo);
            info = lastUnuploadRoadwayInfo;
        } else if (info.getDistance() == 0 && info.getTime() == 0) {
            info = null;
        } else {
            updateRoadwayLocation(info);
            RoadwayInfoDao.insert(info);
        }
        return info;
    }

    /**
     * Start and end coordinates come from the TravelRecords whose ids equal the roadway's begin
     * and end times, which works because those times are record ids.
     */
    private static void updateRoadwayLocation(RoadwayInfo roadwayInfo) {
        if (roadwayInfo != null) {
            TravelRecord beginTravelRecord = TravelRecordDao.findByRecordId(roadwayInfo.getBeginTime());
            TravelRecord endTravelRecord = TravelRecordDao.findByRecordId(roadwayInfo.getEndTime());
            roadwayInfo.setStartLongitude(beginTravelRecord.getLongitude());
            roadwayInfo.setStartLatitude(beginTravelRecord.getLatitude());
            roadwayInfo.setEndLongitude(endTravelRecord.getLongitude());
            roadwayInfo.setEndLatitude(endTravelRecord.getLatitude());
            RoadwayInfoDao.update(roadwayInfo);
        }
    }

    /**
     * Only driving roadways change the travel totals. TravelInfo distance and time are recomputed
     * from all valid visible roadways of the travel rather than incremented, so extending an
     * existing roadway does not count it twice.
     */
    private static void updateTravelInfo(RoadwayInfo roadwayInfo) {
        if (roadwayInfo != null && roadwayInfo.getType() == 2) {
            String deviceId = PreferenceStore.getString("TERMINAL_ID");
            if (roadwayInfo.getType() == 2) {
                List<RoadwayInfo> roadwayInfos = RoadwayInfoDao.findValidVisible(deviceId, roadwayInfo.getTravelId());
                TravelInfo travelInfo = TravelInfoDao.findByTerminalAndTravel(deviceId, roadwayInfo.getTravelId());
                if (!Tools.isEmpty(roadwayInfos) && travelInfo != null) {
                    travelInfo.setDistance(TravelMetrics.totalDistance(roadwayInfos));
                    travelInfo.setTime(TravelMetrics.totalTime(roadwayInfos));
                }
                TravelInfoDao.update(travelInfo);
            }
        }
    }

    private static void persistAbnormal(RoadwayInfo roadwayInfo) {
        // Only driving roadways get abnormal rows.
        if (roadwayInfo != null && roadwayInfo.getType() == 2) {
            String deviceId = PreferenceStore.getString("TERMINAL_ID");
            // Each map type from 7 to 22 inclusive (16 values) is queried over the roadway's
            // record range, and every hit becomes an AbnormalInfo with a converted type. After a
            // merge the whole extended range is scanned again, so earlier points come up again;
            // they go through saveIfAbsent rather than a plain insert.
            for (int i = 7; i <= 22; i++) {
                List<TravelRecord> recordWithRoadwayList = TravelRecordDao.listByRecordRangeAndMapType(roadwayInfo.getBeginTime(), roadwayInfo.getEndTime(), i);
                for (TravelRecord record : recordWithRoadwayList) {
                    AbnormalInfo abnormalInfo = new AbnormalInfo();
                    abnormalInfo.setType(MapTypeConverter.toAbnormalType(i));
                    abnormalInfo.setTravelId(roadwayInfo.getTravelId());
                    abnormalInfo.setRoadwayId(roadwayInfo.getRoadwayId());
                    abnormalInfo.setRecordId(record.getRecordId());
                    abnormalInfo.setLongitude(record.getLongitude());
                    abnormalInfo.setLatitude(record.getLatitude());
                    abnormalInfo.setTime(record.getTime());
                    abnormalInfo.setTerminalId(deviceId);
                    Logger2.warn("AnalyseCore", "persistAbnormal: abnormal type -> " + abnormalInfo.getType());
                    AbnormalInfoDao.saveIfAbsent(abnormalInfo);
                }
            }
        }
    }


    /**
     * 尝试标记异常驾驶状态（超时驾驶：默认超过3小时）
     * 每段Roadway最多标记一个mapType == 17的点
     *
     * @param roadwayInfo 新添加Roadway
     */
    private static void markAbnormalDriving(RoadwayInfo roadwayInfo) {
        if (roadwayInfo != null) {
            // The limit is in seconds and defaults to 10800 (three hours); it is compared with
            // record ids, which are also seconds.
            int tiredDriveLimit = PreferenceStore.getInt("PARAM_TIRE_DRIVE", 3 * 60 * 60);
            List<TravelRecord> recordWithRoadwayList = TravelRecordDao.listByRecordRange(roadwayInfo.getBeginTime(), roadwayInfo.getEndTime());
            boolean longDrivePointPresent = false;
            // Every record in the range, for any roadway type, gets its position in the list and
            // the roadway id and is written back, so this step also ties records to their roadway.
            for (int i = 0; i < recordWithRoadwayList.size(); i++) {
                TravelRecord record = recordWithRoadwayList.get(i);
                record.setRecordIndex(i);
                record.setRoadwayId(roadwayInfo.getRoadwayId());
                if (record.getMapType() == 17) longDrivePointPresent = true;
                //标记超时驾驶的行程
                if (record.getRecordId() - roadwayInfo.getBeginTime() > tiredDriveLimit && !longDrivePointPresent) {
                    record.setMapType(17);
                    Logger2.warn("AnalyseCore", "异常点, 异常驾驶 -> " + record.getRecordId());
                    longDrivePointPresent = true;
                }
                TravelRecordDao.update(record);
            }
        }
    }
}
