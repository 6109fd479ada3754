package com.calverex.smart.sdk.optimus.lock.bean.ble;

/**
 * The cloud's id of an unlock method just added to a member.
 */
public class AddOpmodeResult {
    public long opModeId;
}
