/*
 * Binds one device id to a PhotoLockModel and forwards offline-password, clear-code and online
 * temporary-password operations to it. Every method passes the stored id first and hands the
 * caller's callback through unchanged. Results therefore arrive only through the model's
 * callbacks. The model stays usable until onDestroy releases it.
 */
package com.calverex.thinglock.videolock.manager;

import com.calverex.sdk.lock.PhotoLockModel;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.thinglock.videolock.api.IPhotoLock;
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
 * 多媒体锁 - 图片锁相关的功能实现类
 */
public class ThingPhotoLockManager implements IPhotoLock {

    /**
     * Supplied once at construction and prepended to every model call.
     */
    public String devId;

    /**
     * Owned by this manager and released in onDestroy; calls made after that go to a released
     * model.
     */
    public PhotoLockModel photoLockModel;

    /**
     * The owning multimedia manager creates this lazily and caches it, so one instance serves
     * every photo-lock request for the device.
     */
    public ThingPhotoLockManager(String devId){
        photoLockModel = new PhotoLockModel();
        this.devId = devId;
    }

    @Override
    public void getOfflinePassword(long effectiveTime, long invalidTime, OfflineTypeEnum type, String countryCode, String pwdName, String mobile, IThingResultCallback<OfflineTempPasswordBean> callback) {
        // The time window, type, country code, name and mobile are forwarded in the same order the
        // model expects, with devId added first.
        photoLockModel.getOfflinePassword(devId, effectiveTime, invalidTime, type, countryCode, pwdName, mobile, callback);
    }

    //获取离线密码列表
    @Override
    public void getOfflinePasswordList(OfflineTypeEnum type, int offset, int limit, OfflinePasswordStatusEnum status, IThingResultCallback<ArrayList<OfflinePasswordListBean>> callback) {
        // offset and limit are passed through as given, so paging is decided by the model.
        photoLockModel.getOfflinePasswordList(devId, type, offset, limit, status, callback);
    }

    @Override
    public void setOfflinePasswordName(String id, String pwdName, String mobile, IResultCallback callback) {
        photoLockModel.setOfflinePasswordName(devId, id, pwdName, mobile, callback);
    }


    @Override
    public void getClearCode(String id, IThingResultCallback<OfflineTempPasswordBean> callback) {
        photoLockModel.getClearCode(devId, id, callback);
    }

    @Override
    public void deleteTempPassword(String id, IResultCallback callback) {
         // Although the method is named for temporary passwords in general, it calls the model's
         // online-password delete.
         photoLockModel.deleteOnlineTempPassword(devId, id, callback);
    }

    /**
     * 创建在线临时密码
     * @param password
     * @param countryCode
     * @param phone
     * @param effectiveTime
     * @param invalidTime
     * @param availableTimes
     * @param name
     * @param scheduleBeanList
     * @param callback
     */
    @Override
    public void createOnlineTempPassword(String password, String countryCode, String phone, long effectiveTime, long invalidTime, int availableTimes, String name, List<ScheduleBean> scheduleBeanList, IThingResultCallback<OnlineTempPassword> callback) {
        // All creation parameters, including the optional schedule list, go through untouched; the
        // created password is returned through the callback.
        photoLockModel.createOnlineTempPassword(devId, password, countryCode, phone, effectiveTime, invalidTime, availableTimes, name, scheduleBeanList, callback);
    }

    @Override
    public void updateTempPasswordName(String passwordId, String name, IResultCallback callback){
        photoLockModel.updateTempPasswordName(devId, passwordId, name, callback);
    }

    @Override
    public void getNoLimitOfflinePassword(IThingResultCallback<ArrayList<OfflineTempPasswordBean>> callback){
        photoLockModel.getNoLimitOfflinePassword(devId, callback);
    }

    @Override
    public void getOnlineTempPasswordList(IThingResultCallback<ArrayList<OnlineTempPasswordListBean>> callback){
        photoLockModel.getOnlineTempPasswordList(devId, callback);
    }

    @Override
    public void onDestroy() {
        // Only the model is released; devId is left as it is.
        photoLockModel.release();
    }
}
