package com.calverex.smart.sdk.optimus.lock.manager;

import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.sdk.api.IDevListener;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.sdk.api.IThingDevice;

/**
 * Base of the lock managers: the channel to one device over the SDK's device instance. Commands go out as dps
 * keyed by dp id; the lock's reports come back to the registered listener.
 */
public abstract class ThingDeviceWrapper {
    protected String mDevId;
    private final IThingDevice mThingDevice;

    public ThingDeviceWrapper(String devId) {
        mDevId = devId;
        mThingDevice = ThingHomeSdk.newDeviceInstance(devId);
    }

    public void registerDevListener(IDevListener listener) {
        mThingDevice.registerDevListener(listener);
    }

    public void publishDps(String dps, IResultCallback callback) {
        mThingDevice.publishDps(dps, callback);
    }

    /**
     * Stops the device's reports and releases the device instance.
     */
    public void onDestroy() {
        mThingDevice.unRegisterDevListener();
        mThingDevice.onDestroy();
    }
}
