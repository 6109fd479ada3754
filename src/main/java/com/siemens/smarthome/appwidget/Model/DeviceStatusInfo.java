/*
 * Status result for one device: its identity, alive as text, and a PayloadInfo whose int status
 * holds the value. toString prints the nested payload as well.
 */
package com.siemens.smarthome.appwidget.Model;

import java.io.Serializable;

//设备状态的信息
public class DeviceStatusInfo implements Serializable{
    public String alive;
    public String modelId;
    public String id;
    public String name;
    public String type;
    public PayloadInfo payload;

    @Override
    public String toString() {
        return "DeviceStatusInfo{" +
                "alive='" + alive + '\'' +
                ", modelId='" + modelId + '\'' +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", payload=" + payload +
                '}';
    }

    /**
     * Non-static inner class holding only the numeric status. For example, a status of 1 prints as
     * PayloadInfo{status=1}.
     */
    public class PayloadInfo implements Serializable {
        public int status;

        @Override
        public String toString() {
            return "PayloadInfo{" +
                    "status=" + status +
                    '}';
        }
    }
}
