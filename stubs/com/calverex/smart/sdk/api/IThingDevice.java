package com.calverex.smart.sdk.api;

import java.util.Map;

/** Stand-in for the maker SDK's device channel (implemented by ThingWorld.Device). */
public interface IThingDevice {
    void registerDevListener(IDevListener listener);

    void unRegisterDevListener();

    void publishDps(String dps, IResultCallback callback);

    void publishCommands(Map<String, Object> commands, IResultCallback callback);

    void removeDevice(IResultCallback callback);

    void requestWifiSignal(WifiSignalListener listener);

    void onDestroy();
}
