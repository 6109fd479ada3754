package com.calverex.smart.optimus.sdk;

import android.app.Application;

import com.calverex.smart.optimus.lock.api.IThingLockManager;
import com.calverex.smart.sdk.optimus.lock.manager.ThingLockManager;

/**
 * Entry of the lock SDK: {@link #init} starts it with one lock manager, which {@link #getManager} hands out to every
 * caller, so the per-device managers it keeps live on from one call to the next.
 */
public final class ThingOptimusSdk {
    private static IThingLockManager sLockManager;

    private ThingOptimusSdk() {
    }

    public static void init(Application application) {
        sLockManager = new ThingLockManager();
    }

    /**
     * The SDK's manager of the given type; null before init or for a type the SDK has none of.
     */
    public static <T> T getManager(Class<T> type) {
        return type == IThingLockManager.class ? type.cast(sLockManager) : null;
    }
}
