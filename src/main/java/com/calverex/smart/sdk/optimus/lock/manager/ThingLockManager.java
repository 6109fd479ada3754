package com.calverex.smart.sdk.optimus.lock.manager;

import com.calverex.smart.optimus.lock.api.IThingBleLockV2;
import com.calverex.smart.optimus.lock.api.IThingLockManager;
import com.calverex.smart.optimus.lock.api.IThingWifiLock;
import com.calverex.thinglock.videolock.api.IVideoLockManager;
import com.calverex.thinglock.videolock.manager.ThingMultimediaLockManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The lock SDK's managers, one of each kind per device: a second call for a device gives the first call's manager,
 * with the listeners set on it.
 */
public class ThingLockManager implements IThingLockManager {
    private final Map<String, IVideoLockManager> mVideoLocks = new ConcurrentHashMap<>();
    private final Map<String, IThingWifiLock> mWifiLocks = new ConcurrentHashMap<>();
    private final Map<String, IThingBleLockV2> mBleLocks = new ConcurrentHashMap<>();

    @Override
    public IVideoLockManager newVideoLockManagerInstance(String devId) {
        return mVideoLocks.computeIfAbsent(devId, ThingMultimediaLockManager::new);
    }

    @Override
    public IThingWifiLock getWifiLock(String devId) {
        return mWifiLocks.computeIfAbsent(devId, ThingWifiLockManager::new);
    }

    @Override
    public IThingBleLockV2 getBleLockV2(String devId) {
        return mBleLocks.computeIfAbsent(devId, ThingBleLockV2Manager::new);
    }
}
