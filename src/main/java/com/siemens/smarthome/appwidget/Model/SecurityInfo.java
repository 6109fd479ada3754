/*
 * One security entry with an int enable value, a reason, display fields, a room and a list of
 * RangeInfo entries. Session caches lists of these under device_security.
 */
package com.siemens.smarthome.appwidget.Model;

import java.io.Serializable;
import java.util.List;

//安防配置的类
public class SecurityInfo implements Serializable{
    public int enable;
    public String reason;
    public String icon;
    public String name;
    public String securityRoom;
    public List<RangeInfo> range;
    /**
     * A plain, non-transient field, so it goes into the JSON along with the rest when Session
     * caches the list.
     */
    public boolean isLoading;

    @Override
    public String toString() {
        return "SecurityInfo{" +
                "reason='" + reason + '\'' +
                ", enable=" + enable +
                ", icon='" + icon + '\'' +
                ", name='" + name + '\'' +
                ", securityRoom='" + securityRoom + '\'' +
                ", range=" + range +
                ", isLoading=" + isLoading +
                '}';
    }

    /**
     * Static, unlike the inner classes in ConfigInfo, so it can be created without an enclosing
     * SecurityInfo.
     */
    public static class RangeInfo implements Serializable {
        public String id;
        public String name;
        public int usedFlag;

        @Override
        public String toString() {
            return "RangeInfo{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", usedFlag=" + usedFlag +
                    '}';
        }
    }
}
