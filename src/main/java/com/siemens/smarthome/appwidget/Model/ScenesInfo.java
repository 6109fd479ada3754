/*
 * One scene entry with id, display fields and an int status; Session caches lists of these under
 * device_scenes.
 */
package com.siemens.smarthome.appwidget.Model;

import java.io.Serializable;

//获取Scenes的的信息
public class ScenesInfo implements Serializable {
    public String id;
    public String name;
    public String icon;
    public String type;
    public int status;
    /**
     * An int rather than a boolean, and 0 when the data leaves it out.
     */
    public int isProgress;

    @Override
    public String toString() {
        return "ScenesInfo{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", type='" + type + '\'' +
                ", status=" + status +
                ", isProgress=" + isProgress +
                '}';
    }
}
