/*
 * Controls one lock device, identified by the id given at construction. Cloud queries such as
 * albums, latest picture, media, rotation angle and remote lock go straight to a
 * MultimediaLockModel. Data-point commands are sent through the device instance, but only after
 * preCheck passes. The photo, video, IPC and base-ability sub-managers are built on first request
 * and cached. As the device listener, the class turns each raw data-point report into a code map
 * and routes it to the one registered report listener, and onDestroy tears down the model, the IPC
 * manager and the device registration.
 */
package com.calverex.thinglock.videolock.manager;

import com.alibaba.fastjson.JSONObject;
import com.calverex.sdk.core.PluginManager;
import com.calverex.sdk.device.standardproduct.DpConverter;
import com.calverex.sdk.lock.MultimediaLockModel;
import com.calverex.smart.android.common.utils.Base64;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.interior.api.IThingDevicePlugin;
import com.calverex.smart.sdk.api.IDevListener;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.sdk.api.IThingDevice;
import com.calverex.smart.sdk.api.IThingDeviceDataManager;
import com.calverex.smart.sdk.api.IThingDeviceListManager;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.thinglock.videolock.api.IIPCManager;
import com.calverex.thinglock.videolock.api.ILockBaseAbilityManager;
import com.calverex.thinglock.videolock.api.ILockReportListener;
import com.calverex.thinglock.videolock.api.IPhotoLock;
import com.calverex.thinglock.videolock.api.IVideoLock;
import com.calverex.thinglock.videolock.api.IVideoLockManager;
import com.calverex.thinglock.videolock.bean.AlbumBean;
import com.calverex.thinglock.videolock.bean.FileBucketInfoBean;
import com.calverex.thinglock.videolock.bean.RemoteMediaBean;
import com.calverex.thinglock.videolock.enums.FileTypeEnum;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 多媒体锁类
 */
public class    ThingMultimediaLockManager implements IVideoLockManager, IDevListener {

    /**
     * Device id passed to every model and sub-manager call; onDpUpdate also uses it to ignore
     * reports from other devices.
     */
    public String mDevId;
    public final int MSG_TAKE_PHOTO = 0x01;
    /**
     * Created once per manager, shared by all cloud queries and by parseDpCode to parse messages,
     * and released in onDestroy.
     */
    public MultimediaLockModel thingVideoLockModel;
    public IThingDeviceListManager iThingDeviceListManager;
    public IThingDeviceDataManager iThingDeviceDataManager;
    public IThingDevice iThingDevice;
    /**
     * The sub-manager fields below start null and are filled by their getters on first call, so
     * every later call returns the same instance.
     */
    public IIPCManager iipcManager;
    /**
     * Holds a single listener; registering replaces the previous one, and while it is null,
     * onDpUpdate returns before dispatching anything.
     */
    public ILockReportListener iLockReportListener;
    public final String TAG = "ThingVideoLockManager";
    public IVideoLock iVideoLock;
    public IPhotoLock iPhotoLock;
    public ILockBaseAbilityManager iLockBaseAbilityManager;

    public ThingMultimediaLockManager(String devId) {
        mDevId = devId;
        thingVideoLockModel = new MultimediaLockModel();

        // 获取设备插件对外提供的接口
        IThingDevicePlugin iThingDevicePlugin = PluginManager.service(IThingDevicePlugin.class);
        // When the plugin service is absent, the three device fields stay null; preCheck then
        // rejects every command with code 100000.
        if (iThingDevicePlugin != null) {
            iThingDevice =  iThingDevicePlugin.newDeviceInstance(devId);
            iThingDeviceDataManager = iThingDevicePlugin.getThingDeviceDataInstance();
            iThingDeviceListManager = iThingDevicePlugin.getThingSmartDeviceInstance();
            // Registering here is what makes onDpUpdate and the other listener methods fire;
            // onDestroy undoes it.
            iThingDevice.registerDevListener(this);
        }

    }

    @Override
    public void getAlbumList(IThingResultCallback<AlbumBean> callback){
        thingVideoLockModel.getAlbumList(mDevId, callback);
    }

    @Override
    public IIPCManager getIPCManager(){
        if(iipcManager == null){
            iipcManager = new ThingLockIPCManager(mDevId);
        }
        return iipcManager;
    }

    /**
     * 远程开关锁操作
     * @param isOpen
     * @param confirm
     * @param callback
     */
    @Override
    public void remoteLock(boolean isOpen, boolean confirm, IResultCallback callback){
        thingVideoLockModel.remoteLock(mDevId, isOpen, confirm, callback);
    }

