package com.calverex.smart.android.camera.sdk.api;

/** Stand-in for the maker camera SDK's doorbell part: waking a low-power camera (see ThingIPCSdk). */
public interface IThingIPCDoorbell {
    void wirelessWake(String devId);
}
