/*
 * Carries the editable settings of one password entry (its text, name, validity times, time zone,
 * schedule list and several int and boolean flags) together with the device and user ids it
 * belongs to. Every field has a setter, but needSendAck and ifEffective have no getter in this
 * class and show up only in toString. The schedule list getter creates an empty list on demand,
 * and toString prints every field for logging.
 */
package com.calverex.smart.optimus.lock.api.zigbee.response;

import com.calverex.smart.optimus.lock.api.zigbee.request.ScheduleBean;

import java.util.ArrayList;
import java.util.List;

public class ModifyDataBean {

    private String password;
    private List<ScheduleBean> scheduleList;
    private String timeZone;
    private int sendMsg;
    private boolean needSendAck;
    private int operate;
    /**
     * invalidTime and effectiveTime are stored as given, with no unit conversion or range check;
     * each reads as 0 until set.
     */
    private long invalidTime;
    private boolean ifEffective;
    private int oneTime;
    private String name;
    private long effectiveTime;
    private String devId;
    private String uid;

    public void setPassword(String password) {
        this.password = password;
    }

    public void setScheduleList(List<ScheduleBean> scheduleList) {
        this.scheduleList = scheduleList;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setSendMsg(int sendMsg) {
        this.sendMsg = sendMsg;
    }

    public void setNeedSendAck(boolean needSendAck) {
        this.needSendAck = needSendAck;
    }

    public void setOperate(int operate) {
        this.operate = operate;
    }

    public void setInvalidTime(long invalidTime) {
        this.invalidTime = invalidTime;
    }

    public void setIfEffective(boolean ifEffective) {
        this.ifEffective = ifEffective;
    }

    public void setOneTime(int oneTime) {
        this.oneTime = oneTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEffectiveTime(long effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPassword() {
        return password;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public long getInvalidTime() {
        return invalidTime;
    }

    public long getEffectiveTime() {
        return effectiveTime;
    }

    public String getName() {
        return name;
    }

    public int getSendMsg() {
        return sendMsg;
    }

    public int getOperate() {
        return operate;
    }

    public int getOneTime() {
        return oneTime;
    }

    public String getDevId() {
        return devId;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Replaces a null list with a new empty ArrayList, stores it and returns the stored list
     * rather than a copy, so schedules added through the result stay in the bean.
     */
    public List<ScheduleBean> getScheduleList() {
        if (scheduleList == null) {
            scheduleList = new ArrayList<>();
        }
        return scheduleList;
    }

    /**
     * Reads the raw scheduleList field. Before getScheduleList has run, an unset list prints as
     * scheduleList=null; afterwards it prints as scheduleList=[]. The text starts with
     * ModifyData{, which is the prefix to search for in logs.
     */
    @Override
    public String toString() {
        return "ModifyData{" +
                "devId='" + devId + '\'' +
                ", effectiveTime=" + effectiveTime +
                ", ifEffective=" + ifEffective +
                ", invalidTime=" + invalidTime +
                ", name='" + name + '\'' +
                ", needSendAck=" + needSendAck +
                ", oneTime=" + oneTime +
                ", operate=" + operate +
                ", password='" + password + '\'' +
                ", scheduleList=" + scheduleList +
                ", sendMsg=" + sendMsg +
                ", timeZone='" + timeZone + '\'' +
                ", uid='" + uid + '\'' +
                '}';
    }
}
