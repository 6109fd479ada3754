/*
 * Plays one encrypted video message from a camera device and lets the user save it to the phone's
 * gallery. onCreate runs three steps in order: initData reads the intent extras, initView builds
 * the screen and the encrypted preview image, and initCloudCamera creates the message player and
 * binds it to the camera view. The play button drives that player through the isPlaying and
 * isPausing flags, and the end-of-stream callback also resets them. The download button has the
 * player fetch the file, then copies it into MediaStore. Two static helpers check or request a
 * runtime permission and probe microphone access.
 */
package com.siemens.plugins.TuyaThingSmart;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.siemens.smarthome.pro.R;
import com.calverex.drawee.view.DecryptImageView;
import com.calverex.smart.android.camera.sdk.ThingIPCSdk;
import com.calverex.smart.android.camera.sdk.api.IThingIPCMsg;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.AbsP2pCameraListener;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.IRegistorIOTCListener;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.OperationCallBack;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.OperationDelegateCallBack;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.ProgressCallBack;
import com.calverex.smart.camera.ipccamerasdk.msgvideo.IThingCloudVideo;
import com.calverex.smart.camera.middleware.widget.ThingCameraView;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;

public class VideoMessageActivity extends AppCompatActivity {

    /**
     * Its inner view is created in initView and then handed to the player in initCloudCamera, so
     * initView must run first.
     */
    private ThingCameraView mCameraView;
    /**
     * Stays null when the SDK returns no message service or no player; every button handler and
     * onDestroy checks for null before using it.
     */
    private IThingCloudVideo mCloudVideo;
    /**
     * The app's cache directory, passed to createCloudDevice as its working path.
     */
    private String cachePath;
    private String mDevId;
    /**
     * playUrl and encryptKey are used together, both for streaming in startPlay and for the
     * download.
     */
    private String playUrl;
    private String encryptKey;
    private String filePath;
    private String fileKey;
    private static final String TAG = "VideoMessageActivity";
    private DecryptImageView previewImage;
    private ImageView playIV;
    /**
     * Together with isPausing this gives three states: stopped (false, false), playing (true,
     * false) and paused (false, true). Both start as false, so unboxing them in the click handler
     * cannot hit null.
     */
    private Boolean isPlaying = false;
    private Boolean isPausing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_message);
        initData();
        initView();
        initCloudCamera();
    }

    @Override
    protected void onDestroy() {
        // Teardown order is stop playback, drop the frame listener, then release the player.
        super.onDestroy();
        if (mCloudVideo != null) {
            mCloudVideo.stopVideo(null);
            mCloudVideo.removeOnDelegateP2PCameraListener();
            mCloudVideo.deinitCloudVideo();
        }
    }

    private void initData() {
        // Any extra that is absent is read as null.
        playUrl = getIntent().getStringExtra("mediaPath");
        encryptKey = getIntent().getStringExtra("mediaKey");
        mDevId = getIntent().getStringExtra("iotId");
        filePath = getIntent().getStringExtra("filePath");
        fileKey = getIntent().getStringExtra("fileKey");

        cachePath = this.getApplication().getCacheDir().getPath();
    }

    private void initView() {
        mCameraView = findViewById(R.id.camera_cloud_video_view);
        // Must run before initCloudCamera calls createdView() on the same view.
        mCameraView.createVideoView(mDevId);
        mCameraView.setRotateAngle(90);
        previewImage = findViewById(R.id.iv_photo);
        // Returns null when the device is not in the SDK's device cache; the else branch then
        // shows the preview unrotated.
        DeviceBean deviceBean = ThingHomeSdk.getDataInstance().getDeviceBean(mDevId);
        // These product models get their preview image rotated by 90 degrees
        if (deviceBean != null && (deviceBean.getProductId().equals("om1aqnv4aelecznt")
                || deviceBean.getProductId().equals("6mla4bzcm2wi8nmq")
                || deviceBean.getProductId().equals("ns5l6qy1mkfzfqyi")
                || deviceBean.getProductId().equals("biho1daigkbpbegi"))) {
            // The key string becomes bytes in the platform default charset, which is UTF-8 on
            // Android.
            previewImage.setImageURI(filePath, fileKey.getBytes(), 90);
        } else {
            previewImage.setImageURI(filePath, fileKey.getBytes(), 0);
        }
        playIV = findViewById(R.id.iv_play);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.iv_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a player the tap does nothing.
                if (mCloudVideo != null) {
                    // The name is the current time in milliseconds, so two taps in the same
                    // millisecond would produce the same file name.
                    final String fileName = System.currentTimeMillis() + ".mp4";
                    // App-specific external storage, with a subfolder per device id so each
                    // device's downloads stay apart.
                    String saveDirPath = getExternalFilesDir(null).getPath() + "/" + mDevId + "/";
                    File folder = new File(saveDirPath);
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }

                    // Three callbacks follow: one when the download starts, one for progress, and
                    // one when it finishes or fails.
                    mCloudVideo.startVideoMessageDownload(playUrl, encryptKey, saveDirPath, fileName, "", 1, new OperationCallBack() {
                        @Override
                        public void onSuccess(int sessionId, int requestId, String data, Object obj) {
                            Log.d("开始下载：", data);
                        }

                        @Override
                        public void onFailure(int sessionId, int requestId, int errCode, Object obj) {
                            Log.d("下载视频失败：", String.valueOf(errCode));
                        }
                    }, new ProgressCallBack() {
                        @Override
                        public void onProgress(int sessionId, int requestId, int errCode, Object obj) {
                            // The progress value arrives in the parameter named errCode.
                            Log.d("下载视频中，进度：", String.valueOf(errCode));
                        }
                    }, new OperationCallBack() {
                        @Override
                        public void onSuccess(int sessionId, int requestId, String data, Object obj) {
                            Log.d("下载视频结束：", data);
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                            values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
                            // The gallery entry is created under DCIM in a fixed subfolder, named
                            // after the downloaded file.
                            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + "MyAppFolder");
                            Uri uri = getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                            // The finished file at the path in data is copied into the new gallery
                            // entry in 1 KB chunks. read() returns -1 at the end, which stops the
                            // loop. A failure removes the gallery entry and is shown in a toast.
                            File file = new File(data);
                            try (OutputStream outputStream = getContentResolver().openOutputStream(uri);
                                 FileInputStream fis = new FileInputStream(file)) {
                                int len = 0;
                                byte[] buffer = new byte[1024];
                                while ((len = fis.read(buffer)) > 0) {
                                    outputStream.write(buffer, 0, len);
                                }
                                // The toast is posted through runOnUiThread, so it shows on the UI
                                // thread whichever thread delivers the callback.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(VideoMessageActivity.this, "录像已保存至本地相册", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Removes the half-written gallery entry so no broken video is
                                // left in the gallery.
                                if (uri != null) {
                                    getContentResolver().delete(uri, null, null);
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(VideoMessageActivity.this, "保存失败: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(int sessionId, int requestId, int errCode, Object obj) {
                            Log.d("下载视频失败：", String.valueOf(errCode));
                        }
                    });
                }
            }
        });

        // Click trace: stopped to playing calls startPlay; playing to paused calls pauseVideo and
        // sets isPausing; paused to playing calls resumeVideo and clears isPausing. The icon shows
        // the action the next tap will take.
        playIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCloudVideo != null) {
                    isPlaying = !isPlaying;
                    if (isPlaying) {
                        playIV.setImageResource(R.drawable.camera_pause);
                        if (isPausing) {
                            mCloudVideo.resumeVideo(null);
                            isPausing = false;
                        } else {
                            startPlay();
                        }
                    } else {
                        playIV.setImageResource(R.drawable.camera_play);
                        mCloudVideo.pauseVideo(null);
                        isPausing = true;
                    }
                }
            }
        });
    }

    /**
     * Player setup: creates the player, attaches a frame listener, binds it to the view made in
     * initView, then creates the cloud device. That last step is asynchronous, and its callbacks
     * only set the mute value.
     */
    private void initCloudCamera() {
        IThingIPCMsg messageService = ThingIPCSdk.getMessage();
        if (messageService != null) {
            mCloudVideo = messageService.createVideoMessagePlayer();
        }

        if (mCloudVideo != null) {
            // The override only calls super, so frames are handled by the default listener.
            mCloudVideo.registerP2PCameraListener(new AbsP2pCameraListener() {
                @Override
                public void receiveFrameDataForMediaCodec(int codec, byte[] frame, int width, int height, byte[] info, boolean keyFrame, int rotation) {
                    super.receiveFrameDataForMediaCodec(codec, frame, width, height, info, keyFrame, rotation);
                }
            });
            // The cast relies on the view from createVideoView implementing IRegistorIOTCListener.
            mCloudVideo.generateCloudCameraView((IRegistorIOTCListener) mCameraView.createdView());
            mCloudVideo.createCloudDevice(cachePath, mDevId, new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    // Runs only after the cloud device was created, so the mute value is applied
                    // to a ready device.
                    mCloudVideo.setCloudVideoMute(0, new OperationDelegateCallBack() {
                        @Override
                        public void onSuccess(int sessionId, int requestId, String data) {

                        }

                        @Override
                        public void onFailure(int sessionId, int requestId, int errCode) {

                        }
                    });
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {

                }
            });
        }
    }

    /**
     * Starts streaming from position 0. The first callback reports the start, the second reports
     * the end of the stream.
     */
    private void startPlay() {
        if (mCloudVideo != null) {
            mCloudVideo.playVideo(playUrl, 0, encryptKey, new OperationCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data, Object obj) {
                    Log.d("mcloudCamera", "onsuccess");
                    // The preview image lies over the video view, so it is hidden once frames
                    // start playing.
                    previewImage.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode, Object obj) {
                    Log.e("mcloudCamera", "onFailure");
                }
            }, new OperationCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data, Object obj) {
                    Log.d("mcloudCamera", "finish onsuccess");
                    // At the end of the stream, isPausing is still false, so the next tap starts
                    // playback over through startPlay.
                    isPlaying = false;
                    playIV.setImageResource(R.drawable.camera_play);
                    // Stops the player after the last frame, so a later startPlay begins from a
                    // stopped state.
                    mCloudVideo.stopVideo(new OperationCallBack() {
                        @Override
                        public void onSuccess(int sessionId, int requestId, String data, Object obj) {

                        }

                        @Override
                        public void onFailure(int sessionId, int requestId, int errCode, Object obj) {

                        }
                    });
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode, Object obj) {
                    Log.e("mcloudCamera", "finish onFailure");
                }
            });
        }
    }

    /**
     * Returns true only when the permission is already granted. Otherwise it returns false at
     * once. If a rationale should be shown, it only logs. If not, it opens the system dialog,
     * whose answer arrives later in the Activity's onRequestPermissionsResult. The context must be
     * an Activity or the casts throw ClassCastException. The method is synchronized on the class.
     */
    public static synchronized boolean requestPermission(Context context, String permissionString, int requestCode, String msg) {
        boolean granted = false;
        if (ContextCompat.checkSelfPermission(context, permissionString) != PackageManager.PERMISSION_GRANTED) {
            boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permissionString);
            if (shouldShowRequestPermissionRationale) {
                Log.i(TAG, "显示请求录音权限");
                granted = false;
            } else {
                ActivityCompat.requestPermissions(((Activity) context), new String[]{permissionString}, requestCode);
                granted = false;
            }
        } else {
            granted = true;
        }
        return granted;
    }

    /**
     * Tests microphone access by actually recording: 8000 Hz mono 16-bit PCM, reading 640 bytes,
     * which is 320 samples or 40 ms of audio. Access counts as granted only if start, state and
     * read all succeed.
     */
    public static boolean hasRecordPermission() {
        AudioRecord recorder = null;
        // The smallest buffer the platform accepts for this format is used, so the probe uses as
        // little memory as it can.
        int minBufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        byte[] pcmBuffer = new byte[640];

        try {
            // If the constructor throws, recorder is still null, so the catch block only releases
            // a recorder that was created.
            recorder = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, 8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
            recorder.startRecording();
        } catch (Exception e) {
            if (recorder != null) {
                recorder.release();
            }
            return false;
        }

        // Without the permission, startRecording can return without error and still not be in the
        // recording state, so the state is checked as well.
        if (recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            recorder.stop();
            recorder.release();
            return false;
        }

        // The AudioRecord read method returns a negative error code on failure, and a count of 0
        // means no audio arrived; both are treated as no access.
        if (recorder.read(pcmBuffer, 0, 640) <= 0) {
            recorder.stop();
            recorder.release();
            Log.e("ss", "No recording permission");
            return false;
        } else {
            // Every exit after startRecording stops and releases the recorder, so the microphone
            // is freed for other users.
            recorder.stop();
            recorder.release();
        }

        return true;
    }
}
