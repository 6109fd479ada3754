/*
 * Wraps one Wi-Fi lock: it fetches the lock's unassigned unlock methods through WifiLockBusiness
 * and passes remote unlock requests from the device's dp reports to one listener.
 * setRemoteUnlockListener stores the listener and registers this manager as the device listener,
 * so onDpUpdate runs only after that call. onDestroy releases the device first and then the
 * business object.
 */
package com.calverex.smart.sdk.optimus.lock.manager;

import com.calverex.smart.optimus.lock.api.IThingWifiLock;
import com.calverex.smart.optimus.lock.api.callback.RemoteUnlockListener;
import com.calverex.smart.optimus.lock.api.zigbee.response.UnAllocOpModeBean;
import com.calverex.smart.sdk.api.IDevListener;
import com.calverex.smart.sdk.api.IThingDataCallback;
import com.calverex.smart.sdk.optimus.lock.network.WifiLockBusiness;
import com.calverex.smart.sdk.optimus.lock.utils.StandardDpConverter;

import java.util.ArrayList;

/**
 * A Wi-Fi lock: its unassigned unlock methods in the cloud, and the remote unlock requests it reports on dp
 * unlock_request (a countdown).
 */
public class ThingWifiLockManager extends ThingDeviceWrapper implements IThingWifiLock, IDevListener {
    private final WifiLockBusiness mWifiLockBusiness = new WifiLockBusiness();
    private RemoteUnlockListener mRemoteUnlockListener;

    public ThingWifiLockManager(String devId) {
        super(devId);
    }

    @Override
    public void getUnlockAssignList(String devId, IThingDataCallback<ArrayList<UnAllocOpModeBean>> callback) {
        mWifiLockBusiness.getUnlockAssignList(devId, callback);
    }

    /**
     * Replaces the listener before it; the lock's reports reach it from now on.
     */
    @Override
    public void setRemoteUnlockListener(RemoteUnlockListener listener) {
        mRemoteUnlockListener = listener;
        // No other method here registers this manager, so until this call no dp reports reach
        // onDpUpdate.
        registerDevListener(this);
    }

    @Override
    public void onDpUpdate(String devId, String dps) {
        // Dp ids in the report are mapped to codes with this device's schema, so only the
        // unlock_request code counts; reports without it give null and are ignored.
        Object sequence = StandardDpConverter.convertIdToCodeMap(dps, StandardDpConverter.getSchemaMap(mDevId)).get("unlock_request");
        if (sequence != null && mRemoteUnlockListener != null) {
            // The value is parsed from its text form, so a report of 30 or "30" both give 30;
            // non-numeric text throws NumberFormatException.
            mRemoteUnlockListener.onReceive(devId, Integer.parseInt(String.valueOf(sequence)));
        }
    }

    @Override
    public void onRemoved(String devId) {
    }

    @Override
    public void onStatusChanged(String devId, boolean online) {
    }

    @Override
    public void onNetworkStatusChanged(String devId, boolean status) {
    }

    @Override
    public void onDevInfoUpdate(String devId) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mWifiLockBusiness.onDestroy();
    }
}
