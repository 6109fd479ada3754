package com.calverex.smart.sdk.optimus.lock.manager;

import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.sdk.optimus.lock.model.BLEModel;

/**
 * Extended abilities of one lock: the voice unlock password, kept in the cloud through BLEModel.
 */
public class ThingBLEExtendManager {
    private final String mDevId;
    private final BLEModel bleModel = new BLEModel();

    public ThingBLEExtendManager(String devId) {
        mDevId = devId;
    }

    /**
     * Whether a voice unlock password is set; the callback gets the cloud's flag.
     */
    public void hasSettingAudioUnlockPassword(IThingResultCallback<Boolean> callback) {
        bleModel.hasSettingAudioUnlockPassword(mDevId, callback);
    }

    /**
     * Switches voice unlock on or off with the password, which is sent AES-encrypted with the device's local key
     * (a sub-device's parent's).
     */
    public void setAudioUnlockPassword(boolean open, String pwd, IThingResultCallback<Boolean> callback) {
        bleModel.setAudioUnlockPassword(mDevId, open, pwd, callback);
    }

    public void onDestroy() {
        bleModel.onDestroy();
    }
}
