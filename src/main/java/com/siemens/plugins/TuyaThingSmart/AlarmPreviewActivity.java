/*
 * Shows a live camera preview over a P2P session from the camera SDK for the device id passed in
 * the launching intent, and can appear over the lock screen. onCreate builds the views, creates
 * the P2P object, binds its render view and wires the click handlers. onResume registers the
 * session listener, then either starts preview on a session that is still connecting or connects
 * (waking low-power devices first) and previews on success. onPause stops preview, removes the
 * listener and disconnects, and onDestroy releases the P2P object. The shared isPlay flag keeps
 * preview from starting twice, and failures reveal the retry label and button, whose click re-runs
 * the resume sequence.
 */
package com.siemens.plugins.TuyaThingSmart;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.siemens.smarthome.pro.R;
import com.calverex.smart.android.camera.sdk.ThingIPCSdk;
import com.calverex.smart.android.camera.sdk.api.IThingIPCCore;
import com.calverex.smart.android.camera.sdk.api.IThingIPCDoorbell;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.AbsP2pCameraListener;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.OperationDelegateCallBack;
import com.calverex.smart.camera.middleware.p2p.IThingSmartCameraP2P;
import com.calverex.smart.camera.middleware.widget.AbsVideoViewCallback;
import com.calverex.smart.camera.middleware.widget.ThingCameraView;

import java.nio.ByteBuffer;

