package com.calverex.smart.camera.middleware.p2p;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.calverex.smart.android.camera.sdk.ThingIPCSdk;
import com.calverex.smart.android.camera.sdk.bean.IPCSnapshotConfig;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.AbsP2pCameraListener;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.OperationDelegateCallBack;
import com.calverex.smart.camera.ipccamerasdk.p2p.ICameraP2P;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.ThingWorld;
import com.calverex.smart.sdk.api.IDevListener;
import com.calverex.smart.sdk.api.IThingDevice;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the maker camera SDK's P2P camera of one device, a device of the world (see ThingHomeSdk). An online
 * device answers: connect opens a session (status 0 to the listener), on which preview, mute, talk, record and
 * snapshot work. An unknown or offline device does not answer: connect, and any call on a session whose device has
 * gone offline since, fails with {@link #ERR_TIMEOUT}, which the listener hears as the session status too. A call
 * the state does not allow (no session; a recording or snapshot with no preview; stopping no recording) fails with
 * {@link #ERR_STATE}. A low-power camera (see ThingIPCSdk) that goes back to sleep, i.e. reports its wake dp false,
 * closes the session: the listener hears {@link #ERR_CLOSED}. Recordings and snapshots are small placeholder files
 * written where the caller asked: a recording is a line naming the device and its length, with a cover picture beside
 * it; a picture is a small grey JPEG. Callbacks reach the caller on the main looper, as the SDK delivers them.
 */
public class ThingSmartCameraP2P implements IThingSmartCameraP2P {
    /** The device did not answer: unknown, offline, or gone offline during the session. */
    public static final int ERR_TIMEOUT = -3;
    /** The call needs a session, a preview or a recording that is not there. */
    public static final int ERR_STATE = -1;
    /** A placeholder file could not be written. */
    public static final int ERR_IO = -2;
    /** The device closed the session: a low-power camera gone back to sleep. */
    public static final int ERR_CLOSED = -100;

    private static int lastSessionId;
    private String devId;
    private int sessionId = -1;
    private int requestId;
    private AbsP2pCameraListener listener;
    private Object tag;
    private boolean previewing;
    private boolean talking;
    private int mute = 1;
    private File recording;
    private int recordingRotate;
    private long recordingSince;
    private IThingDevice device;

    public ThingSmartCameraP2P(String devId) {
        this.devId = devId;
    }

    /** Whether the world's device answers: it is known and online. The camera stand-in asks this here only. */
    public static boolean isOnline(String devId) {
        DeviceBean bean = ThingHomeSdk.getDataInstance().getDeviceBean(devId);
        return bean != null && Boolean.TRUE.equals(bean.getIsOnline());
    }

    @Override
    public void connect(String devId, OperationDelegateCallBack callBack) {
        this.devId = devId;
        if (!isOnline(devId)) {
            lose(callBack);
            return;
        }
        if (sessionId < 0) {
            sessionId = ++lastSessionId;
        }
        watchSleep();
        status(sessionId, 0);
        ok(callBack, devId);
    }

    @Override
    public boolean isConnecting() {
        return sessionId >= 0;
    }

    @Override
    public void disconnect(OperationDelegateCallBack callBack) {
        end();
        ok(callBack, devId);
    }

    @Override
    public void registerP2PCameraListener(AbsP2pCameraListener listener) {
        this.listener = listener;
    }

    @Override
    public void removeOnP2PCameraListener() {
        listener = null;
    }

    @Override
    public void destroyP2P() {
        end();
        listener = null;
        if (device != null) {
            device.onDestroy();
            device = null;
        }
    }

    /** The camera business is this P2P object here: it is released the same way. */
    @Override
    public void destroyCameraBusiness() {
        destroyP2P();
    }

    /** The stream would be drawn into view; the placeholder device sends no frames to draw. */
    @Override
    public void generateCameraView(Object view) {
    }

    @Override
    public void setCameraTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public Object getCameraTag() {
        return tag;
    }

    @Override
    public void startPreview(OperationDelegateCallBack callBack) {
        if (session(callBack)) {
            previewing = true;
            ok(callBack, "");
        }
    }

    /** The placeholder stream comes in one definition, whichever is asked. */
    @Override
    public void startPreview(int definition, OperationDelegateCallBack callBack) {
        startPreview(callBack);
    }

    @Override
    public void stopPreview(OperationDelegateCallBack callBack) {
        if (session(callBack)) {
            previewing = false;
            ok(callBack, "");
        }
    }

    /** Reports the mute value now in force (1 muted, 0 sound on). */
    @Override
    public void setMute(int mute, OperationDelegateCallBack callBack) {
        if (session(callBack)) {
            this.mute = mute;
            ok(callBack, String.valueOf(mute));
        }
    }

    @Override
    public int getMute() {
        return mute;
    }

    /** The voice changer works on the talk audio, which the placeholder device does not play (see sendAudioTalkData). */
    @Override
    public void setAudioEffect(int effect) {
    }

    @Override
    public void startAudioTalk(OperationDelegateCallBack callBack) {
        if (session(callBack)) {
            talking = true;
            ok(callBack, "");
        }
    }

    @Override
    public void stopAudioTalk(OperationDelegateCallBack callBack) {
        talking = false;
        ok(callBack, "");
    }

    @Override
    public boolean isTalking() {
        return talking;
    }

    /** The talk audio would go to the device's speaker; the placeholder device has none, so it is dropped. */
    @Override
    public void sendAudioTalkData(byte[] pcm, int length) {
    }

    @Override
    public void startRecordLocalMp4(String folder, String fileName, Context context, OperationDelegateCallBack callBack) {
        startRecording(new File(folder, fileName), 0, callBack);
    }

    @Override
    public void startRecordLocalMp4(String filePath, Context context, int rotateMode, OperationDelegateCallBack callBack) {
        startRecording(new File(filePath), rotateMode, callBack);
    }

    /** Writes the recording and its cover (the same name with ".jpg"); reports the recording's path. */
    @Override
    public void stopRecordLocalMp4(OperationDelegateCallBack callBack) {
        File video = recording;
        if (video == null) {
            fail(callBack, ERR_STATE);
            return;
        }
        recording = null;
        String name = video.getName();
        File cover = new File(video.getParentFile(), (name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name) + ".jpg");
        String text = "placeholder recording of " + devId + ", " + (SystemClock.uptimeMillis() - recordingSince) + " ms\n";
        try (OutputStream out = open(video)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            writePicture(cover, recordingRotate);
        } catch (IOException e) {
            fail(callBack, ERR_IO);
            return;
        }
        ok(callBack, video.getPath());
    }

    @Override
    public boolean isRecording() {
        return recording != null;
    }

    @Override
    public void snapshotWithConfig(Context context, IPCSnapshotConfig config, OperationDelegateCallBack callBack) {
        snapshot(new File(config.getDictionary(), config.getFileName()), config.getRotateMode(), callBack);
    }

    @Override
    public void snapshot(String filePath, Context context, ICameraP2P.PLAYMODE playMode, int rotateMode, OperationDelegateCallBack callBack) {
        snapshot(new File(filePath), rotateMode, callBack);
    }

    private void startRecording(File file, int rotateMode, OperationDelegateCallBack callBack) {
        if (!session(callBack)) {
            return;
        }
        if (!previewing || recording != null) {
            fail(callBack, ERR_STATE);
            return;
        }
        recording = file;
        recordingRotate = rotateMode;
        recordingSince = SystemClock.uptimeMillis();
        ok(callBack, file.getPath());
    }

    private void snapshot(File file, int rotateMode, OperationDelegateCallBack callBack) {
        if (!session(callBack)) {
            return;
        }
        if (!previewing) {
            fail(callBack, ERR_STATE);
            return;
        }
        try {
            writePicture(file, rotateMode);
        } catch (IOException e) {
            fail(callBack, ERR_IO);
            return;
        }
        ok(callBack, file.getPath());
    }

    /** A small grey JPEG, 16:9, turned upright when the rotation is a quarter turn. */
    private static void writePicture(File file, int rotateMode) throws IOException {
        boolean quarter = rotateMode % 180 != 0;
        Bitmap bitmap = Bitmap.createBitmap(quarter ? 9 : 16, quarter ? 16 : 9, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        try (OutputStream out = open(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
    }

    private static OutputStream open(File file) throws IOException {
        File folder = file.getAbsoluteFile().getParentFile();
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot make " + folder);
        }
        return new FileOutputStream(file);
    }

    /** Listens to a low-power device's reports: its wake dp reported false ends the session with ERR_CLOSED. */
    private void watchSleep() {
        String wakeId = ThingWorld.idOf(devId, ThingIPCSdk.WAKE_CODE);
        if (device != null || wakeId == null) {
            return;
        }
        device = ThingHomeSdk.newDeviceInstance(devId);
        device.registerDevListener(new IDevListener() {
            @Override
            public void onDpUpdate(String id, String dps) {
                if (sessionId >= 0 && Boolean.FALSE.equals(JSON.parseObject(dps).get(wakeId))) {
                    int closed = sessionId;
                    end();
                    status(closed, ERR_CLOSED);
                }
            }

            @Override
            public void onRemoved(String id) {
            }

            @Override
            public void onStatusChanged(String id, boolean online) {
            }

            @Override
            public void onNetworkStatusChanged(String id, boolean online) {
            }

            @Override
            public void onDevInfoUpdate(String id) {
            }
        });
    }

    /** Whether the session is there and its device still answers; otherwise the caller is told why not. */
    private boolean session(OperationDelegateCallBack callBack) {
        if (sessionId < 0) {
            fail(callBack, ERR_STATE);
            return false;
        }
        if (!isOnline(devId)) {
            lose(callBack);
            return false;
        }
        return true;
    }

    /** The device did not answer: the session (if any) ends, and the listener and the caller hear the timeout. */
    private void lose(OperationDelegateCallBack callBack) {
        int lost = sessionId;
        end();
        status(lost, ERR_TIMEOUT);
        fail(callBack, ERR_TIMEOUT);
    }

    private void end() {
        sessionId = -1;
        previewing = false;
        talking = false;
        recording = null;
    }

    private void status(int session, int status) {
        post(() -> {
            if (listener != null) {
                listener.onSessionStatusChanged(this, session, status);
            }
        });
    }

    private void ok(OperationDelegateCallBack callBack, String data) {
        int session = sessionId;
        int request = ++requestId;
        if (callBack != null) {
            post(() -> callBack.onSuccess(session, request, data));
        }
    }

    private void fail(OperationDelegateCallBack callBack, int errCode) {
        int session = sessionId;
        int request = ++requestId;
        if (callBack != null) {
            post(() -> callBack.onFailure(session, request, errCode));
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
