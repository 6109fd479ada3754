package com.calverex.sdk.core;

import com.calverex.smart.android.device.bean.SchemaBean;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.interior.api.IThingDevicePlugin;
import com.calverex.smart.sdk.api.IThingDevice;
import com.calverex.smart.sdk.api.IThingDeviceDataManager;
import com.calverex.smart.sdk.api.IThingDeviceListManager;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the maker SDK's service registry; it serves the device plugin over ThingHomeSdk. */
public final class PluginManager {
    private static final IThingDevicePlugin DEVICE_PLUGIN = new IThingDevicePlugin() {
        @Override
        public IThingDevice newDeviceInstance(String devId) {
            return ThingHomeSdk.newDeviceInstance(devId);
        }

        @Override
        public IThingDeviceDataManager getThingDeviceDataInstance() {
            return devId -> ThingHomeSdk.getDataInstance().getDeviceBean(devId);
        }

        @Override
        public IThingDeviceListManager getThingSmartDeviceInstance() {
            return devId -> {
                DeviceBean bean = ThingHomeSdk.getDataInstance().getDeviceBean(devId);
                Map<String, SchemaBean> byCode = new LinkedHashMap<>();
                if (bean != null) {
                    for (SchemaBean schema : bean.getProductBean().getSchemaInfo().getSchemaMap().values()) {
                        byCode.put(schema.getCode(), schema);
                    }
                }
                return byCode;
            };
        }
    };

    private PluginManager() {
    }

    public static <T> T service(Class<T> type) {
        return type == IThingDevicePlugin.class ? type.cast(DEVICE_PLUGIN) : null;
    }
}
