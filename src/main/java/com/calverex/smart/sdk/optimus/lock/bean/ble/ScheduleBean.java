package com.calverex.smart.sdk.optimus.lock.bean.ble;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Set;

public class ScheduleBean {
    public boolean allDay;
    public int effectiveTime;
    public int invalidTime;
    /**
     * The days as bits, read into dayOfWeeks by LockUtil.parseWorkingDay.
     */
    public int workingDay;
    @JSONField(serialize = false)
    public Set<com.calverex.smart.optimus.lock.api.zigbee.request.ScheduleBean.DayOfWeek> dayOfWeeks;
}
