package com.calverex.smart.sdk.optimus.lock.bean.ble;

/**
 * A page of a BLE lock's records: dp ids, offset, limit, member and time span, as the ZigBee lock asks for them.
 */
public class RecordRequest extends com.calverex.smart.optimus.lock.api.zigbee.request.RecordRequest {
}
