package com.calverex.smart.sdk.bean;

import com.calverex.smart.android.ble.api.ScanDeviceBean;

/** Stand-in for the maker SDK's multi-mode (BLE + Wi-Fi) provisioning request. */
public class MultiModeActivatorBean {
    public int deviceType;
    public String uuid;
    public String address;
    public String mac;
    public String ssid;
    public String pwd;
    public String token;
    public long homeId;
    public long timeout;

    public MultiModeActivatorBean(ScanDeviceBean bean) {
        deviceType = bean.getDeviceType();
        uuid = bean.getUuid();
        address = bean.getAddress();
        mac = bean.getMac();
    }
}
