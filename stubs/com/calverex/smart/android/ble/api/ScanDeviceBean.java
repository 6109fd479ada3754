package com.calverex.smart.android.ble.api;

/** Stand-in for the maker SDK's BLE advertisement bean, read from a world {@code scan} entry. */
public class ScanDeviceBean {
    public String productId;
    public String uuid;
    public String address;
    public String mac;
    public int rssi;
    public int deviceType;

    public String getProductId() {
        return productId;
    }

    public String getUuid() {
        return uuid;
    }

    public String getAddress() {
        return address;
    }

    public String getMac() {
        return mac;
    }

    public int getRssi() {
        return rssi;
    }

    public int getDeviceType() {
        return deviceType;
    }

    @Override
    public String toString() {
        return "ScanDeviceBean{" + productId + ", " + uuid + ", " + mac + ", rssi " + rssi + "}";
    }
}
