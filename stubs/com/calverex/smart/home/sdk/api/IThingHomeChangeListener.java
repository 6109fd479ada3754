package com.calverex.smart.home.sdk.api;

import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.GroupBean;

import java.util.List;

/** Stand-in for the maker SDK's home change listener. */
public interface IThingHomeChangeListener {
    void onHomeInfoChanged(long homeId);

    void onHomeAdded(long homeId);

    void onHomeInvite(long homeId, String homeName);

    void onSharedDeviceList(List<DeviceBean> list);

    void onSharedGroupList(List<GroupBean> list);

    void onHomeRemoved(long homeId);

    void onServerConnectSuccess();
}
