/*
 * Uploads finished exercise records through the REST userMethod and keeps a persistent queue of
 * records the server has not yet accepted. submit adds a new record to the queue and saves it to
 * the cache before uploading, so the record survives a failed upload or a missing network;
 * toggleSubmit retries the oldest queued record. uploadRecord reports the outcome on the EventBus
 * and removes the record only when the server answers with code 0.
 */
package com.prinomex.manager;

import android.os.Message;

import com.prinomex.CCXApplication;
import com.prinomex.base.BaseManager;
import com.prinomex.bean.FitnessRecord;
import com.prinomex.bean.HealthStatusRecord;
import com.prinomex.bean.Response;
import com.prinomex.event.CCXEvent;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.CacheUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.rest.spring.annotations.RestService;

/**
 * Singleton scope, so the pending queue and its lock are shared across the whole app.
 */
@EBean(scope = EBean.Scope.Singleton)
public class FitnessRecordManager extends BaseManager {

    @Bean
    CCXRestErrorHandler restErrorHandler;

    @RestService
    UserMethod userMethod;
    /**
     * Loaded lazily from the cache key FitnessRecordArray; every change is written back to that
     * key.
     */
    private ArrayList<FitnessRecord> pendingRecords;

    @AfterInject
    void setupRestErrorHandler() {
        userMethod.setRestErrorHandler(restErrorHandler);
    }

    /**
     * 提交到运动记录中：通知页面更新
     */
    @Background
    public void submit(FitnessRecord fr) {
        // The lock covers loading, queueing and the whole upload, so concurrent submits run one at
        // a time.
        synchronized (this) {
            loadPendingRecords();
            log.d("开始提交了");
            if (fr == null && pendingRecords.size() == 0) {
                log.d("fr ==null && && frArray.size()==0");
                return;
            }
            if (fr != null) {
                //提交前先缓存，提交成功之后再移除
                pendingRecords.add(fr);
                CacheUtil.saveDataToCache(CCXApplication.getInstance(), "FitnessRecordArray", pendingRecords);
            } else {
                // With no new record, only the oldest queued one, at index 0, is retried on each
                // call.
                fr = pendingRecords.get(0);
            }
            // Without a network the record stays queued and only a failure event is posted.
            if (!CCXUtil.isNetworkAvailable(CCXApplication.getInstance())) {
                log.d("没网络");
                CCXEvent.SportEvent sportEvent = CCXEvent.SportEvent.EVENT_COMPLETE_SPORT_SUBMIT_FAIL;
                EventBus.getDefault().post(sportEvent);
                return;
            }
            uploadRecord(fr);
        }
    }

    public void toggleSubmit() {
        submit(null);
    }

    private void remove(FitnessRecord fitnessRecord) {
        if (pendingRecords != null && pendingRecords.contains(fitnessRecord)) {
            pendingRecords.remove(fitnessRecord);
            CacheUtil.saveDataToCache(CCXApplication.getInstance(), "FitnessRecordArray", pendingRecords);
        }
    }

    private void uploadRecord(FitnessRecord fitnessRecord) {
        log.d("开始提交运动记录");
        Message msg;
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Post_fitness_record"));
        Response response;
        restErrorHandler.isBackGroundRequest = true;
        // Records with details are sent as a HealthStatusRecord copy that carries the same times,
        // id, location and type; others are sent as they are.
        if (fitnessRecord.Details != null && !fitnessRecord.Details.isEmpty()) {
            HealthStatusRecord hr = new HealthStatusRecord();
            hr.Detail = fitnessRecord.Details;
            hr.End_time = fitnessRecord.End_time;
            hr.ID = fitnessRecord.ID;
            hr.Latitude = fitnessRecord.Latitude;
            hr.Longitude = fitnessRecord.Longitude;
            hr.Start_time = fitnessRecord.Start_time;
            hr.Type = fitnessRecord.Type;
            response = userMethod.postFitnessRecord(hr);
        } else {
            response = userMethod.postFitnessRecord(fitnessRecord);
        }

        msg = Message.obtain();
        // Success needs a response with Code 0. On success msg.what holds the sport type code and
        // msg.obj the response data; on failure msg.obj holds the record so listeners can tell
        // which one failed.
        if (response != null && response.Code == 0) {
            CCXEvent.SportEvent sportEvent = CCXEvent.SportEvent.EVENT_COMPLETE_SPORT_SUBMIT;
            msg.what = getSportTypeCode(fitnessRecord.Type);
            msg.obj = response.getData();
            sportEvent.setMessage(msg);
            EventBus.getDefault().post(sportEvent);
            remove(fitnessRecord);
        } else {
            CCXEvent.SportEvent sportEvent = CCXEvent.SportEvent.EVENT_COMPLETE_SPORT_SUBMIT_FAIL;
            msg.obj = fitnessRecord;
            sportEvent.setMessage(msg);
            EventBus.getDefault().post(sportEvent);
        }
    }

    /**
     * Maps "A" to 2, "B" to 0, "C" to 1, "E" to 4 and any other value to 3.
     */
    private int getSportTypeCode(String sType) {
        int sportType = 0;
        if (sType.equals("A")) {
            sportType = 2;
        } else if (sType.equals("C")) {
            sportType = 1;
        } else if (sType.equals("B")) {
            sportType = 0;
        } else if (sType.equals("E")) {
            sportType = 4;
        } else {
            sportType = 3;
        }
        return sportType;
    }

    private void loadPendingRecords() {
        if (pendingRecords == null) {
            pendingRecords = (ArrayList<FitnessRecord>) CacheUtil.getDataFromCache(CCXApplication.getInstance(), "FitnessRecordArray");
            if (pendingRecords == null) {
                pendingRecords = new ArrayList<>();
            }
        }
    }

}
