/*
 * Runs one upload attempt for one package of a roadway. run reads a page of TravelRecord rows
 * inside the roadway's begin/end time window, using packageSize records per page and offset
 * packageSize × packageIndex. It joins them into comma-separated header, gps and, for package 0
 * only, tripInfo parameters, and posts a signed request. The server's result code then decides
 * what happens: the package is marked in the shared uploadedFlags; a fresh instance with
 * retryCount + 1 is queued on the executor; or a login broadcast is sent. When every flag is true,
 * the roadway is marked uploaded and saved through RoadwayInfoDao.
 */
package com.pingan.driverway.sync;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import com.pingan.driverway.config.ApiUrls;
import com.pingan.driverway.database.RoadwayInfoDao;
import com.pingan.driverway.database.TravelRecordDao;
import com.pingan.driverway.database.model.RoadwayInfo;
import com.pingan.driverway.database.model.TravelRecord;
import com.pingan.driverway.net.HttpResponse;
import com.pingan.driverway.net.HurlStack;
import com.pingan.driverway.net.JsonParser;
import com.pingan.driverway.net.SignedRequest;
import com.pingan.driverway.net.model.UploadResult;
import com.pingan.driverway.utils.DateUtils;
import com.pingan.driverway.utils.Logger;
import com.pingan.driverway.utils.PreferenceStore;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * 上传数据包任务
 *
 */
public class UploadPackageThread extends Thread {
    /**
     * Used only to send the login broadcast on result code 4005.
     */
    private Context context;

    /**
     * Retries are not loops. Each one is a new instance submitted here.
     */
    private ExecutorService executor;

    /**
     * Shared by all package tasks of one roadway and keyed by package index. markPackageUploaded
     * writes it and allPackagesUploaded reads it.
     */
    private SparseArray<Boolean> uploadedFlags;

    /**
     * Supplies the time window, the ids and the trip fields. It is persisted once all packages
     * succeed.
     */
    private RoadwayInfo roadwayInfo;

    /** 分包总数 */
    private int packageCount;
    /** 当前包的索引（从0开始） */
    private int packageIndex;
    /** 是否对数据进行gzip压缩 */
    private boolean gzipEnabled;
    /** 重试次数 */
    private int retryCount;

    /**
     * Only stores its arguments; all work happens in run.
     */
    public UploadPackageThread(Context context,
                               ExecutorService executor,
                               SparseArray<Boolean> uploadedFlags,
                               RoadwayInfo roadwayInfo,
                               int packageCount,
                               int packageIndex,
                               boolean gzipEnabled,
                               int retryCount) {
        this.context = context;
        this.executor = executor;
        this.uploadedFlags = uploadedFlags;
        this.roadwayInfo = roadwayInfo;
        this.packageCount = packageCount;
        this.packageIndex = packageIndex;
        this.gzipEnabled = gzipEnabled;
        this.retryCount = retryCount;
    }

    /**
     * 以字符串顺序连接GPS信息
     */
    private String concatGpsParam(List<TravelRecord> recordList) {
        // Each record becomes 14 comma-separated fields and ends with ';', the last one included.
        // An empty list gives an empty string. A null record index or call state is written as 0,
        // and other null values append as the text null.
        StringBuilder sb = new StringBuilder();
        for (TravelRecord record : recordList) {
            sb.append(record.getRecordId()).append(",") // 记录id
                    .append(roadwayInfo.getRoadwayId()).append(",") // 路程id
                    .append(record.getLongitude()).append(",") // 经度
                    .append(record.getLatitude()).append(",") // 纬度
                    .append(record.getAccuracy()).append(",") // 精度
                    .append(record.getOrientation()).append(",") // 方向
                    .append(record.getSpeed()).append(",") // 速度
                    .append(record.getMapType()).append(",") // 地图类型
                    .append(record.getRecordIndex() == null ? 0 : record.getRecordIndex()).append(",") // 记录序号
                    .append(record.getAccuracy()).append(",") // 距离精度
                    .append(record.getValid()).append(",") // 是否有效点
                    .append(record.getCallState() == null ? 0 : record.getCallState()).append(",") // 通话状态
                    .append(0).append(",") // 离散值，固定为0
                    .append(0).append(";"); // 设备类型，固定为0
        }
        Logger.verbose("UploadPackageThread", "concatGpsParam -> " + sb.toString());
        return sb.toString();
    }

