/*
 * Has the same fields and toString layout as DeviceInfo. Session caches lists of these under
 * device_equipmentInfo, a key separate from the device list.
 */
package com.siemens.smarthome.appwidget.Model;

import java.io.Serializable;

//Equipments的信息
public class EquipmentInfo implements Serializable {
    public String id;
    public String name;
    public String icon;
    public String type;
    public String irDeviceId;
    public String switchIndex;
    /**
     * status, alive and floor are ints and default to 0 when the data leaves them out.
     */
    public int status;
    public int alive;
    public int floor;
    public String room;

    @Override
    public String toString() {
        return "EquipmentInfo{" +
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
