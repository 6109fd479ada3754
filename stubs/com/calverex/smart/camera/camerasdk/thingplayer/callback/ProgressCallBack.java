package com.calverex.smart.camera.camerasdk.thingplayer.callback;

/** Stand-in for the maker camera SDK's progress callback: the percentage arrives in the third argument. */
public interface ProgressCallBack {
    void onProgress(int sessionId, int requestId, int progress, Object camera);
}
