package com.calverex.smart.sdk.api;

import com.calverex.smart.android.device.bean.SchemaBean;

import java.util.Map;

/** Stand-in for the maker SDK's interface of the same name. */
public interface IThingDeviceListManager {
    /** The device's schema keyed by dp code. */
    Map<String, SchemaBean> getDpCodeSchemaMap(String devId);
}
