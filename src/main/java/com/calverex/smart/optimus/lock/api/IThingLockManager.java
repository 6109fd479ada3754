package com.calverex.smart.optimus.lock.api;

import com.calverex.thinglock.videolock.api.IVideoLockManager;

/**
 * Hands out the lock managers, one per device and kind.
 */
public interface IThingLockManager {
    IVideoLockManager newVideoLockManagerInstance(String devId);

    IThingWifiLock getWifiLock(String devId);

    IThingBleLockV2 getBleLockV2(String devId);
}
