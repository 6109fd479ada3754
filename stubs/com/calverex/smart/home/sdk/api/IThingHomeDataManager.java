package com.calverex.smart.home.sdk.api;

import com.calverex.smart.sdk.bean.DeviceBean;

/** Stand-in for the maker SDK's local device cache: the world's device, or null for an unknown id. */
public interface IThingHomeDataManager {
    DeviceBean getDeviceBean(String devId);
}
