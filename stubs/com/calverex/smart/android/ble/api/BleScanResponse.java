package com.calverex.smart.android.ble.api;

/** Stand-in for the maker SDK's BLE scan callback. */
public interface BleScanResponse {
    void onResult(ScanDeviceBean bean);
}
