/*
 * Holds one removal's identifiers as mutable fields, with plain getters and setters and a toString
 * that prints each field. Nothing is checked or converted here, so a caller must set whatever the
 * request needs.
 */
package com.calverex.smart.sdk.optimus.lock.bean.ble;

/**
 * An unlock method to remove from a lock member; unlockId is "<unlock type dp id>-<sn>".
 */
public class OpModeRemoveRequest {
    private String userId;
    private int lockUserId;
    private int userType;
    private String unlockId;
    /**
     * Boxed, unlike the int fields, so it stays null until set. The int fields start at 0 instead.
     */
    private Long opModeId;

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

    public String getUnlockId() {
        return unlockId;
    }

    public void setUnlockId(String unlockId) {
        this.unlockId = unlockId;
    }

    public Long getOpModeId() {
        return opModeId;
    }

    public void setOpModeId(Long opModeId) {
        this.opModeId = opModeId;
    }

    @Override
    public String toString() {
        // The two string fields are printed in quotes, so a null one shows as 'null' inside them.
        return "OpModeRemoveRequest{userId='" + userId + "', lockUserId=" + lockUserId + ", userType=" + userType
                + ", unlockId='" + unlockId + "', opModeId=" + opModeId + '}';
    }
}
