package com.calverex.smart.interior.api;

import com.calverex.smart.sdk.api.IThingDevice;
import com.calverex.smart.sdk.api.IThingDeviceDataManager;
import com.calverex.smart.sdk.api.IThingDeviceListManager;

/** Stand-in for the maker SDK's device plugin service. */
public interface IThingDevicePlugin {
    IThingDevice newDeviceInstance(String devId);

    IThingDeviceDataManager getThingDeviceDataInstance();

    IThingDeviceListManager getThingSmartDeviceInstance();
}
