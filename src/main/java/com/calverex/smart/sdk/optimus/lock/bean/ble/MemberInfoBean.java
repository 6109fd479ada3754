package com.calverex.smart.sdk.optimus.lock.bean.ble;

/**
 * A member of a BLE lock, in the shape of the ZigBee lock's member record.
 */
public class MemberInfoBean extends com.calverex.smart.optimus.lock.api.zigbee.response.MemberInfoBean {
}
