/*
 * Holds an online temporary password's fields as mutable properties, with plain getters and
 * setters and a toString. Times are longs and counts are ints, and nothing is checked or converted
 * here.
 */
package com.calverex.smart.sdk.optimus.lock.bean.ble;

import java.util.List;

/**
 * An online temporary password: create, update or validate.
 */
public class PasswordRequest {
    private String id;
    private String name;
    private String password;
    /**
     * A primitive int, so an unset sn reads as 0.
     */
    private int sn;
    private long effectiveTime;
    private long invalidTime;
    private int availTime;
    /**
     * The list reference is stored and returned as is, so a change made through either the
     * caller's list or the getter's result shows in the other.
     */
    private List<ScheduleBean> schedule;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getSn() {
        return sn;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }

    public long getEffectiveTime() {
        return effectiveTime;
    }

    public void setEffectiveTime(long effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public long getInvalidTime() {
        return invalidTime;
    }

    public void setInvalidTime(long invalidTime) {
        this.invalidTime = invalidTime;
    }

    public int getAvailTime() {
        return availTime;
    }

    public void setAvailTime(int availTime) {
        this.availTime = availTime;
    }

    public List<ScheduleBean> getSchedule() {
        return schedule;
    }

    public void setSchedule(List<ScheduleBean> schedule) {
        this.schedule = schedule;
    }

    @Override
    public String toString() {
        // Leaves out password and schedule. The strings are quoted, so a null name prints as
        // name='null'.
        return "PasswordRequest{id='" + id + "', name='" + name + "', sn=" + sn + ", effectiveTime=" + effectiveTime
                + ", invalidTime=" + invalidTime + ", availTime=" + availTime + '}';
    }
}
