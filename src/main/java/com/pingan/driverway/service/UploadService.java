/*
 * Uploads roadways not yet marked as uploaded, splitting each roadway's travel records into
 * fixed-size packages that run on a shared thread pool. Each start with a network connection lists
 * the pending roadways for the stored terminal id and drops one that may still be in progress. It
 * then gives up on roadways that reached the failure limit and queues one UploadPackageThread per
 * package for the rest. The pool size is read once, in onCreate; the package size is read on every
 * run.
 */
package com.pingan.driverway.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.SparseArray;

import com.pingan.driverway.database.RoadwayInfoDao;
import com.pingan.driverway.database.TravelRecordDao;
import com.pingan.driverway.database.model.RoadwayInfo;
import com.pingan.driverway.sync.UploadPackageThread;
import com.pingan.driverway.utils.Logger2;
import com.pingan.driverway.utils.PreferenceStore;
import com.pingan.driverway.utils.Tools;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UploadService extends Service {

    private ExecutorService uploadExecutor;

    /**
     * @param n            size of the flag list
     * @param initialValue default value
     */
    private SparseArray<Boolean> createBooleanArray(int n, boolean initialValue) {
        // One flag per package index 0..n-1, all set to initialValue. For example, n = 3 gives
        // keys 0, 1 and 2.
        SparseArray<Boolean> flags = new SparseArray<>(n);
        for (int i = 0; i < n; i++) {
            flags.put(i, initialValue);
        }
        return flags;
    }

    /**
     * 上传数据
     */
    private void uploadRoadways() {
        if (!Tools.isNetworkConnected(this)) {
            Logger2.warn("UploadService", "net not connected!");
            return;
        }

        String terminalId = PreferenceStore.getString("TERMINAL_ID");
        int paramPackageSize = PreferenceStore.getIntOrZero("PARAM_PACKAGE_SIZE");

        //待上传路段列表
        List<RoadwayInfo> unuploadRoadwayInfos = RoadwayInfoDao.findNotUploaded(terminalId);
        Logger2.info("UploadService", "unupload roadway size -> " + unuploadRoadwayInfos.size());

        removeOngoingRoadway(unuploadRoadwayInfos);

        for (int j = 0; j < Tools.size(unuploadRoadwayInfos); j++) {
            RoadwayInfo roadwayInfo = unuploadRoadwayInfos.get(j);

            // give up on roadways that failed too often
            if(roadwayInfo.getUploadCount() >= PreferenceStore.getInt("PARAM_UPLOAD_FAIL_NUM", 10)){
                roadwayInfo.setIsUpload(2);
                RoadwayInfoDao.update(roadwayInfo);
                continue;
            }

            long unuploadSize = TravelRecordDao.countInRange(roadwayInfo.getBeginTime(), roadwayInfo.getEndTime(), terminalId);

            Logger2.warn("UploadService", "upload road -> " + roadwayInfo.getRoadwayId() + " | unupload record size -> " + unuploadSize);

            // PARAM_PACKAGE_SIZE must be positive. For example, 250 records with a package size of
            // 100 give ceil(2.5) = 3 packages, with indexes 0 to 2.
            int totalPackageSize = (int) Math.ceil(1.0 * unuploadSize / paramPackageSize);

            Logger2.info("UploadService", "unupload package size -> " + totalPackageSize);

            // The same flag array is given to every package task of this roadway, with one entry
            // per package index.
            SparseArray<Boolean> uploadStatus = createBooleanArray(totalPackageSize, false);

            for (int i = 0; i < totalPackageSize; i++) {
                uploadExecutor.execute(new UploadPackageThread(this, uploadExecutor, uploadStatus, roadwayInfo, totalPackageSize, i, true,0));
            }

            // The count rises once per queued attempt, before any package finishes, so it counts
            // attempts rather than failures.
            roadwayInfo.setUploadCount(roadwayInfo.getUploadCount() + 1);
            RoadwayInfoDao.update(roadwayInfo);
        }
    }

    /**
     * 去除待上传路段中表示正在进行的路段
     */
    private void removeOngoingRoadway(List<RoadwayInfo> unuploadRoadwayInfos) {
        if (!Tools.isEmpty(unuploadRoadwayInfos)) {
            RoadwayInfo lastRoadway = unuploadRoadwayInfos.get(unuploadRoadwayInfos.size() - 1);
            // End times are in seconds, hence the factor of 1000. A roadway that ended 120 s ago
            // falls within the 300 s window and is removed; one that ended 400 s ago stays. Only
            // the last entry of the list is checked.
            if (System.currentTimeMillis() - lastRoadway.getEndTime() * 1000L < 300 * 1000L) {
                Logger2.info("UploadService", "road " + lastRoadway.getRoadwayId() + " is not considered as a end road");
                unuploadRoadwayInfos.remove(lastRoadway);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // newFixedThreadPool rejects a size of zero or less, so PARAM_THREAD_NUM must be stored
        // before the service is first created.
        uploadExecutor = Executors.newFixedThreadPool(PreferenceStore.getIntOrZero("PARAM_THREAD_NUM"));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger2.warn("UploadService", "onStartCommand -> begin upload");
        uploadRoadways();
        return super.onStartCommand(intent, flags, startId);
    }
}
