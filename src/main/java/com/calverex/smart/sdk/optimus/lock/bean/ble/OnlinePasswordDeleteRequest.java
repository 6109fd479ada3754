package com.calverex.smart.sdk.optimus.lock.bean.ble;

/**
 * An online temporary password to delete: its cloud id and its sn on the lock.
 */
public class OnlinePasswordDeleteRequest {
    private String passwordId;
    private int sn;

    public String getPasswordId() {
        return passwordId;
    }

    public void setPasswordId(String passwordId) {
        this.passwordId = passwordId;
    }

    public int getSn() {
        return sn;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }
}
