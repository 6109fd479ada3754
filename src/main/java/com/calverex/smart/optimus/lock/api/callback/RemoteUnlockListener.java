package com.calverex.smart.optimus.lock.api.callback;

/**
 * A remote unlock request from a lock.
 */
public interface RemoteUnlockListener {
    /**
     * @param sequence the request's countdown, as the lock reports it
     */
    void onReceive(String devId, int sequence);
}
