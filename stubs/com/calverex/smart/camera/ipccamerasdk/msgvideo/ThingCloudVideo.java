package com.calverex.smart.camera.ipccamerasdk.msgvideo;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.calverex.smart.camera.camerasdk.thingplayer.callback.AbsP2pCameraListener;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.IRegistorIOTCListener;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.OperationCallBack;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.OperationDelegateCallBack;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.ProgressCallBack;
import com.calverex.smart.home.sdk.ThingHomeSdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the maker camera SDK's cloud video message player. createCloudDevice takes a device the world knows
 * (online or not: the messages are in the cloud) and fails with {@link #ERR_NO_DEVICE} for another. A message plays
 * as a placeholder clip of {@link #CLIP_MILLIS}: playVideo reports the start at once and the finish when the clip has
 * played that long (pauses not counted); pause, resume and stop work on it. A download writes a small placeholder
 * file where the caller asked and reports its start, its progress and its end with the file's path. A call before
 * createCloudDevice, or pausing/resuming no clip, fails with {@link #ERR_STATE}. Callbacks reach the caller on the
 * main looper, as the SDK delivers them.
 */
public class ThingCloudVideo implements IThingCloudVideo {
    public static final long CLIP_MILLIS = 10_000;
    public static final int ERR_STATE = -1;
    public static final int ERR_IO = -2;
    public static final int ERR_NO_DEVICE = -4;

    private final Handler main = new Handler(Looper.getMainLooper());
    private String devId;
    private int requestId;
    private Runnable finish;
    private boolean paused;
    private long left;
    private long since;

    /** The player would hand decoded frames to the listener; the placeholder clip has none. */
    @Override
    public void registerP2PCameraListener(AbsP2pCameraListener listener) {
    }

    @Override
    public void removeOnDelegateP2PCameraListener() {
    }

    /** The clip would be drawn into view; the placeholder clip has no frames to draw. */
    @Override
    public void generateCloudCameraView(IRegistorIOTCListener view) {
    }

    @Override
    public void createCloudDevice(String cachePath, String devId, OperationDelegateCallBack callBack) {
        int request = ++requestId;
        if (ThingHomeSdk.getDataInstance().getDeviceBean(devId) == null) {
            main.post(() -> callBack.onFailure(0, request, ERR_NO_DEVICE));
            return;
        }
        this.devId = devId;
        main.post(() -> callBack.onSuccess(0, request, devId));
    }

    /** Reports the mute value asked for (1 muted, 0 sound on); the placeholder clip has no sound to mute. */
    @Override
    public void setCloudVideoMute(int mute, OperationDelegateCallBack callBack) {
        int request = ++requestId;
        if (devId == null) {
            main.post(() -> callBack.onFailure(0, request, ERR_STATE));
            return;
        }
        main.post(() -> callBack.onSuccess(0, request, String.valueOf(mute)));
    }

    @Override
    public void deinitCloudVideo() {
        stopVideo(null);
        devId = null;
    }

    /** Plays the message at url from startTime seconds into the clip; a clip already playing is stopped first. */
    @Override
    public void playVideo(String url, int startTime, String key, OperationCallBack started, OperationCallBack finished) {
        if (devId == null || url == null || url.isEmpty()) {
            fail(started, ERR_STATE);
            return;
        }
        stopVideo(null);
        int request = ++requestId;
        finish = () -> {
            finish = null;
            finished.onSuccess(0, request, url, this);
        };
        paused = false;
        left = Math.max(0, CLIP_MILLIS - startTime * 1000L);
        since = SystemClock.uptimeMillis();
        main.post(() -> started.onSuccess(0, request, url, this));
        main.postDelayed(finish, left);
    }

    @Override
    public void pauseVideo(OperationCallBack callBack) {
        if (finish == null || paused) {
            fail(callBack, ERR_STATE);
            return;
        }
        main.removeCallbacks(finish);
        left -= SystemClock.uptimeMillis() - since;
        paused = true;
        ok(callBack);
    }

    @Override
    public void resumeVideo(OperationCallBack callBack) {
        if (finish == null || !paused) {
            fail(callBack, ERR_STATE);
            return;
        }
        paused = false;
        since = SystemClock.uptimeMillis();
        main.postDelayed(finish, left);
        ok(callBack);
    }

    @Override
    public void stopVideo(OperationCallBack callBack) {
        if (finish != null) {
            main.removeCallbacks(finish);
            finish = null;
        }
        ok(callBack);
    }

    @Override
    public void startVideoMessageDownload(String url, String key, String folder, String fileName, String coverName, int rotateMode,
                                          OperationCallBack started, ProgressCallBack progress, OperationCallBack finished) {
        int request = ++requestId;
        if (devId == null) {
            main.post(() -> started.onFailure(0, request, ERR_STATE, this));
            return;
        }
        File file = new File(folder, fileName);
        main.post(() -> started.onSuccess(0, request, file.getPath(), this));
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(("placeholder video message of " + devId + " from " + url + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            main.post(() -> finished.onFailure(0, request, ERR_IO, this));
            return;
        }
        main.post(() -> {
            progress.onProgress(0, request, 100, this);
            finished.onSuccess(0, request, file.getPath(), this);
        });
    }

    private void ok(OperationCallBack callBack) {
        int request = ++requestId;
        if (callBack != null) {
            main.post(() -> callBack.onSuccess(0, request, "", this));
        }
    }

    private void fail(OperationCallBack callBack, int errCode) {
        int request = ++requestId;
        if (callBack != null) {
            main.post(() -> callBack.onFailure(0, request, errCode, this));
        }
    }
}
