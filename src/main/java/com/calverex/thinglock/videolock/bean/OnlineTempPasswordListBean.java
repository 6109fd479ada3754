/*
 * Holds one entry of eleven scalar fields (ids, names, times and counters) plus a list of
 * ScheduleBean rows, each reached through a getter and a setter that read or write the field
 * directly. Every numeric field is a primitive, so a value never set reads as 0, not null, unlike
 * VideoLockTempPasswordBean, whose times are boxed Longs. scheduleDetails is stored and returned
 * by reference. toString prints all twelve fields and renders the schedule list through
 * ScheduleBean.toString.
 */
package com.calverex.thinglock.videolock.bean;

import java.util.List;

public class OnlineTempPasswordListBean {
    /**
     * Primitive long, so an unset id reads 0, the same as a real 0.
     */
    public long                 id;
    public String               phone;
    public int                  effective;
    /**
     * Long here, while ScheduleBean.effectiveTime is an int; they hold separate values and nothing
     * here converts between them.
     */
    public long                 effectiveTime;
    public long                 invalidTime;
    public int                  availTime;
    public String               name;
    public int                  sn;
    public int                  phase;
    public long                 gmtCreate;
    /**
     * Kept as a raw String; nothing here checks it or parses it, for example with
     * java.time.ZoneId.of.
     */
    public String               timeZoneId;
    /**
     * Null until set, not an empty list, so check it before iterating.
     */
    public List<ScheduleBean>   scheduleDetails;

    public int getAvailTime() {
        return availTime;
    }

    public int getEffective() {
        return effective;
    }

    public long getEffectiveTime() {
        return effectiveTime;
    }

    public long getGmtCreate() {
        return gmtCreate;
    }

    public long getId() {
        return id;
    }

    public long getInvalidTime() {
        return invalidTime;
    }

    public String getName() {
        return name;
    }

    public int getPhase() {
        return phase;
    }

    public String getPhone() {
        return phone;
    }

    public List<ScheduleBean> getScheduleDetails() {
        return scheduleDetails;
    }

    public int getSn() {
        return sn;
    }

    public String getTimeZoneId() {
        return timeZoneId;
    }

    public void setAvailTime(int availTime) {
        this.availTime = availTime;
    }

    public void setEffective(int effective) {
        this.effective = effective;
    }

    public void setEffectiveTime(long effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public void setGmtCreate(long gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setInvalidTime(long invalidTime) {
        this.invalidTime = invalidTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhase(int phase) {
        this.phase = phase;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setScheduleDetails(List<ScheduleBean> scheduleDetails) {
        this.scheduleDetails = scheduleDetails;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }

    public void setTimeZoneId(String timeZoneId) {
        this.timeZoneId = timeZoneId;
    }

    @Override
    public String toString() {
        return "OnlineTempPasswordListBean{" +
                "id=" + id +
                ", phone='" + phone + '\'' +
                ", effective=" + effective +
                ", effectiveTime=" + effectiveTime +
                ", invalidTime=" + invalidTime +
                ", availTime=" + availTime +
                ", name='" + name + '\'' +
                ", sn=" + sn +
                ", phase=" + phase +
                ", gmtCreate=" + gmtCreate +
                ", timeZoneId='" + timeZoneId + '\'' +
                ", scheduleDetails=" + scheduleDetails +
                '}';
    }
}
