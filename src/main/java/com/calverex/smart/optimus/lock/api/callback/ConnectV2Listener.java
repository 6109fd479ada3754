package com.calverex.smart.optimus.lock.api.callback;

/**
 * The outcome of a BLE v2 lock connect: the device's new online state, or an error (10204 on timeout).
 */
public interface ConnectV2Listener {
    void onStatusChanged(boolean online);

    void onError(String code, String msg);
}
