/*
 * Declares the top-level control of one multimedia lock: album and latest-picture queries, remote
 * and forced locking, photo retake and report listening. It also gives access to the lock's
 * camera, video-lock, photo-lock and base-ability managers.
 */
package com.calverex.thinglock.videolock.api;

import com.alibaba.fastjson.JSONObject;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.thinglock.videolock.bean.AlbumBean;
import com.calverex.thinglock.videolock.bean.FileBucketInfoBean;
import com.calverex.thinglock.videolock.bean.RemoteMediaBean;
import com.calverex.thinglock.videolock.enums.FileTypeEnum;

/**
 * A multimedia (video or photo) lock: its pictures and videos, remote control, reports, and its child managers.
 */
public interface IVideoLockManager {
    void getAlbumList(IThingResultCallback<AlbumBean> callback);

    IIPCManager getIPCManager();

    void remoteLock(boolean isOpen, boolean confirm, IResultCallback callback);

    void getLatestPicture(FileTypeEnum type, IThingResultCallback<FileBucketInfoBean> callback);

    void reTakePhoto(boolean onOff, IResultCallback callback);

    void getDevicePhotoRotateAngel(IThingResultCallback<JSONObject> callback);

    void registerLockReportListener(ILockReportListener lockReportListener);

    /**
     * Takes no listener, so it names none in particular.
     */
    void unRegisterLockReportListener();

    /**
     * Takes the bucket and filePath of a FileBucketInfoBean, as from getLatestPicture or
     * onLockMessageArrived, and returns the signed URLs and keys in a RemoteMediaBean.
     */
    void getPictureAndVideo(String bucket, String filePath, IThingResultCallback<RemoteMediaBean> callback);

    IVideoLock getVideoLockManager();

    IPhotoLock getPhotoLockManager();

    ILockBaseAbilityManager getBaseAbilityManager();

    void forceLock(boolean onOff, IResultCallback callback);

    void onDestroy();
}
