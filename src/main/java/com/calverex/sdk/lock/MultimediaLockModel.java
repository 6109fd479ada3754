package com.calverex.sdk.lock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calverex.smart.android.base.ApiParams;
import com.calverex.smart.android.common.utils.Base64;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.thinglock.videolock.bean.AlbumBean;
import com.calverex.thinglock.videolock.bean.FileBucketInfoBean;
import com.calverex.thinglock.videolock.bean.RemoteMediaBean;
import com.calverex.thinglock.videolock.enums.FileTypeEnum;

import java.nio.charset.StandardCharsets;

/**
 * The multimedia lock's model: the pictures and videos it stores in the cloud, the remote switch, and the lock's
 * message reports.
 */
public class MultimediaLockModel extends LockModel {

    public void getAlbumList(String devId, IThingResultCallback<AlbumBean> callback) {
        asyncRequest(params("thing.m.device.lock.album.list", "1.0", devId), AlbumBean.class, result(callback));
    }

    /**
     * Answers the lock's remote request through the cloud: open or close, allowed (confirm) or refused. The lock
     * reports what it did.
     */
    public void remoteLock(String devId, boolean isOpen, boolean confirm, IResultCallback callback) {
        ApiParams params = params("thing.m.device.lock.remote.unlock", "1.0", devId);
        params.putPostData("open", isOpen);
        params.putPostData("confirm", confirm);
        asyncRequest(params, Boolean.class, done(callback));
    }

    public void getLatestPicture(String devId, FileTypeEnum type, IThingResultCallback<FileBucketInfoBean> callback) {
        ApiParams params = params("thing.m.device.lock.media.latest", "1.0", devId);
        params.putPostData("fileType", type.getType());
        asyncRequest(params, FileBucketInfoBean.class, result(callback));
    }

    public void getDevicePhotoRotateAngle(String devId, IThingResultCallback<JSONObject> callback) {
        asyncRequest(params("thing.m.device.lock.media.rotate.get", "1.0", devId), JSONObject.class, result(callback));
    }

    /**
     * Signed URLs of a stored picture and of its video (empty bucket and path: none).
     */
    public void getPictureAndVideo(String devId, String bucket, String filePath, String mediaBucket, String mediaPath, IThingResultCallback<RemoteMediaBean> callback) {
        ApiParams params = params("thing.m.device.lock.media.url", "1.0", devId);
        params.putPostData("bucket", bucket);
        params.putPostData("filePath", filePath);
        params.putPostData("mediaBucket", mediaBucket);
        params.putPostData("mediaPath", mediaPath);
        asyncRequest(params, RemoteMediaBean.class, result(callback));
    }

    /**
     * The lock's message report (a raw dp, Base64): JSON naming where the picture it took is stored.
     */
    public FileBucketInfoBean parseMessage(String message) {
        return JSON.parseObject(new String(Base64.decodeBase64(message.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8), FileBucketInfoBean.class);
    }
}
