/*
 * Holds one password entry in twelve public fields, one of them opModeInfo, a nested
 * ClearCodeInfo, with getters and setters that read and write each field directly. unlockBindingId
 * and the two times are boxed Longs, so they stay null when absent, while the int fields default
 * to 0. The scheduleDetails list reuses ScheduleBean and, like opModeInfo, is stored and returned
 * by reference. toString prints every field and ends with opModeInfo, which delegates to
 * ClearCodeInfo.toString or prints null.
 */
package com.calverex.thinglock.videolock.bean;

import java.util.List;

public class VideoLockTempPasswordBean {

    /**
     * Boxed, so passing getUnlockBindingId() where a long is expected throws NullPointerException
     * if it was never set.
     */
    public Long unlockBindingId;
    public ClearCodeInfo opModeInfo;
    public String userName;
    public List<ScheduleBean> scheduleDetails;
    /**
     * Long here, but long in OnlineTempPasswordListBean and int in ScheduleBean, so copying a
     * value across needs a null check before unboxing.
     */
    public Long effectiveTime;
    public Long invalidTime;
    public String name;
    public int phase;
    public int effective;
    /**
     * opModeSubType and opModeType are independent ints, both 0 by default; no code here ties one
     * to the other.
     */
    public int opModeSubType;
    public int opModeType;
    public int sn;

    public int getEffective() {
        return effective;
    }

    public Long getEffectiveTime() {
        return effectiveTime;
    }

    public Long getInvalidTime() {
        return invalidTime;
    }

    public String getName() {
        return name;
    }

    public ClearCodeInfo getOpModeInfo() {
        return opModeInfo;
    }

    public int getOpModeSubType() {
        return opModeSubType;
    }

    public int getOpModeType() {
        return opModeType;
    }

    public int getPhase() {
        return phase;
    }

    public List<ScheduleBean> getScheduleDetails() {
        return scheduleDetails;
    }

    public int getSn() {
        return sn;
    }

    public Long getUnlockBindingId() {
        return unlockBindingId;
    }

    public String getUserName() {
        return userName;
    }

    public void setEffective(int effective) {
        this.effective = effective;
    }

    public void setEffectiveTime(Long effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public void setInvalidTime(Long invalidTime) {
        this.invalidTime = invalidTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpModeInfo(ClearCodeInfo opModeInfo) {
        this.opModeInfo = opModeInfo;
    }

    public void setOpModeSubType(int opModeSubType) {
        this.opModeSubType = opModeSubType;
    }

    public void setOpModeType(int opModeType) {
        this.opModeType = opModeType;
    }

    public void setPhase(int phase) {
        this.phase = phase;
    }

    public void setScheduleDetails(List<ScheduleBean> scheduleDetails) {
        this.scheduleDetails = scheduleDetails;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }

    public void setUnlockBindingId(Long unlockBindingId) {
        this.unlockBindingId = unlockBindingId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Three String fields and a hasClearPwd flag; the two revoked times are strings, unlike the
     * outer Long times, and nothing here compares them. Being static nested, it can be built
     * without an outer instance.
     */
    public static class ClearCodeInfo {
        public String revokedPwdName;
        public boolean hasClearPwd;
        public String revokedPwdInvalidTime;
        public String revokedPwdEffectiveTime;

        public String getRevokedPwdEffectiveTime() {
            return revokedPwdEffectiveTime;
        }

        public String getRevokedPwdInvalidTime() {
            return revokedPwdInvalidTime;
        }

        public String getRevokedPwdName() {
            return revokedPwdName;
        }

        public boolean isHasClearPwd() {
            return hasClearPwd;
        }

        public void setHasClearPwd(boolean hasClearPwd) {
            this.hasClearPwd = hasClearPwd;
        }

        public void setRevokedPwdEffectiveTime(String revokedPwdEffectiveTime) {
            this.revokedPwdEffectiveTime = revokedPwdEffectiveTime;
        }

        public void setRevokedPwdInvalidTime(String revokedPwdInvalidTime) {
            this.revokedPwdInvalidTime = revokedPwdInvalidTime;
        }

        public void setRevokedPwdName(String revokedPwdName) {
            this.revokedPwdName = revokedPwdName;
        }

        @Override
        public String toString() {
            // Prints hasClearPwd first, ahead of the three string fields, which are quoted.
            return "ClearCodeInfo{" +
                    "hasClearPwd=" + hasClearPwd +
                    ", revokedPwdName='" + revokedPwdName + '\'' +
                    ", revokedPwdEffectiveTime='" + revokedPwdEffectiveTime + '\'' +
                    ", revokedPwdInvalidTime='" + revokedPwdInvalidTime + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "VideoLockTempPasswordBean{" +
                "unlockBindingId=" + unlockBindingId +
                ", userName='" + userName + '\'' +
                ", scheduleDetails=" + scheduleDetails +
                ", effectiveTime=" + effectiveTime +
                ", invalidTime=" + invalidTime +
                ", name='" + name + '\'' +
                ", phase=" + phase +
                ", effective=" + effective +
                ", opModeType=" + opModeType +
                ", opModeSubType=" + opModeSubType +
                ", sn=" + sn +
                ", opModeInfo=" + opModeInfo +
                '}';
    }
}
