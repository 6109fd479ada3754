/*
 * Holds one add or modify as mutable fields, each with a plain getter and setter and no checks or
 * derived values. A field that is never set keeps Java's default: null for the strings, and 0 for
 * the ints and for opModeId.
 */
package com.calverex.smart.sdk.optimus.lock.bean.ble;

/**
 * An unlock method (opmode) of a lock member: add or modify.
 */
public class OpModeRequest {
    private String userId;
    private int lockUserId;
    private int userType;
    private String unlockType;
    private String unlockId;
    private String unlockName;
    private String unlockDetail;
    /**
     * Kept and returned exactly as given; this class neither encodes nor encrypts it.
     */
    private String password;
    /**
     * A plain int with no range check, so any value passes through to whoever reads it.
     */
    private int unlockAttr;
    /**
     * Also unchecked: zero or negative values are stored as they come.
     */
    private int times;
    /**
     * A primitive long, so an unset id reads as 0 rather than null, unlike the boxed opModeId in
     * OpModeRemoveRequest.
     */
    private long opModeId;
    /**
     * Kept as one opaque string; this class neither parses nor builds it.
     */
    private String notifyInfo;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getLockUserId() {
        return lockUserId;
    }

    public void setLockUserId(int lockUserId) {
        this.lockUserId = lockUserId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getUnlockType() {
        return unlockType;
    }

    public void setUnlockType(String unlockType) {
        this.unlockType = unlockType;
    }

    public String getUnlockId() {
        return unlockId;
    }

    public void setUnlockId(String unlockId) {
        this.unlockId = unlockId;
    }

    public String getUnlockName() {
        return unlockName;
    }

    public void setUnlockName(String unlockName) {
        this.unlockName = unlockName;
    }

    public String getUnlockDetail() {
        return unlockDetail;
    }

    public void setUnlockDetail(String unlockDetail) {
        this.unlockDetail = unlockDetail;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getUnlockAttr() {
        return unlockAttr;
    }

    public void setUnlockAttr(int unlockAttr) {
        this.unlockAttr = unlockAttr;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public long getOpModeId() {
        return opModeId;
    }

    public void setOpModeId(long opModeId) {
        this.opModeId = opModeId;
    }

    public String getNotifyInfo() {
        return notifyInfo;
    }

    public void setNotifyInfo(String notifyInfo) {
        this.notifyInfo = notifyInfo;
    }
}
