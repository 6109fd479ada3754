/*
 * Wraps one camera P2P object, created for the given device id, behind the lock-video manager
 * interface, turning each SDK operation callback into a plain success or error callback. Nearly
 * every operation first checks that the camera object exists, reporting "10003" to the callback if
 * not, then forwards to the camera object. On failure the numeric SDK code is logged and passed on
 * as a string. Two flags hold state between calls: isTryConnecting follows connect and disconnect
 * results, and isPlaying follows the preview and disconnect results. startPreview stamps the
 * camera with this manager's hash code, and stopPreview checks that stamp before stopping.
 */
package com.calverex.thinglock.videolock.manager;

import android.content.Context;

import com.calverex.smart.android.camera.sdk.ThingIPCSdk;
import com.calverex.smart.android.camera.sdk.api.IThingIPCCore;
import com.calverex.smart.android.camera.sdk.bean.IPCSnapshotConfig;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.AbsP2pCameraListener;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.OperationDelegateCallBack;
import com.calverex.smart.camera.chaos.middleware.MiddlewareUtils;
import com.calverex.smart.camera.ipccamerasdk.p2p.ICameraP2P;
import com.calverex.smart.camera.middleware.p2p.IThingSmartCameraP2P;
import com.calverex.smart.camera.utils.chaos.L;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.thinglock.videolock.api.IIPCManager;
import com.calverex.thinglock.videolock.enums.RotateModeEnum;

import java.util.HashMap;
import java.util.Map;

public class ThingLockIPCManager implements IIPCManager {
    /**
     * Log tag passed to L.e by every failure path below.
     */
    public final String TAG = "ThingLockIPCManager";
    /**
     * Device id used both to open the connection and to look up the camera config in the
     * capability queries.
     */
    public String mDevId;
    public IThingSmartCameraP2P iThingSmartCameraP2P;
    public IThingIPCCore iThingIPCCore;
    /**
     * Set true only when a connect request succeeds, and set false when connect fails or
     * disconnect succeeds. isConnecting() returns this flag, while isConnected() asks the camera
     * object directly, so the two can disagree.
     */
    public boolean isTryConnecting = false;
    /**
     * True after startPreview succeeds, and false after startPreview fails, stopPreview succeeds
     * or disconnect succeeds; a failed stopPreview leaves it unchanged.
     */
    public boolean isPlaying = false;


    public ThingLockIPCManager(String devId) {
        this.mDevId = devId;
        // Connect optimisation is switched on globally through MiddlewareUtils before the camera
        // object for this device is created.
        MiddlewareUtils.setConnectOptimize(true);
        iThingIPCCore = ThingIPCSdk.getCameraInstance();
        // Every method below guards against this field being null before using it, except the
        // capability queries, which go to the config instead.
        iThingSmartCameraP2P = iThingIPCCore.createCameraP2P(devId);
    }


