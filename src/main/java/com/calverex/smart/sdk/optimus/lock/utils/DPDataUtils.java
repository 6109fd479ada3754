package com.calverex.smart.sdk.optimus.lock.utils;

import com.calverex.smart.sdk.optimus.lock.bean.ble.SyncBatchBean;

import java.util.HashMap;
import java.util.Map;

/**
 * The BLE v2 lock's unlock and lock commands, as dp-id-keyed JSON ready to publish. The lock answers each on
 * lock_motor_state.
 */
public class DPDataUtils {
    /**
     * ble_unlock_check: the member's lock user id (2 hex) and "01" (open).
     */
    public static String getUnlockData(String devId, int lockUserId) {
        return command(devId, "ble_unlock_check", String.format("%02x", lockUserId) + "01");
    }

    /**
     * As getUnlockData, followed by the check code the cloud gave the lock (the sync batch's lockRandom ins).
     */
    public static String getProUnlockData(String devId, SyncBatchBean syncBatchBean, int lockUserId) {
        String checkCode = syncBatchBean == null || syncBatchBean.lockRandom == null ? "" : syncBatchBean.lockRandom.ins;
        return command(devId, "ble_unlock_check", String.format("%02x", lockUserId) + "01" + checkCode);
    }

    /**
     * manual_lock: true.
     */
    public static String getManualLockData(String devId) {
        return command(devId, "manual_lock", true);
    }

    private static String command(String devId, String code, Object value) {
        Map<String, Object> param = new HashMap<>();
        param.put(code, value);
        return StandardDpConverter.convertCodeToIdString(param, StandardDpConverter.getSchemaMap(devId));
    }
}
