/*
 * Shows a full-screen live view of the camera device named by the launching intent, with controls
 * for mute, voice change, two-way talk, local MP4 recording, snapshots and remote unlock over a
 * P2P session. initData creates the P2P object and binds it to the video view. onResume registers
 * the session listener, connects (waking low-power devices first) and starts preview; onPause
 * stops talk and preview and disconnects, and onDestroy releases the session. A main-thread idle
 * timer counts viewing time that any click resets; after 30 seconds a prompt with a 5-second
 * countdown closes the screen unless the user chooses to keep watching. The flags isPlay,
 * isRecording, isSpeaking and isMutating track what is active and block conflicting controls.
 */
package com.siemens.plugins.TuyaThingSmart;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.siemens.smarthome.pro.R;
import com.calverex.smart.android.camera.sdk.ThingIPCSdk;
import com.calverex.smart.android.camera.sdk.api.IThingIPCCore;
import com.calverex.smart.android.camera.sdk.api.IThingIPCDoorbell;
import com.calverex.smart.android.camera.sdk.bean.IPCSnapshotConfig;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.AbsP2pCameraListener;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.OperationDelegateCallBack;
import com.calverex.smart.camera.middleware.p2p.IThingSmartCameraP2P;
import com.calverex.smart.camera.middleware.widget.AbsVideoViewCallback;
import com.calverex.smart.camera.middleware.widget.ThingCameraView;
import com.calverex.smart.optimus.lock.api.IThingLockManager;
import com.calverex.smart.optimus.sdk.ThingOptimusSdk;
import com.calverex.smart.sdk.api.IResultCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

import org.apache.cordova.LOG;

/**
 * The activity is its own click listener, so a single onClick dispatches every control by view id.
 */
