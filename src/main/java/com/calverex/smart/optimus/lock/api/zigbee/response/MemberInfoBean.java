/*
 * Holds one lock member's profile: identity strings, the numeric user id on the lock, the user
 * type, notification and offline-unlock settings, a list of unlock methods and a time schedule.
 * Most accessors read or write a field as is. The getters for the unlock list and the schedule
 * instead create and store an empty default on first read, so callers can edit the returned object
 * without a null check and the bean keeps their changes.
 */
package com.calverex.smart.optimus.lock.api.zigbee.response;

import com.calverex.smart.sdk.optimus.lock.bean.ble.TimeScheduleInfo;
import com.calverex.smart.sdk.optimus.lock.bean.ble.UnlockDetail;

import java.util.ArrayList;
import java.util.List;

public class MemberInfoBean {
    private String uid;
    private int backHomeNotifyAttr;
    private String nickName;
    private String avatarUrl;
    private String userContact;
    private String userId;
    /**
     * Int id of the user on the lock, kept apart from the string uid and userId; it reads as 0
     * until set.
     */
    private int lockUserId;
    private int userType;
    private boolean offlineUnlock;
    /**
     * Stays null until getUnlockDetail is first called; setUnlockDetail(null) makes it null again.
     */
    private List<UnlockDetail> unlockDetail;
    private TimeScheduleInfo timeScheduleInfo;
    private int effectiveFlag;

    public void setLockUserId(int lockUserId) {
        this.lockUserId = lockUserId;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setBackHomeNotifyAttr(int backHomeNotifyAttr) {
        this.backHomeNotifyAttr = backHomeNotifyAttr;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOfflineUnlock(boolean offlineUnlock) {
        this.offlineUnlock = offlineUnlock;
    }

    public void setTimeScheduleInfo(TimeScheduleInfo timeScheduleInfo) {
        this.timeScheduleInfo = timeScheduleInfo;
    }

    public int getUserType() {
        return userType;
    }

    public void setUnlockDetail(List<UnlockDetail> unlockDetail) {
        this.unlockDetail = unlockDetail;
    }

    public void setUserContact(String userContact) {
        this.userContact = userContact;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getLockUserId() {
        return lockUserId;
    }

    public int getBackHomeNotifyAttr() {
        return backHomeNotifyAttr;
    }

    /**
     * Returns the stored list itself, not a copy. Example: after setUnlockDetail(null), a call
     * here stores and returns a new empty ArrayList, a second call returns that same list, and
     * items added through it stay in the bean.
     */
    public List<UnlockDetail> getUnlockDetail() {
        if (unlockDetail == null) {
            unlockDetail = new ArrayList<>();
        }
        return unlockDetail;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserContact() {
        return userContact;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isOfflineUnlock() {
        return offlineUnlock;
    }

    /**
     * Works like getUnlockDetail: a null schedule is replaced by a new TimeScheduleInfo that is
     * stored, so edits to the returned object persist.
     */
    public TimeScheduleInfo getTimeScheduleInfo() {
        if (timeScheduleInfo == null) {
            timeScheduleInfo = new TimeScheduleInfo();
        }
        return timeScheduleInfo;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getEffectiveFlag() {
        return effectiveFlag;
    }

    public void setEffectiveFlag(int effectiveFlag) {
        this.effectiveFlag = effectiveFlag;
    }
}
