/*
 * Status entry for one device whose id, alive, status and index are all Strings, unlike the int
 * fields of DeviceInfo.
 */
package com.siemens.smarthome.appwidget.Model;

import java.io.Serializable;

//Devices的状态信息
public class StatusInfo implements Serializable {
    public String id;
    public String alive;
    public String status;
    public String index;

    @Override
    public String toString() {
        return "StatusInfo{" +
                "id='" + id + '\'' +
                ", alive='" + alive + '\'' +
                ", status='" + status + '\'' +
                ", index='" + index + '\'' +
                '}';
    }
}
