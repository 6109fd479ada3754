/*
 * Describes one weekly time window for a temporary password: whether it covers the whole day, the
 * daily start and end times, a time zone id, and the active weekdays as a bitmask in workingDay.
 * The dayOfWeeks set is a separate view; the setters shown never convert between it and
 * workingDay, so each must be set on its own.
 */
package com.calverex.smart.optimus.lock.api.zigbee.request;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.HashSet;
import java.util.Set;

public class ScheduleBean {
    /**
     * 是否全天可用
     */
    private boolean allDay;

    /**
     * 当日开始时间
     */
    private int effectiveTime;

    /**
     * 当日失效时间
     */
    private int invalidTime;

    /**
     * 按位表示生效的星期，位值见 DayOfWeek
     */
    private int workingDay;

    private String timeZoneId;

    /**
     * serialize = false keeps this set out of fastjson output, so only workingDay carries the
     * weekdays in the JSON.
     */
    @JSONField(serialize = false)
    public Set<DayOfWeek> dayOfWeeks = new HashSet<>();

    public void setEffectiveTime(int effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public void setInvalidTime(int invalidTime) {
        this.invalidTime = invalidTime;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public boolean isAllDay() {
        return allDay;
    }

    public void setDayOfWeeks(Set<DayOfWeek> dayOfWeeks) {
        this.dayOfWeeks = dayOfWeeks;
    }

    public void setTimeZoneId(String timeZoneId) {
        this.timeZoneId = timeZoneId;
    }

    public void setWorkingDay(int workingDay) {
        this.workingDay = workingDay;
    }

    public Set<DayOfWeek> getDayOfWeeks(){
        return dayOfWeeks;
    }

    public int getEffectiveTime() {
        return effectiveTime;
    }

    public int getInvalidTime() {
        return invalidTime;
    }

    public int getWorkingDay() {
        return workingDay;
    }

    public String getTimeZoneId() {
        return timeZoneId;
    }

    /**
     * Sunday takes bit 0 and Monday to Saturday bits 1 to 6, so a mask of 3 means Sunday and
     * Monday, and 127 means every day.
     */
    public enum DayOfWeek {
        MONDAY(1 << 1),
        TUESDAY(1 << 2),
        WEDNESDAY(1 << 3),
        THURSDAY(1 << 4),
        FRIDAY(1 << 5),
        SATURDAY(1 << 6),
        SUNDAY(1);
        private final int bit;

        DayOfWeek(int bit) {
            this.bit = bit;
        }

        public int getBit() {
            return bit;
        }
    }

    @Override
    public String toString() {
        return "ScheduleBean{" +
                "workingDay=" + workingDay +
                ", allDay=" + allDay +
                ", effectiveTime=" + effectiveTime +
                ", invalidTime=" + invalidTime +
                '}';
    }
}
