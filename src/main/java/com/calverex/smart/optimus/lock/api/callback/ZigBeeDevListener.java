package com.calverex.smart.optimus.lock.api.callback;

import com.calverex.smart.sdk.api.IDevListener;

/**
 * A device listener that ignores every report; the ZigBee lock overrides the ones it handles.
 */
public class ZigBeeDevListener implements IDevListener {
    @Override
    public void onDpUpdate(String devId, String dpStr) {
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
}
