/*
 * Declares the video lock's offline and online temporary-password calls, plus a read of the
 * password sequence number held in a dp. Each result arrives through a callback.
 */
package com.calverex.thinglock.videolock.api;

import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.thinglock.videolock.bean.OfflineTempPasswordBean;
import com.calverex.thinglock.videolock.bean.ScheduleBean;
import com.calverex.thinglock.videolock.bean.VideoLockTempPasswordBean;
import com.calverex.thinglock.videolock.enums.OfflineTypeEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * The video lock's temporary passwords. Times are epoch seconds.
 */
public interface IVideoLock {
    void getOfflineTempPassword(long effectiveTime, long invalidTime, OfflineTypeEnum type, String countryCode, String name, String phone, IThingResultCallback<OfflineTempPasswordBean> callback);

    /**
     * The name comes before the id here, unlike IPhotoLock's setOfflinePasswordName, and
     * getClearCode takes a name as well.
     */
    void setOfflineTempPasswordName(String pwdName, String id, IResultCallback callback);

    void getClearCode(String pwdName, String id, IThingResultCallback<OfflineTempPasswordBean> callback);

    /**
     * The sn is a sequence number such as getDeviceSN gives; the callback receives a String, not a
     * bean.
     */
    void createOnlineTempPassword(int sn, String password, long effectiveTime, long invalidTime, int availableTimes, String name, List<ScheduleBean> scheduleBeanList, IThingResultCallback<String> callback);

    void getTempPasswordList(IThingResultCallback<ArrayList<VideoLockTempPasswordBean>> callback);

    void deleteOnlineTempPassword(String id, IResultCallback callback);

    /**
     * Replaces an online password's value, times, name, phase and schedules in one call;
     * updateOnlineTempPasswordName changes the name alone.
     */
    void updateOnlineTempPassword(String id, String password, long effectiveTime, long invalidTime, String name, int phase, List<ScheduleBean> scheduleBeanList, IResultCallback callback);

    void updateOnlineTempPasswordName(String id, String name, IResultCallback callback);

    /**
     * The password sequence number the lock holds in a dp, given by code or id.
     */
    void getDeviceSN(String dpCode, IThingResultCallback<Integer> callback);

    void onDestroy();
}
