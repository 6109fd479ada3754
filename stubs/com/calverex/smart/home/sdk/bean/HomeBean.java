package com.calverex.smart.home.sdk.bean;

import com.alibaba.fastjson.JSONObject;
import com.calverex.smart.home.sdk.ThingWorld;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the maker SDK's home bean, built from a world {@code homes} entry. */
public class HomeBean {
    private final long homeId;
    private final String name;
    private final List<DeviceBean> deviceList = new ArrayList<>();

    public HomeBean(JSONObject home) {
        homeId = home.getLongValue("homeId");
        name = home.getString("name");
        for (String devId : home.getJSONArray("devices").toJavaList(String.class)) {
            DeviceBean device = ThingWorld.deviceBean(devId);
            if (device != null) {
                deviceList.add(device);
            }
        }
    }

    public long getHomeId() {
        return homeId;
    }

    public List<DeviceBean> getDeviceList() {
        return deviceList;
    }

    @Override
    public String toString() {
        return "HomeBean{" + homeId + ", " + name + ", " + deviceList + "}";
    }
}
