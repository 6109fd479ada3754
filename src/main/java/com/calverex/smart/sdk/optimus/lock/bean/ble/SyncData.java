package com.calverex.smart.sdk.optimus.lock.bean.ble;

import com.calverex.thinglock.videolock.bean.SyncDataBean;

/**
 * What the cloud has for the lock on one dp (thing.m.device.opmode.sync.rise): when distributed, the instruction
 * ins to publish on dpId.
 */
public class SyncData extends SyncDataBean {
}
