package com.calverex.smart.android.ble.api;

/** Stand-in for the maker SDK's BLE scan types. */
public enum ScanType {
    SINGLE
}
