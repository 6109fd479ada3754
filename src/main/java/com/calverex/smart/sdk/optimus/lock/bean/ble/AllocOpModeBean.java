package com.calverex.smart.sdk.optimus.lock.bean.ble;

import com.calverex.smart.optimus.lock.api.zigbee.response.UnAllocOpModeBean;

/**
 * An unlock type with its methods not yet allocated to a member (thing.m.device.unlock.assignlist), as the ZigBee
 * lock reads it.
 */
public class AllocOpModeBean extends UnAllocOpModeBean {
}
