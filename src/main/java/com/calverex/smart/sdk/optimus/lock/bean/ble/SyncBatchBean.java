package com.calverex.smart.sdk.optimus.lock.bean.ble;

/**
 * The cloud's batch to sync to a lock: the offline password active time, the stored record and the check code.
 */
public class SyncBatchBean {
    public ActiveTime activeTime;
    public String lockRecord;
    public LockRandom lockRandom;

    public static class ActiveTime {
        public boolean distributed;
        public String ins;
    }

    public static class LockRandom {
        public boolean distributed;
        public String devUnlockId;
        public String ins;
    }
}
