package com.calverex.smart.camera.middleware.p2p;

import android.content.Context;

import com.calverex.smart.android.camera.sdk.bean.IPCSnapshotConfig;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.AbsP2pCameraListener;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.OperationDelegateCallBack;
import com.calverex.smart.camera.ipccamerasdk.p2p.ICameraP2P;

/** Stand-in for the maker camera SDK's P2P camera of one device (see {@link ThingSmartCameraP2P}). */
public interface IThingSmartCameraP2P {
    void connect(String devId, OperationDelegateCallBack callBack);

    boolean isConnecting();

    void disconnect(OperationDelegateCallBack callBack);

    void registerP2PCameraListener(AbsP2pCameraListener listener);

    void removeOnP2PCameraListener();

    void destroyP2P();

    void destroyCameraBusiness();

    void generateCameraView(Object view);

    void setCameraTag(Object tag);

    Object getCameraTag();

    void startPreview(OperationDelegateCallBack callBack);

    void startPreview(int definition, OperationDelegateCallBack callBack);

    void stopPreview(OperationDelegateCallBack callBack);

    void setMute(int mute, OperationDelegateCallBack callBack);

    int getMute();

    void setAudioEffect(int effect);

    void startAudioTalk(OperationDelegateCallBack callBack);

    void stopAudioTalk(OperationDelegateCallBack callBack);

    boolean isTalking();

    void sendAudioTalkData(byte[] pcm, int length);

    void startRecordLocalMp4(String folder, String fileName, Context context, OperationDelegateCallBack callBack);

    void startRecordLocalMp4(String filePath, Context context, int rotateMode, OperationDelegateCallBack callBack);

    void stopRecordLocalMp4(OperationDelegateCallBack callBack);

    boolean isRecording();

    void snapshotWithConfig(Context context, IPCSnapshotConfig config, OperationDelegateCallBack callBack);

    void snapshot(String filePath, Context context, ICameraP2P.PLAYMODE playMode, int rotateMode, OperationDelegateCallBack callBack);
}