    @Override
    public void getLatestPicture(FileTypeEnum type, IThingResultCallback<FileBucketInfoBean> callback) {
        thingVideoLockModel.getLatestPicture(mDevId, type, callback);
    }

    @Override
    public void reTakePhoto(boolean onOff, IResultCallback callback){
        // Stops before publishing, after reporting through the callback, when components are
        // missing, the device is unknown or it has no "photo_again" data point.
        if(!preCheck("photo_again", callback)){
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("photo_again", onOff);
        // The wrapper forwards the result only when the caller's callback is non-null, so a null
        // callback still sends the command.
        iThingDevice.publishCommands(map, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                if(callback != null){
                    callback.onError(code, error);
                }
            }

            @Override
            public void onSuccess() {
                if(callback != null){
                    callback.onSuccess();
                }
            }
        });

    }

    /**
     * 获取设备图片的旋转角度
     * @param callback
     */
    @Override
    public void getDevicePhotoRotateAngel(IThingResultCallback<JSONObject> callback){
        thingVideoLockModel.getDevicePhotoRotateAngle(mDevId, callback);
    }

    /**
     * 设备上报消息监听
     * @param lockReportListener
     */
    @Override
    public void registerLockReportListener(ILockReportListener lockReportListener){
        iLockReportListener = lockReportListener;
    }

    /**
     * 释放监听
     */
    @Override
    public void unRegisterLockReportListener(){
        iLockReportListener = null;
    }

    /**
     * 获取锁的图片与视频
     * @param bucket
     * @param filePath
     * @param callback
     */
    @Override
    public void getPictureAndVideo(String bucket, String filePath, IThingResultCallback<RemoteMediaBean> callback){
        // The two trailing model arguments are always passed as empty strings from this entry
        // point.
        thingVideoLockModel.getPictureAndVideo(mDevId, bucket, filePath, "", "", callback);
    }

    @Override
    public IVideoLock getVideoLockManager(){
        if(iVideoLock == null){
            iVideoLock = new ThingVideoManager(mDevId);
        }
        return iVideoLock;
    }

    @Override
    public IPhotoLock getPhotoLockManager(){
        if(iPhotoLock == null){
            iPhotoLock = new ThingPhotoLockManager(mDevId);
        }
        return iPhotoLock;
    }

    @Override
    public ILockBaseAbilityManager getBaseAbilityManager(){
        if(iLockBaseAbilityManager == null){
            iLockBaseAbilityManager = new ThingLockBaseAbilityManager(mDevId);
        }
        return iLockBaseAbilityManager;
    }

    @Override
    public void onDpUpdate(String devId, String dpStr) {
        L.d(TAG, "onDpUpdate dpIdStr: "+dpStr);
        // devId must be non-null here, because equals is called on it.
        if (!devId.equals(mDevId)) return;
        // 解析码值
        Map<String, Object> dpCodes = DpConverter.convertIdToCodeMap(dpStr,
                iThingDeviceListManager.getDpCodeSchemaMap(devId));
        L.d(TAG, "onDpUpdate dpCodes: "+dpCodes);
        // An empty or null conversion ends handling before the listener or device cache is
        // consulted.
        if (dpCodes == null || dpCodes.isEmpty()) return;

        if(iLockReportListener == null){
            return;
        }
        // The device's cached data points are needed only to count the non-null ones for the
        // comparison below.
        DeviceBean deviceBean = iThingDeviceDataManager.getDeviceBean(devId);
        if(deviceBean == null || deviceBean.getDps() == null){
            return;
        }
        int nonNullCount = filterNonNullCount(deviceBean);
        // Example: if the device has 8 non-null data points and the report decodes to 8 codes, the
        // whole map goes to onLockDpUpdate; a report of 2 codes goes to parseDpCode instead.
        if(dpCodes.size() == nonNullCount){//如果dpcodes的长度等于设备非空dp的总数，说明上报了全部的dp
            iLockReportListener.onLockDpUpdate(devId, dpCodes);
        } else {
            parseDpCode(dpCodes);
        }
    }

    /**
     * Counts entries in the device's dps map whose value is not null; keys mapped to null are
     * excluded from the total.
     */
    private int filterNonNullCount(DeviceBean deviceBean){
        int count = 0;
        for (Map.Entry<String, Object> entry : deviceBean.getDps().entrySet()) {
            Object value = entry.getValue();
           if(value != null){
               count++;
           }
        }
        return count;
    }

    //解析上报的dp并分发给监听
    private void parseDpCode(Map<String, Object> dpCodes){
        Set<String> keys = dpCodes.keySet();
        // Guards the default branch so that unlisted keys cause at most one full-map callback per
        // report.
        boolean dpUpdated = false;
        // Each recognised key triggers its own callback, so one report carrying several known keys
        // produces several callbacks, in the map's iteration order.
        for (String key : keys) {
            switch (key) {
                case "initiative_message":/// 主动上报
                    // The value is cast to String, and the model parses it into bucket info before
                    // delivery.
                    FileBucketInfoBean fileBucketInfoBean = thingVideoLockModel.parseMessage((String) dpCodes.get(key));
                    iLockReportListener.onLockMessageArrived(mDevId, key, fileBucketInfoBean);
                    break;
                case "unlock_request"://开锁倒计时
                    // The raw report value is passed on unchanged, without type conversion.
                    iLockReportListener.unlockRequestCountdown(mDevId, key, dpCodes.get("unlock_request"));
                    break;
                case "reverse_lock"://上锁上报
                    iLockReportListener.onForceLockUpReport(mDevId, key, dpCodes.get(key));
                    break;
                case "remote_no_dp_key"://远程开锁上报
                    iLockReportListener.onRemoteUnlockReport(mDevId, key, dpCodes.get(key));
                    break;
                case "alarm_request"://告警请求倒计时
                    iLockReportListener.alarmRequestCountdown(mDevId, key, dpCodes.get("alarm_request"));
                    break;
                case "video_request_realtime"://视频对讲数据回报
                    // The value is read as a Base64 string, decoded from its UTF-8 bytes, and
                    // rebuilt with the platform default charset before logging and delivery.
                    byte[] decode = Base64.decodeBase64(((String) dpCodes.get(key)).getBytes(StandardCharsets.UTF_8));
                    String decodeValue = new String(decode);
                    L.i(TAG, "decodeValue:"+decodeValue);
                    iLockReportListener.onVideoRequestRealtime(mDevId, key, decodeValue);
                    break;
                default:
                    // The whole report map is handed to onLockDpUpdate once, however many keys
                    // are unlisted.
                    if (!dpUpdated) {
                        iLockReportListener.onLockDpUpdate(mDevId, dpCodes);
                        dpUpdated = true;
                    }
                    break;
            }
        }
    }

    /**
     * Removal, online status, network status and info-update events are received but deliberately
     * ignored.
     */
    @Override
    public void onRemoved(String devId) {

    }

    @Override
    public void onStatusChanged(String devId, boolean online) {

    }

    @Override
    public void onNetworkStatusChanged(String devId, boolean status) {

    }

    @Override
    public void onDevInfoUpdate(String devId) {

    }

    /**
     * 强制上下锁
     */
    @Override
    public void forceLock(boolean onOff, IResultCallback resultCallback){
        // Uses the same three-stage check as reTakePhoto, keyed on "enforce_lock_up", before
        // publishing.
        if(!preCheck("enforce_lock_up", resultCallback)){
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("enforce_lock_up", onOff);
        // Unlike reTakePhoto, the caller's callback is handed to publishCommands directly, without
        // a null-guarding wrapper.
        iThingDevice.publishCommands(map, resultCallback);
    }

    /**
     * Checks run in order: components present, then device known, then data point supported. The
     * first failure reports 100000, 100001 or 100002 respectively (only when a callback is given)
     * and returns false, so later checks are skipped.
     */
    private boolean preCheck(String dpCode, IResultCallback callback){
        //组件是否就绪
        boolean isSuccess = iThingDevice != null && iThingDeviceDataManager != null;
        if(!isSuccess){
            if(callback != null){
                callback.onError("100000", "lack of components");
            }
            return false;
        }
        //设备是否存在
        DeviceBean deviceBean =  iThingDeviceDataManager.getDeviceBean(mDevId);
        if(deviceBean == null){
            if(callback != null){
                callback.onError("100001", "device not exist");
            }
            return false;
        }
        //功能支持判断
        if(!deviceBean.getDpCodes().containsKey(dpCode)){
            if(callback != null){
                callback.onError("100002", "device not support");
            }
            return false;
        }

        return true;
    }

    @Override
    public void onDestroy() {
        // The model is released first, then the IPC manager if one was created, and finally the
        // device stops delivering reports; other cached sub-managers are not destroyed here.
        thingVideoLockModel.release();
        if(iipcManager != null){
            iipcManager.onDestroy();
        }
        if(iThingDevice != null){
            iThingDevice.unRegisterDevListener();
            iThingDevice.onDestroy();
        }
    }
}