    /**
     * 标记当前包已上传成功
     */
    private void markPackageUploaded() {
        // Marks only this package's index. The roadway row is touched only when this call
        // completes the set.
        uploadedFlags.put(packageIndex, true);
        // 更新路程的上传成功标记
        if (allPackagesUploaded()) {
            // is_upload 1 removes the roadway from findNotUploaded and findLastUnuploaded.
            roadwayInfo.setIsUpload(1);
            roadwayInfo.setUploadTime(DateUtils.formatNow("yyyy-MM-dd:HH-mm-ss"));
            RoadwayInfoDao.update(roadwayInfo);
        }
    }

    /**
     * 返回全部数据包是否上传成功
     */
    private boolean allPackagesUploaded() {
        // Reads by key from 0 to size()-1, so it expects one entry per package index starting at
        // 0. The first false entry ends the check.
        for (int i = 0; i < uploadedFlags.size(); ++i) {
            if (!uploadedFlags.get(i)) {
                return false;
            }
        }
        Logger.warn("UploadPackageThread", "all package have been uploaded");
        return true;
    }

    /**
     * 连接包头信息
     */
    private String concatHeaderParam() {
        // For example, packageIndex 0 of 3 gives
        // 1,<terminalId>,<roadwayId>,1,3,1.0,android,0,<terminalType>. Null preference values
        // append as the text null.
        StringBuilder sb = new StringBuilder();
        // 终端标识
        String terminalId = PreferenceStore.getString("TERMINAL_ID");
        // 终端类型
        String terminalType = PreferenceStore.getString("TERMINAL_TYPE");
        // 包类型，固定为1
        sb.append("1").append(",")
                // 终端标识id
                .append(terminalId).append(",")
                // 路程标识
                .append(roadwayInfo.getRoadwayId()).append(",")
                // 序号（包索引从0开始，此处加1）
                .append(packageIndex + 1).append(",")
                // 总包数
                .append(packageCount).append(",")
                // 版本号，固定为1.0
                .append("1.0").append(",")
                // 数据采集设备，固定为android
                .append("android").append(",")
                // 数据类型，固定为0
                .append("0").append(",")
                // 终端类型
                .append(terminalType);
        Logger.verbose("UploadPackageThread", "concatHeaderParam -> " + sb.toString());
        return sb.toString();
    }

    /**
     * 以字符串顺序连接路程信息
     */
    private String concatTripInfoParam() {
        // Eight comma-separated fields with no terminator. A null isSecret or visible is sent as
        // 0.
        StringBuilder sb = new StringBuilder();
        sb.append(roadwayInfo.getRoadwayId()).append(",") // 路程id
                .append(roadwayInfo.getDistance()).append(",") // 行驶距离
                .append(roadwayInfo.getBeginTime()).append(",") // 开始时间
                .append(roadwayInfo.getEndTime()).append(",") // 结束时间
                .append(roadwayInfo.getTime()).append(",") // 行驶时间
                .append(roadwayInfo.getType()).append(",") // 路段形态
                .append(roadwayInfo.getIsSecret() == null ? 0 : roadwayInfo.getIsSecret()).append(",") // 是否保密
                .append(roadwayInfo.getVisible() == null ? 0 : roadwayInfo.getVisible()); // 是否可见
        Logger.verbose("UploadPackageThread", "concatTripInfoParam -> " + sb.toString());
        return sb.toString();
    }

