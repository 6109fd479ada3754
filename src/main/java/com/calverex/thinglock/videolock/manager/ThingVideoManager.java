/*
 * Binds one device id to a VideoLockModel and forwards offline and online temporary-password
 * operations, plus serial-number lookup, to it. Create, delete and full update add the same fixed
 * trailing pair of arguments, false and 2, which callers cannot change. The other methods pass
 * their arguments straight through after devId. onDestroy releases the model.
 */
package com.calverex.thinglock.videolock.manager;

import com.calverex.sdk.lock.VideoLockModel;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.thinglock.videolock.api.IVideoLock;
import com.calverex.thinglock.videolock.bean.OfflineTempPasswordBean;
import com.calverex.thinglock.videolock.bean.ScheduleBean;
import com.calverex.thinglock.videolock.bean.VideoLockTempPasswordBean;
import com.calverex.thinglock.videolock.enums.OfflineTypeEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * 线上视频锁：轻/多媒体的
 */
public class ThingVideoManager implements IVideoLock {

    /**
     * Supplied once at construction and passed first to every model call.
     */
    public String devId;

    /**
     * Owned by this manager and released in onDestroy.
     */
    public VideoLockModel videoLockModel;

    public ThingVideoManager(String devId){
        videoLockModel = new VideoLockModel();
        this.devId = devId;
    }

    @Override
    public void getOfflineTempPassword(long effectiveTime, long invalidTime, OfflineTypeEnum type, String countryCode, String name, String phone, IThingResultCallback<OfflineTempPasswordBean> callback) {
        videoLockModel.getOfflinePassword(devId, effectiveTime, invalidTime, type, countryCode, name, phone, callback);
    }

    @Override
    public void setOfflineTempPasswordName(String pwdName, String id, IResultCallback callback) {
        // The name is passed before the id here, the reverse of the photo-lock manager's
        // setOfflinePasswordName.
        videoLockModel.setOfflineTempPasswordName(devId, pwdName, id, callback);
    }

    /**
     * Unlike the photo-lock variant, the clear-code request also carries a password name along
     * with the id.
     */
    @Override
    public void getClearCode(String pwdName, String id, IThingResultCallback<OfflineTempPasswordBean> callback) {
        videoLockModel.getClearCode(devId, pwdName, id, callback);
    }

    @Override
    public void createOnlineTempPassword(int sn, String password, long effectiveTime, long invalidTime, int availableTimes, String name, List<ScheduleBean> scheduleBeanList, IThingResultCallback<String> callback) {
       // sn is forwarded as the second argument, and the fixed false and 2 are inserted before the
       // schedule list.
       videoLockModel.createOnlineTempPassword( devId,sn, password, effectiveTime, invalidTime, availableTimes, name, false, 2,scheduleBeanList, callback);
    }

    @Override
    public void getTempPasswordList(IThingResultCallback<ArrayList<VideoLockTempPasswordBean>> callback) {
        videoLockModel.getTempPasswordList( devId,callback);
    }

    @Override
    public void deleteOnlineTempPassword(String id, IResultCallback callback) {
        // Uses the same fixed false and 2 pair as creation, placed between the id and the
        // callback.
        videoLockModel.deleteOnlineTempPassword(devId,id, false, 2, callback);
    }

    @Override
    public void updateOnlineTempPassword(String id, String password, long effectiveTime, long invalidTime, String name, int phase, List<ScheduleBean> scheduleBeanList, IResultCallback callback) {
        // The fixed pair sits before phase, while phase and the schedule list come from the
        // caller.
        videoLockModel.updateOnlineTempPassword(devId, id, password, effectiveTime, invalidTime, name, false, 2, phase, scheduleBeanList, callback);
    }

    @Override
    public void updateOnlineTempPasswordName(String id, String name, IResultCallback callback) {
        // Renaming passes no fixed pair, only the id and the new name.
        videoLockModel.updateOnlineTempPasswordName(devId,id, name, callback);
    }

    @Override
    public void getDeviceSN(String dpCode, IThingResultCallback<Integer> callback) {
        // Both the lookup and the data-point code choice are left to the model, and the result
        // arrives as an Integer through the callback.
        videoLockModel.getDeviceSN(devId,dpCode, callback);
    }

    @Override
    public void onDestroy() {
        // Only the model is released; devId is left as it is.
        videoLockModel.release();
    }
}
