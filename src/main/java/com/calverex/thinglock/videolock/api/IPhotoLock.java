/*
 * Declares the photo lock's temporary-password calls, with each result coming back through a
 * callback. Offline passwords are generated, listed, renamed, cleared and deleted by id; online
 * ones are created, renamed and listed.
 */
package com.calverex.thinglock.videolock.api;

import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.thinglock.videolock.bean.OfflinePasswordListBean;
import com.calverex.thinglock.videolock.bean.OfflineTempPasswordBean;
import com.calverex.thinglock.videolock.bean.OnlineTempPassword;
import com.calverex.thinglock.videolock.bean.OnlineTempPasswordListBean;
import com.calverex.thinglock.videolock.bean.ScheduleBean;
import com.calverex.thinglock.videolock.enums.OfflinePasswordStatusEnum;
import com.calverex.thinglock.videolock.enums.OfflineTypeEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo lock's offline and online temporary passwords. Times are epoch seconds.
 */
public interface IPhotoLock {
    void getOfflinePassword(long effectiveTime, long invalidTime, OfflineTypeEnum type, String countryCode, String pwdName, String mobile, IThingResultCallback<OfflineTempPasswordBean> callback);

    /**
     * Offset and limit page the list; status selects one state, such as EFFECTIVE.
     */
    void getOfflinePasswordList(OfflineTypeEnum type, int offset, int limit, OfflinePasswordStatusEnum status, IThingResultCallback<ArrayList<OfflinePasswordListBean>> callback);

    void setOfflinePasswordName(String id, String pwdName, String mobile, IResultCallback callback);

    /**
     * Takes an offline password's id; the result has the same type as a generated password.
     */
    void getClearCode(String id, IThingResultCallback<OfflineTempPasswordBean> callback);

    void deleteTempPassword(String id, IResultCallback callback);

    /**
     * Unlike the video lock's call, this takes a country code and phone but no sequence number,
     * and returns an OnlineTempPassword bean.
     */
    void createOnlineTempPassword(String password, String countryCode, String phone, long effectiveTime, long invalidTime, int availableTimes, String name, List<ScheduleBean> scheduleBeanList, IThingResultCallback<OnlineTempPassword> callback);

    void updateTempPasswordName(String passwordId, String name, IResultCallback callback);

    /**
     * Takes no filters or paging and returns a whole list.
     */
    void getNoLimitOfflinePassword(IThingResultCallback<ArrayList<OfflineTempPasswordBean>> callback);

    void getOnlineTempPasswordList(IThingResultCallback<ArrayList<OnlineTempPasswordListBean>> callback);

    void onDestroy();
}
