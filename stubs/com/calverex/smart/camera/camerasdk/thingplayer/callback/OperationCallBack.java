package com.calverex.smart.camera.camerasdk.thingplayer.callback;

/** Stand-in for the maker camera SDK's callback of a cloud video operation. */
public interface OperationCallBack {
    void onSuccess(int sessionId, int requestId, String data, Object camera);

    void onFailure(int sessionId, int requestId, int errCode, Object camera);
}
