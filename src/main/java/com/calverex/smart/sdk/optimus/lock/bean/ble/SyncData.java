package com.calverex.smart.sdk.optimus.lock.bean.ble;

public class SyncData {
}
