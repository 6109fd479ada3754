package com.calverex.smart.sdk.optimus.lock.bean.ble;

import com.calverex.smart.optimus.lock.api.zigbee.response.OpModeBean;

/**
 * One unlock method as the cloud details it (thing.m.device.member.opmode.detail).
 */
public class OpModeDetailBean extends OpModeBean {
}
