package com.calverex.smart.sdk.api;

import com.calverex.smart.sdk.bean.DeviceBean;

/** Stand-in for the maker SDK's interface of the same name. */
public interface IThingDeviceDataManager {
    DeviceBean getDeviceBean(String devId);
}
