package com.calverex.sdk.lock;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.calverex.smart.android.base.ApiParams;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.optimus.lock.utils.LockUtil;
import com.calverex.thinglock.videolock.bean.OfflineTempPasswordBean;
import com.calverex.thinglock.videolock.bean.ScheduleBean;
import com.calverex.thinglock.videolock.bean.VideoLockTempPasswordBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The video lock's model: its offline and online temporary passwords in the cloud. Times are epoch seconds; a
 * password goes out AES-encrypted with the lock's local key, as the cloud hands it on to the lock.
 */
public class VideoLockModel extends LockModel {

    /**
     * Names an offline password.
     */
    public void setOfflineTempPasswordName(String devId, String pwdName, String id, IResultCallback callback) {
        setOfflinePasswordName(devId, id, pwdName, null, callback);
    }

    /**
     * Clears an offline password from the lock: the cloud answers the clear code to enter, itself named pwdName.
     */
    public void getClearCode(String devId, String pwdName, String id, IThingResultCallback<OfflineTempPasswordBean> callback) {
        ApiParams params = params("thing.m.device.lock.offlinepwd.revoke", "2.0", devId);
        params.putPostData("unlockBindingId", id);
        params.putPostData("name", pwdName);
        asyncRequest(params, OfflineTempPasswordBean.class, result(callback));
    }

    /**
     * An online password with the lock's sequence number sn, usable availTime times (0: unlimited) on the schedule's
     * days; the callback gets the cloud's id of it.
     */
    public void createOnlineTempPassword(String devId, int sn, String password, long effectiveTime, long invalidTime, int availTime, String name,
                  boolean sendMsg, int pwdType, List<ScheduleBean> schedule, IThingResultCallback<String> callback) {
        ApiParams params = params("thing.m.device.lock.temppwd.create", "1.0", devId);
        params.putPostData("sn", sn);
        params.putPostData("password", LockUtil.encryptPwd(devId, password));
        params.putPostData("effectiveTime", effectiveTime);
        params.putPostData("invalidTime", invalidTime);
        params.putPostData("availTime", availTime);
        params.putPostData("name", name);
        params.putPostData("sendMsg", sendMsg);
        params.putPostData("pwdType", pwdType);
        params.putPostData("schedule", JSON.toJSONString(schedule));
        asyncRequest(params, String.class, result(callback));
    }

    /**
     * The lock's temporary passwords, online and offline.
     */
    public void getTempPasswordList(String devId, IThingResultCallback<ArrayList<VideoLockTempPasswordBean>> callback) {
        asyncArrayList(params("thing.m.device.lock.temppwd.list", "2.0", devId), VideoLockTempPasswordBean.class, result(callback));
    }

    public void deleteOnlineTempPassword(String devId, String id, boolean sendMsg, int pwdType, IResultCallback callback) {
        ApiParams params = params("thing.m.device.lock.temppwd.remove", "2.0", devId);
        params.putPostData("unlockBindingId", id);
        params.putPostData("sendMsg", sendMsg);
        params.putPostData("pwdType", pwdType);
        asyncRequest(params, Boolean.class, done(callback));
    }

    /**
     * Changes an online password's value, times, name and schedule; phase is the password's state on the lock.
     */
    public void updateOnlineTempPassword(String devId, String id, String password, long effectiveTime, long invalidTime, String name, boolean sendMsg,
                  int pwdType, int phase, List<ScheduleBean> schedule, IResultCallback callback) {
        ApiParams params = params("thing.m.device.lock.temppwd.update", "2.0", devId);
        params.putPostData("unlockBindingId", id);
        params.putPostData("password", LockUtil.encryptPwd(devId, password));
        params.putPostData("effectiveTime", effectiveTime);
        params.putPostData("invalidTime", invalidTime);
        params.putPostData("name", name);
        params.putPostData("sendMsg", sendMsg);
        params.putPostData("pwdType", pwdType);
        params.putPostData("phase", phase);
        params.putPostData("schedule", JSON.toJSONString(schedule));
        asyncRequest(params, Boolean.class, done(callback));
    }

    public void updateOnlineTempPasswordName(String devId, String id, String name, IResultCallback callback) {
        rename(devId, id, name, callback);
    }

    /**
     * The sequence number the lock reports in the dp given by code or by id: 100001 for an unknown device, 100002
     * when the lock has reported none.
     */
    public void getDeviceSN(String devId, String dpCode, IThingResultCallback<Integer> callback) {
        DeviceBean deviceBean = ThingHomeSdk.getDataInstance().getDeviceBean(devId);
        String dpId = LockUtil.convertCode2Id(devId, dpCode);
        Object sn = deviceBean == null || deviceBean.getDps() == null ? null : deviceBean.getDps().get(TextUtils.isEmpty(dpId) ? dpCode : dpId);
        if (sn == null) {
            callback.onError(deviceBean == null ? "100001" : "100002", deviceBean == null ? "device not exist" : "no sn reported in dp " + dpCode);
        } else {
            callback.onSuccess(Integer.parseInt(String.valueOf(sn)));
        }
    }
}
