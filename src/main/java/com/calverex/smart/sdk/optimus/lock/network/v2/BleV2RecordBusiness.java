/*
 * Requests pages of a lock's alarm, unlock and hijack records from the cloud. Each request is
 * built by page with the device, dp ids, offset and limit, and needs a logged-in session. It is
 * sent asynchronously, and its result is parsed into Record or ProRecord and handed to the
 * caller's callback through LockModel.result. The alarm and pro unlock lists use API version 2.0,
 * the others 1.0.
 */
package com.calverex.smart.sdk.optimus.lock.network.v2;

import com.calverex.sdk.lock.LockModel;
import com.calverex.smart.android.base.ApiParams;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.optimus.lock.api.bean.ProRecord;
import com.calverex.smart.optimus.lock.api.bean.Record;
import com.calverex.smart.sdk.optimus.lock.bean.ble.RecordRequest;

import java.util.List;

/**
 * thing.m.device.lock.alarm.list
 * thing.m.scale.history.list
 * thing.m.scale.history.get.hijacking
 */
public class BleV2RecordBusiness extends Business {
    private static final String API_LOCK_ALARM_LIST = "thing.m.device.lock.alarm.list";
    private static final String API_LOCK_HISTORY_LIST = "thing.m.scale.history.list";
    private static final String API_LOCK_HISTORY_HIJACKING = "thing.m.scale.history.get.hijacking";

    public void getAlarmList(String devId, List<String> dpIds, int offset, int limit, IThingResultCallback<Record> listener) {
        request(page(API_LOCK_ALARM_LIST, "2.0", devId, dpIds, offset, limit), Record.class, listener);
    }

    public void getUnlockRecordList(String devId, List<String> dpIds, int offset, int limit, IThingResultCallback<Record> listener) {
        request(page(API_LOCK_HISTORY_LIST, "1.0", devId, dpIds, offset, limit), Record.class, listener);
    }

    public void getHijackRecords(String devId, List<String> dpIds, int offset, int limit, IThingResultCallback<Record> listener) {
        request(page(API_LOCK_HISTORY_HIJACKING, "1.0", devId, dpIds, offset, limit), Record.class, listener);
    }

    /**
     * Version 2.0 of the history list, narrowed to the request's member and time span.
     */
    public void getProUnlockRecordList(String devId, RecordRequest request, IThingResultCallback<ProRecord> listener) {
        // Starts from the same page fields as the other lists, then adds the member and time span
        // taken from the request.
        ApiParams apiParams = page(API_LOCK_HISTORY_LIST, "2.0", devId, request.getDpIds(), request.getOffset(), request.getLimit());
        apiParams.putPostData("userId", request.getUserId());
        apiParams.putPostData("startTime", request.getStartTime());
        apiParams.putPostData("endTime", request.getEndTime());
        request(apiParams, ProRecord.class, listener);
    }

    /**
     * Shared by all four lists, so changing a field here changes every request this class sends.
     */
    private static ApiParams page(String api, String version, String devId, List<String> dpIds, int offset, int limit) {
        ApiParams apiParams = new ApiParams(api, version);
        apiParams.putPostData("devId", devId);
        apiParams.putPostData("dpIds", dpIds);
        apiParams.putPostData("offset", offset);
        apiParams.putPostData("limit", limit);
        apiParams.setSessionRequire(true);
        return apiParams;
    }

    /**
     * Generic over the result class so one path serves both Record and ProRecord answers.
     */
    private <T> void request(ApiParams apiParams, Class<T> type, IThingResultCallback<T> listener) {
        asyncRequest(apiParams, type, LockModel.result(listener));
    }
}
