package com.calverex.smart.camera.ipccamerasdk.msgvideo;

import com.calverex.smart.camera.camerasdk.thingplayer.callback.AbsP2pCameraListener;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.IRegistorIOTCListener;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.OperationCallBack;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.OperationDelegateCallBack;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.ProgressCallBack;

/** Stand-in for the maker camera SDK's player of cloud video messages (see {@link ThingCloudVideo}). */
public interface IThingCloudVideo {
    void registerP2PCameraListener(AbsP2pCameraListener listener);

    void removeOnDelegateP2PCameraListener();

    void generateCloudCameraView(IRegistorIOTCListener view);

    void createCloudDevice(String cachePath, String devId, OperationDelegateCallBack callBack);

    void setCloudVideoMute(int mute, OperationDelegateCallBack callBack);

    void deinitCloudVideo();

    void playVideo(String url, int startTime, String key, OperationCallBack started, OperationCallBack finished);

    void pauseVideo(OperationCallBack callBack);

    void resumeVideo(OperationCallBack callBack);

    void stopVideo(OperationCallBack callBack);

    void startVideoMessageDownload(String url, String key, String folder, String fileName, String coverName, int rotateMode,
                                   OperationCallBack started, ProgressCallBack progress, OperationCallBack finished);
}
