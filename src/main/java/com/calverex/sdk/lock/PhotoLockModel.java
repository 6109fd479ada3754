package com.calverex.sdk.lock;

import com.alibaba.fastjson.JSON;
import com.calverex.smart.android.base.ApiParams;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.sdk.optimus.lock.utils.LockUtil;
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
 * The photo lock's model: its offline and online temporary passwords in the cloud. Times are epoch seconds; an online
 * password goes out AES-encrypted with the lock's local key.
 */
public class PhotoLockModel extends LockModel {

    /**
     * A page of the offline passwords of a type and state (null: any).
     */
    public void getOfflinePasswordList(String devId, OfflineTypeEnum type, int offset, int limit, OfflinePasswordStatusEnum status, IThingResultCallback<ArrayList<OfflinePasswordListBean>> callback) {
        ApiParams params = params("thing.m.device.lock.offlinepwd.list", "1.0", devId);
        params.putPostData("pwdType", type != null ? type.getType() : null);
        params.putPostData("offset", offset);
        params.putPostData("limit", limit);
        params.putPostData("status", status != null ? status.getStatus() : null);
        asyncArrayList(params, OfflinePasswordListBean.class, result(callback));
    }

    /**
     * Clears an offline password from the lock: the cloud answers the clear code to enter.
     */
    public void getClearCode(String devId, String pwdId, IThingResultCallback<OfflineTempPasswordBean> callback) {
        ApiParams params = params("thing.m.device.lock.offlinepwd.revoke", "1.0", devId);
        params.putPostData("pwdId", pwdId);
        asyncRequest(params, OfflineTempPasswordBean.class, result(callback));
    }

    /**
     * Deletes an online temporary password (a numeric id, as the online list gives it).
     */
    public void deleteOnlineTempPassword(String devId, String id, IResultCallback callback) {
        deleteTempPassword(devId, Integer.parseInt(id), done(callback));
    }

    /**
     * An online password usable availTime times (0: unlimited) on the schedule's days, sent to the phone given.
     */
    public void createOnlineTempPassword(String devId, String password, String countryCode, String phone, long effectiveTime, long invalidTime, int availTime,
                  String name, List<ScheduleBean> schedule, IThingResultCallback<OnlineTempPassword> callback) {
        ApiParams params = params("thing.m.device.lock.temppwd.create", "2.0", devId);
        params.putPostData("password", LockUtil.encryptPwd(devId, password));
        params.putPostData("countryCode", countryCode);
        params.putPostData("phone", phone);
        params.putPostData("effectiveTime", effectiveTime);
        params.putPostData("invalidTime", invalidTime);
        params.putPostData("availTime", availTime);
        params.putPostData("name", name);
        params.putPostData("schedule", JSON.toJSONString(schedule));
        asyncRequest(params, OnlineTempPassword.class, result(callback));
    }

    public void updateTempPasswordName(String devId, String pwdId, String name, IResultCallback callback) {
        rename(devId, pwdId, name, callback);
    }

    /**
     * The offline passwords usable any number of times.
     */
    public void getNoLimitOfflinePassword(String devId, IThingResultCallback<ArrayList<OfflineTempPasswordBean>> callback) {
        asyncArrayList(params("thing.m.device.lock.offlinepwd.nolimit.list", "1.0", devId), OfflineTempPasswordBean.class, result(callback));
    }

    public void getOnlineTempPasswordList(String devId, IThingResultCallback<ArrayList<OnlineTempPasswordListBean>> callback) {
        asyncArrayList(params("thing.m.device.lock.temppwd.list", "1.0", devId), OnlineTempPasswordListBean.class, result(callback));
    }
}