    @Override
    public void connect(IResultCallback callback) {
        if (iThingSmartCameraP2P == null) {
            if (callback != null) {
                callback.onError("10003", "camera object not exist");
            }
            return;
        }
        // When the camera object already reports a connection, the callback gets success at once
        // and no connect request is sent; isTryConnecting is left as it was on this path.
        if (iThingSmartCameraP2P.isConnecting()) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        iThingSmartCameraP2P.connect(mDevId, new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                if (callback != null) {
                    callback.onSuccess();
                }
                // The flag is set after the callback runs, so code inside the callback that calls
                // isConnecting() still sees the earlier value.
                isTryConnecting = true;
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                L.e(TAG, "connect:" + errCode);
                if (callback != null) {
                    // The error code string is used as both the code and the message.
                    callback.onError("" + errCode, "" + errCode);
                }
                isTryConnecting = false;
            }
        });
    }

    @Override
    public void disconnect(IResultCallback callback) {
        if (iThingSmartCameraP2P == null) {
            if (callback != null) {
                callback.onError("10003", "camera object not exist");
            }
            return;
        }
        // The listener is removed before the disconnect request is sent, so it stays removed even
        // if the disconnect fails.
        iThingSmartCameraP2P.removeOnP2PCameraListener();
        iThingSmartCameraP2P.disconnect(new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                // isTryConnecting is cleared before the callback but isPlaying only after it, so
                // inside the callback isPreviewOn() can still return true.
                isTryConnecting = false;
                if (callback != null) {
                    callback.onSuccess();
                }
                isPlaying = false;
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                // On failure neither flag is changed.
                L.e(TAG, "disconnect:" + errCode);
                if (callback != null) {
                    callback.onError("" + errCode, "");
                }
            }
        });
    }

    @Override
    public void enableMute(boolean isMute, IResultCallback callback) {
        if(iThingSmartCameraP2P==null){
            if(callback != null){
                callback.onError("10003","camera object not exist");
            }
            return;
        }
        // transformMute turns true into 1 and false into 0, the same value isMuting() compares
        // getMute() against.
        iThingSmartCameraP2P.setMute(transformMute(isMute), new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                if(callback != null){
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                L.e(TAG,"enableMute:"+isMute +" error"+errCode);
                if(callback != null){
                    callback.onError("" + errCode,"");
                }
            }
        });

    }

    @Override
    public void generateCameraView(Object view) {
        if (iThingSmartCameraP2P == null) {
            L.e(TAG, "camera object error");
            return;
        }
        iThingSmartCameraP2P.generateCameraView(view);
    }

    @Override
    public IThingSmartCameraP2P getCamera() {
        return iThingSmartCameraP2P;
    }

    @Override
    public boolean isConnected() {
        if (iThingSmartCameraP2P == null) return false;
        // Delegates to the camera object's own isConnecting(), unlike this class's isConnecting(),
        // which returns the local flag.
        return iThingSmartCameraP2P.isConnecting();
    }

    @Override
    public boolean isConnecting() {
        return isTryConnecting;
    }

    @Override
    public boolean isMuting() {
        // A mute value of 1 means muted, matching transformMute; a missing camera object reads as
        // not muted.
        return iThingSmartCameraP2P != null && iThingSmartCameraP2P.getMute() == 1;
    }

    @Override
    public boolean isPreviewOn() {
        return isPlaying;
    }

    @Override
    public boolean isRecording() {
        return iThingSmartCameraP2P != null && iThingSmartCameraP2P.isRecording();
    }

    @Override
    public boolean isSupportSound() {
        // Looks up the config through the SDK singleton on every call instead of the stored core
        // field, and has no null check on the config returned for mDevId.
        return ThingIPCSdk.getCameraInstance().getCameraConfig(mDevId).isSupportPickup();
    }

    @Override
    public boolean isSupportTalk() {
        return ThingIPCSdk.getCameraInstance().getCameraConfig(mDevId).isSupportSpeaker();
    }

    @Override
    public boolean isTalkBacking() {
        if (iThingSmartCameraP2P == null) {
            L.e(TAG, "camera object not exist");
            return false;
        }
        return iThingSmartCameraP2P.isTalking();
    }

    /**
     * Tears down in order: listener, then the P2P session, then the camera business. The field and
     * both flags are left as they are.
     */
    @Override
    public void onDestroy() {
        if (iThingSmartCameraP2P != null) {
            iThingSmartCameraP2P.removeOnP2PCameraListener();
            iThingSmartCameraP2P.destroyP2P();
            iThingSmartCameraP2P.destroyCameraBusiness();
        }
    }

    @Override
    public void registerP2PCameraListener(AbsP2pCameraListener p2pCameraListener) {
        if (iThingSmartCameraP2P == null) {
            L.e(TAG, "camera object error");
            return;
        }
        iThingSmartCameraP2P.registerP2PCameraListener(p2pCameraListener);
    }

    @Override
    public void removeP2PCameraListener() {
        if (iThingSmartCameraP2P == null) {
            L.e(TAG, "camera object error");
            return;
        }
        iThingSmartCameraP2P.removeOnP2PCameraListener();
    }

    @Override
    public void snapshot(String fileName, Context context, ICameraP2P.PLAYMODE playmode, RotateModeEnum mirror, IThingResultCallback<String> callback) {
        if (iThingSmartCameraP2P == null) {
            if (callback != null) {
                callback.onError("10003", "camera object not exist");
            }
            return;
        }
        // mirror must be non-null because its getMode() is read before the request is sent.
        iThingSmartCameraP2P.snapshot(fileName, context, playmode, mirror.getMode(), new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                L.e(TAG, "snapshot:" + errCode);
                if (callback != null) {
                    callback.onError("" + errCode, "");
                }
            }
        });
    }


    @Override
    public void startPreview(int definition, IResultCallback callback) {
        if (iThingSmartCameraP2P == null) {
            if (callback != null) {
                callback.onError("10003", "camera object not exist");
            }
            return;
        }
        // The tag is written before the preview request, whatever the outcome, so stopPreview on
        // this instance is allowed from now on even if the start fails.
        iThingSmartCameraP2P.setCameraTag(this.hashCode());
        iThingSmartCameraP2P.startPreview(definition, new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                if (callback != null) {
                    callback.onSuccess();
                }
                // As in connect, the flag changes only after the caller's callback has run.
                isPlaying = true;
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                L.e(TAG, "startPreview:" + errCode);
                if (callback != null) {
                    callback.onError("" + errCode, "");
                }
                isPlaying = false;
            }
        });
    }


    @Override
    public void startRecord(String fileName, Context context, RotateModeEnum mirror, IResultCallback callback) {
        if (iThingSmartCameraP2P == null) {
            if (callback != null) {
                callback.onError("10003", "camera object not exist");
            }
            return;
        }

        // Recording keeps no local state; isRecording() asks the camera object. mirror must be
        // non-null, as in snapshot.
        iThingSmartCameraP2P.startRecordLocalMp4(fileName, context, mirror.getMode(), new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                L.e(TAG, "startRecord:" + errCode);
                if (callback != null) {
                    callback.onError("" + errCode, "");
                }
            }
        });

    }

    @Override
    public void startTalk(IResultCallback callback) {
        if (iThingSmartCameraP2P == null) {
            if (callback != null) {
                callback.onError("10003", "camera object not exist");
            }
            return;
        }
        iThingSmartCameraP2P.startAudioTalk(new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                L.e(TAG, "startTalk:" + errCode);
                if (callback != null) {
                    callback.onError("" + errCode, "");
                }
            }
        });

    }

    /**
     * The tag check applies only when the tag is an Integer: with a tag of 123 and a hash code of
     * 456 the call is refused with "100004", while a null or non-Integer tag lets the stop go
     * ahead.
     */
    @Override
    public void stopPreview(IResultCallback callback) {
        // Only the instance that started the preview (tagged with its hash code) may stop it
        if (iThingSmartCameraP2P == null || (iThingSmartCameraP2P.getCameraTag() instanceof Integer && !iThingSmartCameraP2P.getCameraTag().equals(this.hashCode()))) {
            if (callback != null) {
                callback.onError("100004", "camera object error");
            }
            return;
        }

        iThingSmartCameraP2P.stopPreview(new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                if (callback != null) {
                    callback.onSuccess();
                }
                // isPlaying is cleared only on success, so after a failed stop isPreviewOn() still
                // reports true.
                isPlaying = false;
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                L.e(TAG, "stopPreview:" + errCode);
                if (callback != null) {
                    callback.onError("" + errCode, "" + errCode);
                }
            }
        });

    }

    @Override
    public void stopRecord(IThingResultCallback<Map<String, String>> callback) {
        if (iThingSmartCameraP2P == null) {
            if (callback != null) {
                callback.onError("10003", "camera object not exist");
            }
            return;
        }
        // The result map is built only when a callback is given, and it needs data to be non-null.
        iThingSmartCameraP2P.stopRecordLocalMp4(new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                if (callback != null) {
                    Map<String, String> result = new HashMap<>();
                    // Derives both paths from the one returned path. For "/r/a.jpg" this gives
                    // video "/r/a.mp4" and coverImage "/r/a.jpg". For "/r/a.mp4" it gives video
                    // "/r/a.mp4" and coverImage "/r/a.jpg". replace changes every occurrence, not
                    // just the suffix, and a path ending in neither extension gives the same
                    // string for both keys.
                    if (data.endsWith(".jpg")) {
                        result.put("video", data.replace(".jpg", ".mp4"));
                        result.put("coverImage", data);
                    } else {
                        result.put("video", data);
                        result.put("coverImage", data.replace(".mp4", ".jpg"));
                    }
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                L.e(TAG, "stopRecord:" + errCode);
                if (callback != null) {
                    callback.onError("" + errCode, "");
                }
            }
        });

    }

    @Override
    public void stopTalk(IResultCallback callback) {
        if (iThingSmartCameraP2P == null) {
            if (callback != null) {
                callback.onError("10003", "camera object not exist");
            }
            return;
        }
        // Like startTalk, this keeps no local state; isTalkBacking() asks the camera object.
        iThingSmartCameraP2P.stopAudioTalk(new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                L.e(TAG, "stopTalk:" + errCode);
                if (callback != null) {
                    callback.onError("" + errCode, "");
                }
            }
        });
    }

    @Override
    public int supportAudioMode() {
        // Returns the config's default talk-back mode as a raw int, with the same unchecked config
        // lookup as the support queries.
        return ThingIPCSdk.getCameraInstance().getCameraConfig(mDevId).getDefaultTalkBackMode();
    }

    @Override
    public void snapshot(Context context, IPCSnapshotConfig config, IThingResultCallback<String> callback) {
        if (iThingSmartCameraP2P == null) {
            if (callback != null) {
                callback.onError("10003", "camera object not exist");
            }
            return;
        }
        // Overload that passes every capture option in one config object, where the other snapshot
        // takes file name, play mode and mirror mode separately; the callbacks are handled the
        // same way.
        iThingSmartCameraP2P.snapshotWithConfig(context, config, new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                L.e(TAG, "snapshot:" + errCode);
                if (callback != null) {
                    callback.onError("" + errCode, "");
                }
            }
        });
    }


    /**
     * Maps the boolean onto the int mute value used by setMute: true gives 1 and false gives 0.
     */
    private int transformMute(boolean isMute) {
        return isMute ? 1 : 0;
    }


}
