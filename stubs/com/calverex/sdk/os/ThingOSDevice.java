package com.calverex.sdk.os;

import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.sdk.bean.DeviceBean;

/** Stand-in for the maker SDK's device lookup facade. */
public final class ThingOSDevice {
    private ThingOSDevice() {
    }

    public static DeviceBean getDeviceBean(String devId) {
        return ThingHomeSdk.getDataInstance().getDeviceBean(devId);
    }
}