    @Override
    public void run() {
        // 最大重试5次，超过就算失败
        if (retryCount >= 5) {
            Logger.error("UploadPackageThread", "current package has uploaded too man times -> roadwayId : "
                    + roadwayInfo.getRoadwayId() + " | packageId : " + packageIndex);
            return;
        }

        String terminalId = PreferenceStore.getString("TERMINAL_ID");
        // Records per package. It sets both the page size and the offset below.
        int packageSize = PreferenceStore.getIntOrZero("PARAM_PACKAGE_SIZE");
        SignedRequest request = new SignedRequest(ApiUrls.UPLOAD_URL);
        request.setMethod(1);
        request.addSignedParams();
        request.addHeader("commandId", "1");
        request.addHeader("terminalId", PreferenceStore.getString("TERMINAL_ID"));
        request.encodeParams();
        request.setGzipEnabled(gzipEnabled);

        // For example, packageSize 100 and packageIndex 2 read up to 100 records starting at
        // offset 200 within the roadway's time window.
        List<TravelRecord> recordList = TravelRecordDao.listPage(
                roadwayInfo.getBeginTime(),
                roadwayInfo.getEndTime(),
                terminalId, packageSize, packageSize * packageIndex);
        Logger.info("UploadPackageThread", "package 's record, size -> " + recordList.size());

        request.addParam("header", concatHeaderParam());
        request.addParam("gps", concatGpsParam(recordList));
        // 第一个包附带路程信息
        if (packageIndex == 0) {
            request.addParam("tripInfo", concatTripInfoParam());
        }

        // Blocks this thread until the response arrives.
        HttpResponse httpResponse = HurlStack.performRequest(request);
        // A result code not handled below leaves the package unmarked and does not requeue it.
        if (httpResponse.isSuccess()) {
            String strResp = httpResponse.getBody();
            Logger.warn("UploadPackageThread", strResp);
            // The result code selects the branch below. Codes 00 and 03 count as success, 04 and
            // 01 requeue, and 4005 asks for a new login.
            UploadResult uploadResult = JsonParser.parseUploadResult(strResp);
            // 上传成功，标记包已上传，如果所有包全部上传成功，则修改路程状态
            if ("00".equals(uploadResult.resultCode)) {
                Logger.warn("UploadPackageThread", "current package upload success");
                markPackageUploaded();
            }
            // zip包解析异常，关闭压缩后重新提交该包
            else if ("04".equals(uploadResult.resultCode)) {
                Logger.error("UploadPackageThread", "current package unzip fail");
                // Resends the same package with gzip off. The attempt still counts toward the
                // five-attempt limit.
                UploadPackageThread uploadPackageTask = new UploadPackageThread(context,
                        executor,
                        uploadedFlags,
                        roadwayInfo,
                        packageCount,
                        packageIndex, false, retryCount + 1);
                executor.execute(uploadPackageTask);
            }
            // 需要重传该包
            else if ("01".equals(uploadResult.resultCode)) {
                Logger.error("UploadPackageThread", "current package need retry");
                // Resends the same package with the current gzip setting and an incremented retry
                // count.
                UploadPackageThread uploadPackageTask = new UploadPackageThread(context,
                        executor,
                        uploadedFlags,
                        roadwayInfo,
                        packageCount,
                        packageIndex, gzipEnabled,
                        retryCount + 1);
                executor.execute(uploadPackageTask);
            }
            // 该包已上传过，本地标记为已上传
            else if ("03".equals(uploadResult.resultCode)) {
                Logger.warn("UploadPackageThread", "current package upload repeat");
                // The server already has this package, so it is marked the same way as a fresh
                // success.
                markPackageUploaded();
            }
            // 用户已登出，通知重新登录
            else if ("4005".equals(uploadResult.resultCode)) {
                Logger.error("UploadPackageThread", "user been out!");
                // Sends the token header with the login broadcast. This package is neither marked
                // nor requeued.
                Intent intent = new Intent("ACTION_LOGIN");
                intent.putExtra("token", request.getHeaders().get("token"));
                context.sendBroadcast(intent);
            }
        }
        // 请求失败，重传该包
        else {
            // A failed HTTP request requeues the same package with unchanged settings and
            // retryCount + 1.
            UploadPackageThread uploadPackageTask = new UploadPackageThread(context,
                    executor,
                    uploadedFlags,
                    roadwayInfo,
                    packageCount,
                    packageIndex,
                    gzipEnabled,
                    retryCount + 1);
            executor.execute(uploadPackageTask);
        }
    }
}