public class AlarmPreviewActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "AlarmPreviewActivity";

    /**
     * Stays null when the SDK returns no camera instance; code outside preview() and the session
     * listener checks for null first, and those two only run once a non-null object exists.
     */
    private IThingSmartCameraP2P mCameraP2P;

    private ThingCameraView mVideoView;
    private TextView replayTipLbl;
    private TextView replayBtn;
    private ProgressBar progressBar;


    private ImageView micImg;
    private ImageView hangupImg;

    private String devId;

    /**
     * Set on the first dropped session and not cleared here, so the status listener attempts at
     * most one automatic reconnect per activity instance.
     */
    private boolean reConnect;
    private boolean isSpeaking = false;
    /**
     * True only after a startPreview success; onPause reads it to decide whether to stop preview,
     * and the connect callback in onResume reads it to avoid starting a second preview.
     */
    private boolean isPlay = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        );
        setContentView(R.layout.activity_alarm_preview);
        // Order matters: initData needs the views found by initView, and initListener checks the
        // mCameraP2P set by initData, so mic and hang-up stay unclickable when no P2P object
        // exists.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mVideoView = findViewById(R.id.camera_video_view);
        progressBar = findViewById(com.calverex.sdk.log.R.id.progressBar);

        replayTipLbl = findViewById(R.id.replayTipLbl);
        replayBtn = findViewById(R.id.replayBtn);
        SpannableString spannableString = new SpannableString("点击重试");
        UnderlineSpan underlineSpan = new UnderlineSpan();
        spannableString.setSpan(underlineSpan, 0, spannableString.length(), 0);
        replayBtn.setText(spannableString);

        // The retry controls stay hidden until a connect failure or an unexpected session status
        // reveals them.
        replayTipLbl.setVisibility(View.INVISIBLE);
        replayBtn.setVisibility(View.INVISIBLE);

        micImg = findViewById(R.id.camera_mic);
        hangupImg = findViewById(R.id.camera_hangup);
    }

    private void initData() {
        // Null if the extra is missing; speakClick passes the same value on under the same key.
        devId = getIntent().getStringExtra("iotId");
        IThingIPCCore ipcSdk = ThingIPCSdk.getCameraInstance();
        if (ipcSdk != null) {
            mCameraP2P = ipcSdk.createCameraP2P(devId);
        }

        // The SDK render target can be bound only once the video view exists, so binding is
        // deferred to this callback.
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
        mVideoView.setRotateAngle(90);
    }

    /**
     * Dereferences mCameraP2P without a check, so it is reached only from connect callbacks that
     * run on a non-null object.
     */
    private void preview() {
        mVideoView.setVisibility(View.VISIBLE);
        mCameraP2P.startPreview(new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                Log.d(TAG,"start preview onSuccess");
                isPlay = true;
                // The spinner is hidden only on success; on failure it stays visible and the retry
                // controls are not shown.
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                Log.d(TAG,"start preview onFailure, errCode: " + errCode);
                isPlay = false;
            }
        });
    }

    private void initListener() {
        replayTipLbl.setOnClickListener(this);
        replayBtn.setOnClickListener(this);
        // The retry controls are always clickable, while mic and hang-up get listeners only when a
        // P2P object exists.
        if (mCameraP2P == null) {
            return;
        }
        micImg.setOnClickListener(this);
        hangupImg.setOnClickListener(this);

    }

    /**
     * Registered in onResume and removed in onPause, so status and echo callbacks reach it only
     * between those two calls.
     */
    private final AbsP2pCameraListener p2pCameraListener = new AbsP2pCameraListener() {

        @Override
        public void onSessionStatusChanged(Object camera, int sessionId, int sessionStatus) {
            super.onSessionStatusChanged(camera, sessionId, sessionStatus);
            // Status 0 is ignored, -105 and -3 trigger one reconnect, and any other value ends
            // playback and shows retry. For example, a first -3 reconnects and previews, while a
            // second -3 does nothing because reConnect is already true.
            switch (sessionStatus) {
                case -105:
                case -3:
                    // Try to reconnect once
                    if (!reConnect) {
                        reConnect = true;
                        progressBar.setVisibility(View.VISIBLE);
                        mCameraP2P.connect(devId, new OperationDelegateCallBack() {
                            @Override
                            public void onSuccess(int sessionId, int requestId, String data) {
                                preview();
                            }

                            @Override
                            public void onFailure(int sessionId, int requestId, int errCode) {
                                progressBar.setVisibility(View.INVISIBLE);
                                replayTipLbl.setVisibility(View.VISIBLE);
                                replayBtn.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                    break;
                case 0:
                    break;
                default:
                    isPlay = false;
                    replayTipLbl.setVisibility(View.VISIBLE);
                    replayBtn.setVisibility(View.VISIBLE);
                    mVideoView.setVisibility(View.INVISIBLE);
                    break;
            }
        }

        @Override
        public void onReceiveSpeakerEchoData(ByteBuffer pcm, int sampleRate) {
            if (mCameraP2P != null) {
                // The array is sized from capacity(), and that many bytes are copied from the
                // buffer and sent to the camera's talk channel with the same length.
                int length = pcm.capacity();
                Log.d(TAG, "receiveSpeakerEchoData pcmlength " + length + " sampleRate " + sampleRate);
                byte[] pcmData = new byte[length];
                pcm.get(pcmData, 0, length);
                mCameraP2P.sendAudioTalkData(pcmData, length);
            }

        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.replayTipLbl || id == R.id.replayBtn) {
            // Calls onResume directly instead of waiting for the lifecycle, so the listener is
            // re-registered and the connect or preview sequence runs again, hiding the retry
            // controls while it connects.
            onResume();
        } else if (id == R.id.camera_mic) {
            speakClick();
        } else if (id == R.id.camera_hangup) {
            hangupClick();
        }
    }

    private void speakClick() {
        // This hands the device id to the full-screen activity and finishes, so this screen's
        // onPause and onDestroy tear down its own session.
        Intent intent = new Intent(this, IPCFullScreenActivity.class);
        intent.putExtra("iotId", devId);
        startActivity(intent);
        finish();
    }

    private void hangupClick() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The video view needs the lifecycle forwarded so it can resume rendering.
        mVideoView.onResume();
        if (mCameraP2P != null) {
            mCameraP2P.registerP2PCameraListener(p2pCameraListener);
            mCameraP2P.generateCameraView(mVideoView.createdView());
            // A session that is still connecting can preview at once; otherwise the branch below
            // connects first.
            if (mCameraP2P.isConnecting()) {
                mCameraP2P.startPreview(new OperationDelegateCallBack() {
                    @Override
                    public void onSuccess(int sessionId, int requestId, String data) {
                        isPlay = true;
                        progressBar.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onFailure(int sessionId, int requestId, int errCode) {
                        Log.d(TAG,"start preview onFailure, errCode: " + errCode);
                        isPlay = false;
                    }
                });
            }

            if (!mCameraP2P.isConnecting()) {
                // Low power devices must be woken up before connecting
                IThingIPCCore ipcSdk = ThingIPCSdk.getCameraInstance();
                // Waking needs both SDK instances; if either is null, the connect goes ahead
                // without a wake call.
                if (null != ipcSdk && ipcSdk.isLowPowerDevice(devId)) {
                    IThingIPCDoorbell doorbellSdk = ThingIPCSdk.getDoorbell();
                    if (null != doorbellSdk) {
                        doorbellSdk.wirelessWake(devId);
                    }
                }

                progressBar.setVisibility(View.VISIBLE);
                replayTipLbl.setVisibility(View.INVISIBLE);
                replayBtn.setVisibility(View.INVISIBLE);
                mCameraP2P.connect(devId, new OperationDelegateCallBack() {
                    @Override
                    public void onSuccess(int sessionId, int requestId, String data) {
                        // Skips preview if the first branch has already started playback.
                        if (!isPlay){
                            preview();
                        }
                    }

                    @Override
                    public void onFailure(int sessionId, int requestId, int errCode) {
                        isPlay = false;
                        progressBar.setVisibility(View.INVISIBLE);
                        replayTipLbl.setVisibility(View.VISIBLE);
                        replayBtn.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoView.onPause();
        if (mCameraP2P != null) {
            if (isSpeaking) {
                mCameraP2P.stopAudioTalk(null);
            }
            // Preview is stopped only if it was started, and isPlay is cleared at once without
            // waiting for the callback.
            if (isPlay) {
                mCameraP2P.stopPreview(new OperationDelegateCallBack() {
                    @Override
                    public void onSuccess(int sessionId, int requestId, String data) {
                    }

                    @Override
                    public void onFailure(int sessionId, int requestId, int errCode) {
                    }
                });
                isPlay = false;
            }
            // Removing the listener first means status callbacks from the disconnect below no
            // longer reach onSessionStatusChanged.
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
        if (mCameraP2P != null) {
            // Releases the P2P object. The activity does not reuse it after this.
            mCameraP2P.destroyP2P();
        }
    }
}
