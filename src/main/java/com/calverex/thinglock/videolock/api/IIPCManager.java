/*
 * Declares control of a video lock's camera: connecting, live preview with mute and talk-back,
 * snapshots and recording. Operations report their results through callbacks, while the is- and
 * support- queries answer at once. getCamera exposes the underlying P2P camera.
 */
package com.calverex.thinglock.videolock.api;

import android.content.Context;

import com.calverex.smart.android.camera.sdk.bean.IPCSnapshotConfig;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.AbsP2pCameraListener;
import com.calverex.smart.camera.ipccamerasdk.p2p.ICameraP2P;
import com.calverex.smart.camera.middleware.p2p.IThingSmartCameraP2P;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.thinglock.videolock.enums.RotateModeEnum;

import java.util.Map;

/**
 * The camera of a video lock.
 */
public interface IIPCManager {
    void connect(IResultCallback callback);

    void disconnect(IResultCallback callback);

    void enableMute(boolean isMute, IResultCallback callback);

    /**
     * Takes a plain Object, so the interface fixes no view type.
     */
    void generateCameraView(Object view);

    IThingSmartCameraP2P getCamera();

    boolean isConnected();

    boolean isConnecting();

    boolean isMuting();

    boolean isPreviewOn();

    boolean isRecording();

    boolean isSupportSound();

    boolean isSupportTalk();

    boolean isTalkBacking();

    void onDestroy();

    void registerP2PCameraListener(AbsP2pCameraListener p2pCameraListener);

    /**
     * Takes no argument, so it names no particular listener.
     */
    void removeP2PCameraListener();

    /**
     * There are two snapshot forms: one takes an explicit file name, play mode and mirror, and the
     * other takes an IPCSnapshotConfig.
     */
    void snapshot(String fileName, Context context, ICameraP2P.PLAYMODE playmode, RotateModeEnum mirror, IThingResultCallback<String> callback);

    void snapshot(Context context, IPCSnapshotConfig config, IThingResultCallback<String> callback);

    void startPreview(int definition, IResultCallback callback);

    void stopPreview(IResultCallback callback);

    /**
     * Its callback carries no data; the recorded files come back through stopRecord.
     */
    void startRecord(String fileName, Context context, RotateModeEnum mirror, IResultCallback callback);

    /**
     * The callback gets the recording's "video" and "coverImage" paths.
     */
    void stopRecord(IThingResultCallback<Map<String, String>> callback);

    void startTalk(IResultCallback callback);

    void stopTalk(IResultCallback callback);

    int supportAudioMode();
}
