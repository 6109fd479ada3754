package com.calverex.smart.sdk.optimus.lock.bean.ble;

/**
 * The current user's member record on a BLE lock (thing.m.device.member.get).
 */
public class BLELockUser extends com.calverex.smart.optimus.lock.api.zigbee.response.MemberInfoBean {
}
