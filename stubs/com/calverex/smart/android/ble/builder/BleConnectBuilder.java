package com.calverex.smart.android.ble.builder;

/** Stand-in for the maker SDK's BLE connect request. */
public class BleConnectBuilder {
    private String devId;

    public BleConnectBuilder setDevId(String devId) {
        this.devId = devId;
        return this;
    }

    public String getDevId() {
        return devId;
    }
}
