package com.calverex.smart.sdk.optimus.lock.bean.ble;

/**
 * The current user's member record, version 3: also the lock's open unlock dp ids, comma-separated.
 */
public class BLELockUserV3 extends BLELockUser {
    public String allOpenDps;
}
