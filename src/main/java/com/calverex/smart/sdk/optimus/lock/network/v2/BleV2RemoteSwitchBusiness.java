/*
 * Cloud calls for a lock's remote unlock: checking whether it is available, changing the remote
 * unlock setting and carrying out an unlock. Every request needs a session and is sent
 * asynchronously, and the cloud's answer is read as a boolean. The availability check hands that
 * boolean to the caller through LockModel.result, while the setting and the unlock report only
 * completion through LockModel.done.
 */
package com.calverex.smart.sdk.optimus.lock.network.v2;

import com.calverex.sdk.lock.LockModel;
import com.calverex.smart.android.base.ApiParams;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.sdk.api.IResultCallback;

/**
 * thing.m.device.lock.remote.unlock.available
 * thing.m.device.lock.remote.unlock.setting
 * thing.m.device.lock.remotepwd.execute
 * The remote unlock is carried out by the cloud, which commands the lock; the lock then reports lock_motor_state.
 */
public class BleV2RemoteSwitchBusiness extends Business {
    private static final String API_REMOTE_UNLOCK_AVAILABLE = "thing.m.device.lock.remote.unlock.available";
    private static final String API_REMOTE_UNLOCK_SETTING = "thing.m.device.lock.remote.unlock.setting";
    private static final String API_REMOTE_EXECUTE = "thing.m.device.lock.remotepwd.execute";

    public void fetchRemoteUnlockType(String devId, IThingResultCallback<Boolean> listener) {
        ApiParams apiParams = new ApiParams(API_REMOTE_UNLOCK_AVAILABLE, "1.0");
        apiParams.putPostData("devId", devId);
        apiParams.setSessionRequire(true);
        asyncRequestBoolean(apiParams, LockModel.result(listener));
    }

    public void setRemoteUnlockType(String devId, boolean enable, IResultCallback listener) {
        ApiParams apiParams = new ApiParams(API_REMOTE_UNLOCK_SETTING, "1.0");
        apiParams.putPostData("devId", devId);
        apiParams.putPostData("open", enable);
        apiParams.setSessionRequire(true);
        asyncRequestBoolean(apiParams, LockModel.done(listener));
    }

    public void remoteSwitchLock(String devId, IResultCallback listener) {
        remoteSwitch(devId, "1.0", listener);
    }

    /**
     * Version 2.0 of the remote unlock, for pro locks.
     */
    public void remoteProSwitchLock(String devId, IResultCallback listener) {
        remoteSwitch(devId, "2.0", listener);
    }

    /**
     * The two unlock entries differ only in API version, 1.0 or 2.0; the body is the same.
     */
    private void remoteSwitch(String devId, String version, IResultCallback listener) {
        ApiParams apiParams = new ApiParams(API_REMOTE_EXECUTE, version);
        apiParams.putPostData("devId", devId);
        // open is fixed to true, so the execute calls here only ever ask for an unlock.
        apiParams.putPostData("open", true);
        apiParams.setSessionRequire(true);
        asyncRequestBoolean(apiParams, LockModel.done(listener));
    }
}