public class IPCFullScreenActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "IPCFullScreenActivity";
    
    /**
     * Length of the keep-watching countdown in milliseconds. remainingTime starts from it and is
     * reset to it in resumeRealTimeVideo.
     */
    private static final long COUNTDOWN_TIME = 5 * 1000;

    private ThingCameraView mVideoView;
    /**
     * Stays null when the camera SDK instance is unavailable. initListener then leaves the camera
     * controls unbound, and onResume calls initData again to try once more.
     */
    private IThingSmartCameraP2P mCameraP2P;

    private ImageView backImg, mutateImg, muteImg, micImg, recordImg, snapshotImg, unlockImg;
    private ProgressBar progressBar;
    private TextView replayTipLbl, replayBtn, countDownLbl, sleepTitleView, sleepCancelView, sleepEnsureView;
    private String devId;
    /**
     * Self-reposting one-second tick that drives the idle count. It is posted on the handler and
     * removed in onDestroy.
     */
    private Runnable idleTimer;
    /**
     * Worker thread for the confirm countdown. It writes remainingTime off the UI thread and posts
     * each label change through runOnUiThread.
     */
    private Thread countDownThread;
    private long remainingTime = COUNTDOWN_TIME;
    /**
     * Milliseconds of viewing without a click. onClick sets it back to 0, and reaching 30000
     * triggers showConfirm.
     */
    private long totalVideoTime = 0;
    private Thread recordThread;
    /**
     * Elapsed recording seconds. recordThread increments it and the UI thread reads it to format
     * the timer label.
     */
    private long recordedSeconds = 0;
    /**
     * Created while the activity is constructed on the main thread, so every runnable posted here,
     * including idleTimer, runs on the main thread.
     */
    private Handler handler = new Handler();
    private boolean isSpeaking = false;
    private boolean isRecording = false;
    private boolean isMutating = false;
    /**
     * Set true only when startPreview succeeds. It decides whether showConfirm prompts or offers a
     * retry, whether onPause stops preview, and whether a successful connect starts a new preview.
     */
    private boolean isPlay = false;

    /**
     * 1 means muted, matching the mute button's initial selected state. It is replaced by the
     * value each successful setMute reports.
     */
    private int previewMute = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipcfull_screen);

        // Order matters: initData uses the views found by initView, and initListener checks the
        // mCameraP2P that initData creates.
        initView();
        initData();
        startTimer();
        initListener();
    }

    private void initView() {
        mVideoView = findViewById(R.id.camera_video_view);
        backImg = findViewById(R.id.back);
        // The progress bar id comes from a library's R class rather than the app's own.
        progressBar = findViewById(com.calverex.sdk.log.R.id.progressBar);
        replayTipLbl = findViewById(R.id.replayTipLbl);
        replayBtn = findViewById(R.id.replayBtn);
        countDownLbl = findViewById(R.id.countDownLbl);

        SpannableString replayBtnText = new SpannableString("点击重试");
        // Underlines the whole retry text so the label reads as a link.
        replayBtnText.setSpan(new UnderlineSpan(), 0, replayBtnText.length(), 0);

        GradientDrawable drawable = new GradientDrawable();
        // Alpha 128 of 255 gives a roughly half-transparent dark grey pill behind the recording
        // timer.
        drawable.setColor(Color.argb(128, 51, 51, 51));
        drawable.setCornerRadius(40);
        countDownLbl.setBackground(drawable);

        // The timer label stays hidden until a recording is started.
        countDownLbl.setVisibility(View.INVISIBLE);
        replayBtn.setText(replayBtnText);


        replayTipLbl.setVisibility(View.INVISIBLE);
        replayBtn.setVisibility(View.INVISIBLE);

        sleepTitleView = findViewById(R.id.sleep_title_view);
        sleepCancelView = findViewById(R.id.sleep_cancel_view);
        sleepEnsureView = findViewById(R.id.sleep_ensure_view);
        // The keep-watching prompt stays hidden until showConfirm reveals it.
        sleepTitleView.setVisibility(View.INVISIBLE);
        sleepCancelView.setVisibility(View.INVISIBLE);
        sleepEnsureView.setVisibility(View.INVISIBLE);

        mutateImg = findViewById(R.id.camera_mutate);
        muteImg = findViewById(R.id.camera_mute);
        micImg = findViewById(R.id.camera_mic);
        recordImg = findViewById(R.id.camera_record);
        snapshotImg = findViewById(R.id.camera_snapshot);
        unlockImg = findViewById(R.id.camera_unlock);

        // Selected at start to match previewMute = 1.
        muteImg.setSelected(true);
    }

    private void initData() {
        // The "iotId" extra is the device id. It keys the P2P session, the video view, the
        // per-device storage folder and the lock manager.
        devId = getIntent().getStringExtra("iotId");
        IThingIPCCore ipcSDK = ThingIPCSdk.getCameraInstance();
        if (ipcSDK != null) {
            mCameraP2P = ipcSDK.createCameraP2P(devId);
        }
        // The camera view is created asynchronously. The native view is handed to the P2P session
        // only once onCreated fires, and only if a session exists.
        mVideoView.setViewCallback(new AbsVideoViewCallback() {
            @Override
            public void onCreated(Object view) {
                super.onCreated(view);
                if (mCameraP2P != null) {
                    mCameraP2P.generateCameraView(mVideoView.createdView());
                }
            }
        });
        mVideoView.createVideoView(devId);
        // Rendering is rotated 90 degrees; snapshots use the same rotate mode so saved images
        // match what is shown.
        mVideoView.setRotateAngle(90);
    }

    // 启动时间监听
    private void startTimer() {
        // Restarting always counts from zero, for example after the user confirms keep-watching.
        totalVideoTime = 0;
        idleTimer = new Runnable() {
            @Override
            public void run() {
                // 递增总通话时间
                totalVideoTime += 1000; // 每次增加1秒
                // Example: with no clicks, the 30th tick brings the total to 30000, so the chain
                // stops re-posting and shows the prompt. A click only zeroes the total, so the
                // chain keeps running and needs another 30 ticks.
                if (totalVideoTime >= 30000) {
                    showConfirm();
                } else {
                    handler.postDelayed(this, 1000); // 继续计时
                }
            }
        };
        // The first tick is one second after start.
        handler.postDelayed(idleTimer, 1000);
    }

    /**
     * Called on the main thread from idleTimer. While previewing it shows the prompt and starts
     * the countdown; otherwise it shows the retry controls. The idle chain is not re-posted in
     * either branch, and only resumeRealTimeVideo starts it again.
     */
    public void showConfirm() {
        if (isPlay) {
            // 创建并启动计时线程
            countDownThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Trace with remainingTime at 5000: the ticks leave 4000, 3000, 2000, 1000
                        // and 0, and the label shows 4s down to 0s. On the fifth tick the screen
                        // finishes.
                        while (!Thread.currentThread().isInterrupted()) {
                            Thread.sleep(1000); // 每秒更新一次
                            // 更新计时器
                            remainingTime -= 1000;

                            // 更新UI显示
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    sleepCancelView.setText(String.format("否（%ds）", remainingTime / 1000));
                                }
                            });

                            // 如果计时结束，停止线程
                            if (remainingTime <= 0) {
                                // Interrupting its own thread sets the interrupt flag, so the
                                // while test ends the loop after this pass.
                                countDownThread.interrupt();
                                // 计时结束后执行的操作
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                });
                            }
                        }
                    } catch (InterruptedException e) {
                        // 线程被中断，执行清理操作
                        Thread.currentThread().interrupt();
                    }
                }
            });

            // The label starts at 5s so it shows a value before the first one-second tick lands.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sleepCancelView.setText("否（5s）");
                    sleepTitleView.setVisibility(View.VISIBLE);
                    sleepCancelView.setVisibility(View.VISIBLE);
                    sleepEnsureView.setVisibility(View.VISIBLE);
                }
            });
            countDownThread.start();
        }
        else {
            // Without a playing preview there is nothing to keep alive, so the retry controls
            // replace the prompt.
            progressBar.setVisibility(View.INVISIBLE);
            replayTipLbl.setVisibility(View.VISIBLE);
            replayBtn.setVisibility(View.VISIBLE);
        }
    }

    // 开启视频流
    private void preview() {
        // Reached from connect's success callback only when nothing is playing yet. A failure
        // leaves isPlay false, so showConfirm will later offer a retry.
        mCameraP2P.startPreview(new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                Log.d(TAG, "start preview onSuccess");
                isPlay = true;
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                Log.d(TAG, "start preview onFailure, errCode: " + errCode);
                isPlay = false;
            }
        });
    }

    /**
     * Navigation and prompt buttons are always bound. The camera controls are bound only when a
     * session exists, so their handlers can use mCameraP2P without null checks.
     */
    private void initListener() {
        backImg.setOnClickListener(this);
        replayTipLbl.setOnClickListener(this);
        replayBtn.setOnClickListener(this);
        sleepCancelView.setOnClickListener(this);
        sleepEnsureView.setOnClickListener(this);

        if (mCameraP2P == null) {
            return;
        }

        mutateImg.setOnClickListener(this);
        muteImg.setOnClickListener(this);
        micImg.setOnClickListener(this);
        recordImg.setOnClickListener(this);
        snapshotImg.setOnClickListener(this);
        unlockImg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Every handled click restarts the idle count.
        totalVideoTime = 0;
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.replayTipLbl || id == R.id.replayBtn) {
            // Retry re-runs the resume path directly: it re-registers the listener, rebinds the
            // view and connects again if needed.
            onResume();
        } else if (id == R.id.sleep_cancel_view) {
            countDownThread.interrupt();
            finish();
        } else if (id == R.id.sleep_ensure_view) {
            resumeRealTimeVideo();
        } else if (id == R.id.camera_mutate) {
            mutateClick();
        } else if (id == R.id.camera_mute) {
            muteClick();
        } else if (id == R.id.camera_mic) {
            speakClick();
        } else if (id == R.id.camera_record) {
            recordClick();
        } else if (id == R.id.camera_snapshot) {
            snapShotClick();
        } else if (id == R.id.camera_unlock) {
            remoteUnlock();
        }
    }

    /**
     * Keep-watching path: it hides the prompt, stops the countdown thread and restarts the idle
     * chain from zero.
     */
    private void resumeRealTimeVideo () {
        sleepTitleView.setVisibility(View.INVISIBLE);
        sleepCancelView.setVisibility(View.INVISIBLE);
        sleepEnsureView.setVisibility(View.INVISIBLE);

        // The countdown thread leaves remainingTime at whatever it reached, so it is reset here
        // before the next prompt.
        remainingTime = COUNTDOWN_TIME;
        countDownThread.interrupt();
        startTimer();
    }

    /**
     * The callback's onSuccess runs only when the positive button is pressed. The negative button
     * just dismisses the dialog, and onError is never invoked from here.
     */
    private void presentClickAlert (String message, IResultCallback callBack) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(message);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                callBack.onSuccess();
            }
        });
        builder.setNegativeButton("取消", null);

        // Showing is posted to the UI thread so the method can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }

    // 麦克风变声
    private void mutateClick () {
        // Voice change is refused while a recording runs.
        if (isRecording) {
            Toast.makeText(this,"录像中，请先停止录像", Toast.LENGTH_LONG).show();
        } else {
            if (isMutating) {
                isMutating = false;
                // Turning the effect off passes 0 right away. Turning it on passes 1, and only
                // after the user confirms.
                mCameraP2P.setAudioEffect(0);
                mutateImg.setImageResource(R.drawable.camera_mutate);
            } else {
                presentClickAlert("请确认是否打开变声功能？", new IResultCallback() {
                    @Override
                    public void onSuccess() {
                        isMutating = true;
                        mCameraP2P.setAudioEffect(1);
                        mutateImg.setImageResource(R.drawable.camera_mutate_on);
                    }
                    @Override
                    public void onError(String code, String error) {
                    }
                });
            }
        }
    }

    // 录像
    private void recordClick () {
        // The name comes from the current time in milliseconds. It is generated on every call,
        // including the stop branch.
        String fileName = System.currentTimeMillis() + ".mp4";

        if (!isRecording) {
            // Recordings go to a per-device folder under the app's external files directory,
            // created on first use.
            String filePath = getExternalFilesDir(null).getPath() + "/" + devId;
            File folder = new File(filePath);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            Toast.makeText(this,"录像中...", Toast.LENGTH_LONG).show();
            // The timer label appears before the start result arrives and is hidden again if
            // starting fails.
            countDownLbl.setVisibility(View.VISIBLE);

            mCameraP2P.startRecordLocalMp4(filePath, fileName, this, new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    // isRecording and the ticker start only once the device confirms the recording
                    // has begun.
                    isRecording = true;
                    recordImg.setImageResource(R.drawable.camera_record_on);
                    Log.i(TAG, "开始录屏成功:" + data);

                    startCount();
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    countDownLbl.setVisibility(View.INVISIBLE);
                    Log.e(TAG, "开始录屏失败，错误码:" + errCode);
                }
            });

        } else {
            // Stop branch: it clears and hides the timer, ends the ticker thread, then asks the
            // SDK to finish the MP4.
            countDownLbl.setVisibility(View.INVISIBLE);
            countDownLbl.setText("00:00");
            recordThread.interrupt();

            mCameraP2P.stopRecordLocalMp4(new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String filePath) {
                    isRecording = false;
                    recordImg.setImageResource(R.drawable.camera_record);

                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
                    // RELATIVE_PATH, which MediaStore honours from Android 10, files the video in
                    // a subfolder of DCIM.
                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + "MyAppFolder");

                    Uri uri = getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

                    // filePath here is the path the SDK reports for the finished recording, and
                    // that file is copied into the gallery entry.
                    File videoFile = new File(filePath);
                    try (OutputStream outputStream = getContentResolver().openOutputStream(uri);
                         FileInputStream fileInputStream = new FileInputStream(videoFile)) {
                        byte[] buffer = new byte[1024];
                        int bytesRead;
                        // Copies in 1 KB chunks until read returns end of stream.
                        while ((bytesRead = fileInputStream.read(buffer)) > 0) {
                            outputStream.write(buffer, 0, bytesRead);
                        }
                        
                        Toast.makeText(IPCFullScreenActivity.this,"录像已保存至本地相册", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failed copy deletes the gallery entry it just inserted, so no empty
                        // item is left behind.
                        if (uri != null) {
                            getContentResolver().delete(uri, null, null);
                        }
                        Toast.makeText(IPCFullScreenActivity.this,"保存失败: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    // Even a failed stop returns the button and flag to idle, so the next tap
                    // tries a fresh start.
                    isRecording = false;
                    recordImg.setImageResource(R.drawable.camera_record);
                    Log.e(TAG, "结束录屏失败，错误码:" + errCode);
                }
            });
        }
    }

    /**
     * Ticks once a second on a background thread and shows the elapsed time as mm:ss until
     * recordClick or onDestroy interrupts it.
     */
    private void startCount()
    {
        recordedSeconds = 0;
        // 创建并启动计时线程
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (!Thread.currentThread().isInterrupted()) {
                        Thread.sleep(1000); // 每秒更新一次
                        recordedSeconds ++;

                        // 更新UI显示
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Examples: 9 gives "00:09", 42 gives "00:42", 75 gives minute 1
                                // and second 15 for "01:15", and 605 gives "10:05".
                                if (recordedSeconds < 60) {
                                    if (recordedSeconds < 10) {
                                        countDownLbl.setText(String.format("00:0%d", recordedSeconds));
                                    } else {
                                        countDownLbl.setText(String.format("00:%d", recordedSeconds));
                                    }
                                } else {
                                    long minute = recordedSeconds / 60;
                                    long second = recordedSeconds % 60;

                                    if (minute < 10) {
                                        if (second < 10) {
                                            countDownLbl.setText(String.format("0%d:0%d", minute, second));
                                        } else {
                                            countDownLbl.setText(String.format("0%d:%d", minute, second));
                                        }
                                    } else {
                                        if (second < 10) {
                                            countDownLbl.setText(String.format("%d:0%d", minute, second));
                                        } else {
                                            countDownLbl.setText(String.format("%d:%d", minute, second));
                                        }
                                    }
                                }
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    // 线程被中断，执行清理操作
                    Thread.currentThread().interrupt();
                }
            }
        });

        recordThread.start();
    }

    // 截图
    private void snapShotClick () {
        // Snapshots share the per-device folder used for recordings.
        String filePath = getExternalFilesDir(null).getPath() + "/" + devId;
        File folder = new File(filePath);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        String fileName = System.currentTimeMillis() + ".jpg";
        IPCSnapshotConfig config = new IPCSnapshotConfig();
        // The rotation matches the view's 90-degree rendering. setDictionary receives the folder
        // the image is written to.
        config.setRotateMode(90);
        config.setFileName(fileName);
        config.setDictionary(filePath);

        mCameraP2P.snapshotWithConfig(this, config, new OperationDelegateCallBack() {

            @Override
            public void onSuccess(int sessionId, int requestId, String filePath) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);

                Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                try (OutputStream outputStream = getContentResolver().openOutputStream(uri);
                     InputStream ins = new FileInputStream(filePath)) {
                    // If the resolver returns no stream, nothing is copied and no toast appears.
                    if (outputStream != null) {
                        byte[] buffer = new byte[8192];
                        int count;
                        // Copies in 8 KB chunks until read returns -1.
                        while ((count = ins.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, count);
                        }
                        outputStream.flush();
                        Toast.makeText(IPCFullScreenActivity.this,"截图已保存至本地相册", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (uri != null) {
                        getContentResolver().delete(uri, null, null);
                    }
                    Toast.makeText(IPCFullScreenActivity.this,"保存失败: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                Log.e(TAG, "截图失败，错误码：" + errCode);
            }
        });

    }

    // 静音
    private void muteClick () {
        if (isRecording) {
            Toast.makeText(this,"录像中，请先停止录像", Toast.LENGTH_LONG).show();
        } else {
            // Requests the opposite of the current state, so previewMute 1 asks for 0, and 0 asks
            // for 1.
            int requestedMute = previewMute == 1 ? 0 : 1;
            mCameraP2P.setMute(requestedMute, new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    // The stored state follows the value the callback reports, not the value
                    // requested, and the icon is chosen from it.
                    previewMute = Integer.valueOf(data);
                    if (previewMute == 1) {
                        muteImg.setImageResource(R.drawable.camera_mute_on);
                    } else {
                        muteImg.setImageResource(R.drawable.camera_mute);
                    }
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    Log.e(TAG, "静音失败，错误码：" + errCode);
                }
            });
        }
    }

    // 远程解锁
    private void remoteUnlock() {
        // Unlocking happens only after the confirmation dialog. The video-lock manager for this
        // device is obtained from the SDK on each confirm.
        presentClickAlert("请确认是否要远程开锁？", new IResultCallback() {
            @Override
            public void onSuccess() {
                IThingLockManager lockManager = ThingOptimusSdk.getManager(IThingLockManager.class);
                lockManager.newVideoLockManagerInstance(devId).remoteLock(true, true, new IResultCallback() {
                    @Override
                    public void onError(String code, String error) {
                        LOG.e(TAG, "远程开锁失败: %s", error);
                    }

                    @Override
                    public void onSuccess() {
                        LOG.i(TAG, "远程开锁成功:");
                        Toast.makeText(IPCFullScreenActivity.this,"远程解锁成功", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            @Override
            public void onError(String code, String error) {

            }
        });

    }

    /**
     * Toggles two-way talk, and is refused while recording. The mic icon changes before the result
     * arrives and is reverted if starting fails. Once talk starts, a muted preview is unmuted
     * through muteClick.
     */
    private void speakClick () {
        if (isRecording) {
            Toast.makeText(this,"录像中，请先停止录像", Toast.LENGTH_LONG).show();
        } else {
            if (!isSpeaking) {
                if (hasRecordPermission()) {
                    micImg.setImageResource(R.drawable.camera_mic_on);
                    mCameraP2P.startAudioTalk(new OperationDelegateCallBack() {
                        @Override
                        public void onSuccess(int sessionId, int requestId, String data) {
                            isSpeaking = true;
                            if (previewMute == 1) {
                                muteClick();
                            }
                        }

                        @Override
                        public void onFailure(int sessionId, int requestId, int errCode) {
                            isSpeaking = false;
                            micImg.setImageResource(R.drawable.camera_mic);
                        }
                    });
                } else {
                    // Without microphone access it asks for RECORD_AUDIO with request code 11, and
                    // the user taps again after granting.
                    requestPermission(this, Manifest.permission.RECORD_AUDIO, 11, "open_recording");
                }

            } else {
                // The stop branch clears isSpeaking whether the stop succeeds or fails.
                micImg.setImageResource(R.drawable.camera_mic);
                mCameraP2P.stopAudioTalk(new OperationDelegateCallBack() {
                    @Override
                    public void onSuccess(int sessionId, int requestId, String data) {
                        isSpeaking = false;
                    }

                    @Override
                    public void onFailure(int sessionId, int requestId, int errCode) {
                        isSpeaking = false;
                    }
                });
            }
        }
    }

    /**
     * Returns true only when the permission is already granted. Otherwise it returns false, and it
     * shows the system request only when no rationale is due; when a rationale is due it just
     * logs. The context is cast to Activity.
     */
    public static synchronized boolean requestPermission(Context context, String permission, int requestCode, String operation) {
        if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) {
                Log.i(TAG, "显示请求录音权限");
                return false;
            }
            ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, requestCode);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Probes the microphone by really recording: 8 kHz mono 16-bit, reading up to 640 bytes, which
     * is 40 ms at 16000 bytes per second. It returns true only if bytes arrive, and the recorder
     * is released on every path.
     */
    public static boolean hasRecordPermission() {

        // 检测是否有录音权限
        int pcmBufferSize = 640;
        int bufferSizeBytes = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        byte[] pcmBuffer = new byte[pcmBufferSize];
        AudioRecord recorder = null;
        try {
            recorder = new AudioRecord(
                    MediaRecorder.AudioSource.DEFAULT,
                    8000,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSizeBytes);
            // Either constructing or starting the recorder may throw, and that path releases
            // whatever was built and reports no permission.
            recorder.startRecording();
        } catch (Exception e) {
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            return false;
        }
        // A recorder that did not enter the recording state means the microphone could not be
        // opened.
        if (recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            recorder.stop();
            recorder.release();
            recorder = null;
            return false;
        } else {
            int bytesRead = recorder.read(pcmBuffer, 0, pcmBufferSize);
            if (bytesRead > 0) {
                recorder.stop();
                recorder.release();
                recorder = null;
                return true;
            } else {
                recorder.stop();
                recorder.release();
                recorder = null;
                Log.e("ss", "No recording permission");
                return false;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is re-registered and the view rebound on every resume because onPause
        // removes the listener.
        mVideoView.onResume();
        if (mCameraP2P != null) {
            mCameraP2P.registerP2PCameraListener(p2pCameraListener);
            mCameraP2P.generateCameraView(mVideoView.createdView());

            // When the session reports isConnecting, preview starts directly without a new
            // connect.
            if (mCameraP2P.isConnecting()) {
                mCameraP2P.startPreview(new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    isPlay = true;
                    runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                    }
                });
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    Log.d(TAG, "start preview onFailure, errCode: " + errCode);
                    isPlay = false;
                }
            });
            }

            // Otherwise it shows loading, hides the retry controls and connects, and preview
            // follows from the connect callback.
            if (!mCameraP2P.isConnecting()) {
                IThingIPCCore ipcSDK = ThingIPCSdk.getCameraInstance();
                if (ipcSDK != null
                        && ipcSDK.isLowPowerDevice(devId)) {
                    IThingIPCDoorbell doorbell = ThingIPCSdk.getDoorbell();
                    if (doorbell != null) {
                        doorbell.wirelessWake(devId);
                    }
                }
                progressBar.setVisibility(View.VISIBLE);
                replayTipLbl.setVisibility(View.INVISIBLE);
                replayBtn.setVisibility(View.INVISIBLE);
                mCameraP2P.connect(devId, new OperationDelegateCallBack() {
                    @Override
                    public void onSuccess(int sessionId, int requestId, String data) {

                        // Starts preview only if nothing is playing, so a connect that races with
                        // the direct start does not start a second preview.
                        if (!isPlay) {
                            preview();
                        }
                    }

                    @Override
                    public void onFailure(int sessionId, int requestId, int errCode) {
                        isPlay = false;
                        // Connection failures surface the retry controls on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.INVISIBLE);
                                replayTipLbl.setVisibility(View.VISIBLE);
                                replayBtn.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                });
            }
        } else {
            // With no session yet, it tries to create one again.
            initData();
        }
    }

    /**
     * Releases live resources in order: talk, then preview, then the listener, then the
     * connection.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mVideoView.onPause();
        if (mCameraP2P != null) {
            if (isSpeaking) {
                mCameraP2P.stopAudioTalk(null);
            }
            if (isPlay) {
                mCameraP2P.stopPreview(new OperationDelegateCallBack() {
                    @Override
                    public void onSuccess(int sessionId, int requestId, String data) {

                    }

                    @Override
                    public void onFailure(int sessionId, int requestId, int errCode) {

                    }
                });
                // Cleared immediately rather than in the callback, so the next onResume treats the
                // preview as stopped.
                isPlay = false;
            }
            mCameraP2P.removeOnP2PCameraListener();
            mCameraP2P.disconnect(new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {

                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {

                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The idle timer and a running recording's ticker end with the screen.
        handler.removeCallbacks(idleTimer);
        if (recordThread != null) {
            recordThread.interrupt();
        }
        if (mCameraP2P != null) {
            // Frees the P2P session entirely, after onPause has already disconnected it.
            mCameraP2P.destroyP2P();
        }
    }

    /**
     * Registered in onResume and removed in onPause, so it receives events only while the screen
     * is in the foreground.
     */
    private final AbsP2pCameraListener p2pCameraListener = new AbsP2pCameraListener() {
        @Override
        public void onReceiveSpeakerEchoData(ByteBuffer pcm, int sampleRate) {
            if (mCameraP2P != null) {
                // Copies the buffer's full capacity into a fresh array and sends it as talk audio
                // to the device.
                int length = pcm.capacity();
                Log.d(TAG, "receiveSpeakerEchoData pcmlength "+length+" sampleRate "+sampleRate);
                byte[] pcmData = new byte[length];
                pcm.get(pcmData, 0, length);
                mCameraP2P.sendAudioTalkData(pcmData, length);
            }
        }
        @Override
        public void onSessionStatusChanged(Object camera, int sessionId, int sessionStatus) {
            super.onSessionStatusChanged(camera, sessionId, sessionStatus);
            // Status 0 is ignored. Only -3, -100 and -105 mark the preview as stopped and show the
            // retry controls; any other nonzero value changes nothing.
            if (sessionStatus != 0) {
                if (sessionStatus == -3 || sessionStatus == -100 || sessionStatus == -105) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isPlay = false;
                            progressBar.setVisibility(View.INVISIBLE);
                            replayTipLbl.setVisibility(View.VISIBLE);
                            replayBtn.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }

    };
}
