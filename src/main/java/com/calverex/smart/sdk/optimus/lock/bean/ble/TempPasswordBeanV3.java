/*
 * Plain holder of a temporary password's validity times and schedule entries.
 */
package com.calverex.smart.sdk.optimus.lock.bean.ble;

import java.util.List;

public class TempPasswordBeanV3 {
    public List<ScheduleBean> scheduleDetails;
    public ScheduleBean scheduleBean;
    public long effectiveTime;
    public long invalidTime;
}
