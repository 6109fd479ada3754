/*
 * Describes one unlock method bound to a lock. It holds the method kind and its value as strings;
 * its ids, which are a string unlockId, a long opmodeId and the int lockUserId; several int
 * attributes and flags; and a user name, id, type and time setting. The class has no defaults or
 * checks, so string getters return null and numeric getters return 0 until the matching setter
 * runs. toString writes all eighteen fields in declaration order.
 */
package com.calverex.smart.optimus.lock.api.zigbee.response;

public class OpModeBean {
    /**
     * opmode and opmodeValue are kept as raw strings; nothing in this class parses or validates
     * them.
     */
    private String opmode;
    private String opmodeValue;

    private String uid;
    private String unlockId;
    /**
     * lockUserId is an int while opmodeId below is a long, so the two ids are not interchangeable
     * without a cast.
     */
    private int lockUserId;
    private long opmodeId;
    private int sourceAttribute;
    private int channelId;
    private int phase;
    private int unlockAttr;
    private String unlockName;

    private String userName;
    private String userId;
    private int photoUnlock;
    private int allocateFlag;
    private int voiceAttr;
    /**
     * Stored as a plain string, unlike MemberInfoBean, which holds its schedule as a
     * TimeScheduleInfo object; nothing here parses it.
     */
    private String userTimeSet;
    private int userType;

    public void setUnlockName(String unlockName) {
        this.unlockName = unlockName;
    }

    public void setUnlockId(String unlockId) {
        this.unlockId = unlockId;
    }

    /**
     * Takes a long, so ids above Integer.MAX_VALUE are kept in full here, unlike the int
     * lockUserId.
     */
    public void setOpmodeId(long opmodeId) {
        this.opmodeId = opmodeId;
    }

    public void setAllocateFlag(int allocateFlag) {
        this.allocateFlag = allocateFlag;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setOpmode(String opmode) {
        this.opmode = opmode;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setLockUserId(int lockUserId) {
        this.lockUserId = lockUserId;
    }

    public void setOpmodeValue(String opmodeValue) {
        this.opmodeValue = opmodeValue;
    }

    public void setPhase(int phase) {
        this.phase = phase;
    }

    public void setPhotoUnlock(int photoUnlock) {
        this.photoUnlock = photoUnlock;
    }

    public void setSourceAttribute(int sourceAttribute) {
        this.sourceAttribute = sourceAttribute;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUnlockAttr(int unlockAttr) {
        this.unlockAttr = unlockAttr;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserTimeSet(String userTimeSet) {
        this.userTimeSet = userTimeSet;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setVoiceAttr(int voiceAttr) {
        this.voiceAttr = voiceAttr;
    }

    public String getUserId() {
        return userId;
    }

    public String getUnlockName() {
        return unlockName;
    }

    public String getUnlockId() {
        return unlockId;
    }

    public long getOpmodeId() {
        return opmodeId;
    }

    public String getOpmode() {
        return opmode;
    }

    public int getAllocateFlag() {
        return allocateFlag;
    }

    public int getChannelId() {
        return channelId;
    }

    public int getLockUserId() {
        return lockUserId;
    }

    public int getPhase() {
        return phase;
    }

    public int getPhotoUnlock() {
        return photoUnlock;
    }

    public int getSourceAttribute() {
        return sourceAttribute;
    }

    public int getUnlockAttr() {
        return unlockAttr;
    }

    public int getUserType() {
        return userType;
    }

    public int getVoiceAttr() {
        return voiceAttr;
    }

    public String getOpmodeValue() {
        return opmodeValue;
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserTimeSet() {
        return userTimeSet;
    }

    /**
     * String values are wrapped in single quotes and numbers are not, so an unset string prints as
     * 'null' and an unset number as 0.
     */
    @Override
    public String toString() {
        return "OpModeBean{" +
                "opmode='" + opmode + '\'' +
                ", opmodeValue='" + opmodeValue + '\'' +
                ", uid='" + uid + '\'' +
                ", unlockId='" + unlockId + '\'' +
                ", lockUserId=" + lockUserId +
                ", opmodeId=" + opmodeId +
                ", sourceAttribute=" + sourceAttribute +
                ", channelId=" + channelId +
                ", phase=" + phase +
                ", unlockAttr=" + unlockAttr +
                ", unlockName='" + unlockName + '\'' +
                ", userName='" + userName + '\'' +
                ", userId='" + userId + '\'' +
                ", photoUnlock=" + photoUnlock +
                ", allocateFlag=" + allocateFlag +
                ", voiceAttr=" + voiceAttr +
                ", userTimeSet='" + userTimeSet + '\'' +
                ", userType=" + userType +
                '}';
    }
}
