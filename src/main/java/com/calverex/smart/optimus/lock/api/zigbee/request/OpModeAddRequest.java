/*
 * Holds the fields of one request to add an unlock method for a member, as passed to
 * addPasswordOpmodeForMember and addUnlockOpmodeForMember. Every field is set and read through
 * plain accessors with no checks, so unset ints stay 0 and unset strings stay null.
 */
package com.calverex.smart.optimus.lock.api.zigbee.request;

public class OpModeAddRequest {
    /**
     * The member is identified here by a string, while lockUserId is a separate int; the two are
     * stored independently and neither is derived from the other.
     */
    private String userId;
    private int lockUserId;
    private String unlockName;
    private int unlockAttr;
    /**
     * unlockType is a string here, whereas the cancel and modify methods of the op-mode interface
     * take it as an int.
     */
    private String unlockType;
    private String password;
    private int userType;

    public void setUserType(int userType) {
        this.userType = userType;
    }
    public void setPassword(String password) {
        this.password = password;
    }

    public void setUnlockType(String unlockType) {
        this.unlockType = unlockType;
    }
    public void setLockUserId(int lockUserId) {
        this.lockUserId = lockUserId;
    }

    public int getLockUserId() {
        return lockUserId;
    }

    public String getPassword() {
        return password;
    }

    public String getUnlockType() {
        return unlockType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
    public void setUnlockAttr(int unlockAttr) {
        this.unlockAttr = unlockAttr;
    }

    public void setUnlockName(String unlockName) {
        this.unlockName = unlockName;
    }
    public String getUserId() {
        return userId;
    }

    public int getUnlockAttr() {
        return unlockAttr;
    }

    public String getUnlockName() {
        return unlockName;
    }

    public int getUserType() {
        return userType;
    }

    @Override
    public String toString() {
        return "OpModeAddRequest{" +
                "userId='" + userId + '\'' +
                ", lockUserId=" + lockUserId +
                ", unlockName='" + unlockName + '\'' +
                ", unlockAttr=" + unlockAttr +
                ", unlockType='" + unlockType + '\'' +
                ", password='" + password + '\'' +
                ", userType=" + userType +
                '}';
    }
}
