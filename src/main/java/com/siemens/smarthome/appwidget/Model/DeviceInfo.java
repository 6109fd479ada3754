/*
 * One device entry with id, display and location fields and int status and alive values. Session
 * caches lists of these as JSON under device_Info.
 */
package com.siemens.smarthome.appwidget.Model;

import java.io.Serializable;

//Devices的信息
public class DeviceInfo implements Serializable {
    public String id;
    public String name;
    public String icon;
    public String type;
    public String irDeviceId;
    public String switchIndex;
    /**
     * status and alive are ints here, while StatusInfo and DeviceStatusInfo hold alive as a
     * String.
     */
    public int status;
    public int alive;
    public int floor;
    public String room;

    @Override
    public String toString() {
        return "DeviceInfo{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", type='" + type + '\'' +
                ", irDeviceId='" + irDeviceId + '\'' +
                ", switchIndex='" + switchIndex + '\'' +
                ", status=" + status +
                ", alive=" + alive +
                ", floor=" + floor +
                ", room='" + room + '\'' +
                '}';
    }
}
