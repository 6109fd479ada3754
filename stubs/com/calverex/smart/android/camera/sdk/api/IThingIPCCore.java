package com.calverex.smart.android.camera.sdk.api;

import com.calverex.smart.android.camera.sdk.bean.CameraConfigInfo;
import com.calverex.smart.camera.middleware.p2p.IThingSmartCameraP2P;

/** Stand-in for the maker camera SDK's core: cameras by device id (see ThingIPCSdk). */
public interface IThingIPCCore {
    IThingSmartCameraP2P createCameraP2P(String devId);

    boolean isLowPowerDevice(String devId);

    CameraConfigInfo getCameraConfig(String devId);
}
