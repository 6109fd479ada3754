package com.calverex.smart.sdk.optimus.lock.bean;

/**
 * The last value a ZigBee lock reported on a dp and when it arrived, to drop repeated reports.
 */
public class ZigbeeDpCache {
    private final String dpCode;
    private final String dpValue;
    private final long time;

    public ZigbeeDpCache(String dpCode, String dpValue, long time) {
        this.dpCode = dpCode;
        this.dpValue = dpValue;
        this.time = time;
    }

    public String getDpValue() {
        return dpValue;
    }

    public long getTime() {
        return time;
    }
}
