package com.calverex.smart.sdk.optimus.lock.bean.ble;

import java.util.ArrayList;
import java.util.List;

/**
 * When a member may unlock: from effectiveTime to expiredTime (seconds), within the schedule details.
 */
public class TimeScheduleInfo {
    private long effectiveTime;
    private long expiredTime;
    private List<ScheduleBean> scheduleDetails;

    public long getEffectiveTime() {
        return effectiveTime;
    }

    public void setEffectiveTime(long effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    /**
     * Never null, as the member record's other parts.
     */
    public List<ScheduleBean> getScheduleDetails() {
        if (scheduleDetails == null) {
            scheduleDetails = new ArrayList<>();
        }
        return scheduleDetails;
    }

    public void setScheduleDetails(List<ScheduleBean> scheduleDetails) {
        this.scheduleDetails = scheduleDetails;
    }
}
