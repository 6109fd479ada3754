package com.calverex.smart.android.camera.sdk;

import com.alibaba.fastjson.JSONObject;
import com.calverex.smart.android.camera.sdk.api.IThingIPCCore;
import com.calverex.smart.android.camera.sdk.api.IThingIPCDoorbell;
import com.calverex.smart.android.camera.sdk.api.IThingIPCMsg;
import com.calverex.smart.android.camera.sdk.bean.CameraConfigInfo;
import com.calverex.smart.android.device.bean.SchemaBean;
import com.calverex.smart.camera.ipccamerasdk.msgvideo.ThingCloudVideo;
import com.calverex.smart.camera.middleware.p2p.IThingSmartCameraP2P;
import com.calverex.smart.camera.middleware.p2p.ThingSmartCameraP2P;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.ThingWorld;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.util.Collections;

/**
 * Stand-in for the maker camera SDK's entry. Its cameras are the world's devices (see ThingHomeSdk): each
 * createCameraP2P gives a new {@link ThingSmartCameraP2P}, each message player a new {@link ThingCloudVideo}. A
 * low-power camera is one whose schema has the dp {@value #WAKE_CODE}; waking it publishes that dp as true.
 */
public final class ThingIPCSdk {
    public static final String WAKE_CODE = "wireless_awake";

    private static final IThingIPCCore CORE = new IThingIPCCore() {
        @Override
        public IThingSmartCameraP2P createCameraP2P(String devId) {
            return new ThingSmartCameraP2P(devId);
        }

        @Override
        public boolean isLowPowerDevice(String devId) {
            DeviceBean bean = ThingHomeSdk.getDataInstance().getDeviceBean(devId);
            if (bean != null) {
                for (SchemaBean dp : bean.getProductBean().getSchemaInfo().getSchemaMap().values()) {
                    if (WAKE_CODE.equals(dp.getCode())) {
                        return true;
                    }
                }
            }
            return false;
        }

        /** The device's camera configuration, or null for a device the world does not hold. */
        @Override
        public CameraConfigInfo getCameraConfig(String devId) {
            JSONObject device = ThingWorld.device(devId);
            return device == null ? null : new CameraConfigInfo(device.getJSONObject("camera"));
        }
    };

    private static final IThingIPCDoorbell DOORBELL = devId ->
            ThingHomeSdk.newDeviceInstance(devId).publishCommands(Collections.singletonMap(WAKE_CODE, true), null);

    private static final IThingIPCMsg MESSAGE = ThingCloudVideo::new;

    private ThingIPCSdk() {
    }

    public static IThingIPCCore getCameraInstance() {
        return CORE;
    }

    public static IThingIPCDoorbell getDoorbell() {
        return DOORBELL;
    }

    public static IThingIPCMsg getMessage() {
        return MESSAGE;
    }
}
