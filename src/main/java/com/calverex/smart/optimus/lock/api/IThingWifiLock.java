package com.calverex.smart.optimus.lock.api;

import com.calverex.smart.optimus.lock.api.callback.RemoteUnlockListener;
import com.calverex.smart.optimus.lock.api.zigbee.response.UnAllocOpModeBean;
import com.calverex.smart.sdk.api.IThingDataCallback;

import java.util.ArrayList;

/**
 * A Wi-Fi lock.
 */
public interface IThingWifiLock {
    /**
     * The unlock methods entered on the lock and not yet assigned to a user.
     */
    void getUnlockAssignList(String devId, IThingDataCallback<ArrayList<UnAllocOpModeBean>> callback);

    /**
     * Hears the lock's remote unlock requests.
     */
    void setRemoteUnlockListener(RemoteUnlockListener listener);
}
