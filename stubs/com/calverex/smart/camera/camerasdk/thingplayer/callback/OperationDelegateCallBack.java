package com.calverex.smart.camera.camerasdk.thingplayer.callback;

/** Stand-in for the maker camera SDK's callback of a P2P operation. */
public interface OperationDelegateCallBack {
    void onSuccess(int sessionId, int requestId, String data);

    void onFailure(int sessionId, int requestId, int errCode);
}
