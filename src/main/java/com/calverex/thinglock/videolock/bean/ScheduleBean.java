/*
 * Holds one schedule row, an allDay flag and three int fields, with plain getters and setters and
 * a toString that prints all four. OnlineTempPasswordListBean and VideoLockTempPasswordBean both
 * keep lists of it.
 */
package com.calverex.thinglock.videolock.bean;

public class ScheduleBean {
    public boolean allDay;
    /**
     * An int here, while the owning beans store their own effectiveTime as long or Long; nothing
     * converts between them.
     */
    public int effectiveTime;
    public int invalidTime;
    public int workingDay;

    public int getEffectiveTime() {
        return effectiveTime;
    }

    public int getInvalidTime() {
        return invalidTime;
    }

    public int getWorkingDay() {
        return workingDay;
    }

    public boolean isAllDay() {
        return allDay;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public void setEffectiveTime(int effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public void setInvalidTime(int invalidTime) {
        this.invalidTime = invalidTime;
    }

    public void setWorkingDay(int workingDay) {
        this.workingDay = workingDay;
    }

    @Override
    public String toString() {
        return "ScheduleBean{" +
                "allDay=" + allDay +
                ", effectiveTime=" + effectiveTime +
                ", invalidTime=" + invalidTime +
                ", workingDay=" + workingDay +
                '}';
    }
}
