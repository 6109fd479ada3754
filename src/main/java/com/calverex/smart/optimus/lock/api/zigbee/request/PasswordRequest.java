/*
 * Carries the fields for adding, modifying, freezing or unfreezing a ZigBee lock temporary
 * password: id, name, password, sn, validity window, one-time flag and weekly schedules. Times are
 * normalised to milliseconds as in PasswordRemoveRequest, and the schedule list gets an all-week,
 * all-day default the first time it is read while empty.
 */
package com.calverex.smart.optimus.lock.api.zigbee.request;

import java.util.ArrayList;
import java.util.List;

public class PasswordRequest {
    /**
     * 密码id
     */
    private Long id;

    /**
     * 密码名称
     */
    private String name;

    /**
     * 密码
     */
    private String password;

    /**
     * Final and created empty; setSchedule appends to it, so calling setSchedule twice yields two
     * entries rather than replacing the first.
     */
    private final List<ScheduleBean> schedule = new ArrayList<>();

    private int sn;

    /**
     * 生效时间
     */
    private long effectiveTime;

    /**
     * 失效时间
     */
    private long invalidTime;

    private int oneTime;

    /**
     * id is boxed, so it stays null until set, unlike the primitive id in PasswordRemoveRequest.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setOneTime(int oneTime) {
        this.oneTime = oneTime;
    }

    /**
     * A 10-digit seconds value such as 1600000000 becomes 1600000000000; lengths other than 10 or
     * 13 leave the field unchanged.
     */
    public void setEffectiveTime(long effectiveTime) {
        if (String.valueOf(effectiveTime).length() == 13) {
            this.effectiveTime = effectiveTime;
        } else if (String.valueOf(effectiveTime).length() == 10) {
            this.effectiveTime = effectiveTime * 1000;
        }
    }

    public void setInvalidTime(long invalidTime) {
        if (String.valueOf(invalidTime).length() == 13) {
            this.invalidTime = invalidTime;
        } else if (String.valueOf(invalidTime).length() == 10) {
            this.invalidTime = invalidTime * 1000;
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSchedule(ScheduleBean schedule) {
        this.schedule.add(schedule);
    }

    public void setSn(int sn) {
        this.sn = sn;
    }

    public int getOneTime() {
        return oneTime;
    }

    public int getSn() {
        return sn;
    }

    public long getEffectiveTime() {
        return effectiveTime;
    }

    public long getInvalidTime() {
        return invalidTime;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public List<ScheduleBean> getSchedule() {
        //默认表示全部时间，全部星期
        if (schedule.size() == 0) {
            // The default is added to the stored list itself, so later reads and toString see it,
            // and a following setSchedule call appends after it instead of replacing it.
            ScheduleBean scheduleBean = new ScheduleBean();
            scheduleBean.setAllDay(true);
            // 127 sets bits 0 through 6, that is Sunday (1) plus Monday to Saturday (2 to 64) in
            // ScheduleBean.DayOfWeek.
            scheduleBean.setWorkingDay(127);
            schedule.add(scheduleBean);
        }
        return schedule;
    }

    @Override
    public String toString() {
        return "PasswordRequest{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", password='" + password + '\'' +
                ", schedule=" + schedule +
                ", sn=" + sn +
                ", effectiveTime=" + effectiveTime +
                ", invalidTime=" + invalidTime +
                ", oneTime=" + oneTime +
                '}';
    }
}
