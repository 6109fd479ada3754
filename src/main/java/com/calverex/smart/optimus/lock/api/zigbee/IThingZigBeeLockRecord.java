/*
 * Declares the ZigBee lock record queries, each answering through an IThingResultCallback: paged
 * unlock records driven by a RecordRequest, paged alarm records filtered by alarm type strings,
 * and the unread alarm count as a string.
 */
package com.calverex.smart.optimus.lock.api.zigbee;

import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.optimus.lock.api.zigbee.request.RecordRequest;
import com.calverex.smart.optimus.lock.api.zigbee.response.RecordBean;

import java.util.List;

public interface IThingZigBeeLockRecord {
    /**
     * zigbee 获取开锁记录。
     */
    void getUnlockRecordList(RecordRequest request,
                             IThingResultCallback<RecordBean> callback);

    /**
     * zigbee 获取报警开锁记录。
     */
    void getAlarmRecordList(List<String> alarmTypes, int page, int limit,
                            IThingResultCallback<RecordBean> callback);

    /**
     * get the number of unread alarm message。
     */
    void getUnreadAlarmNumber(IThingResultCallback<String> callback);
}
