package com.calverex.smart.sdk.optimus.lock.bean.ble;

/**
 * An offline password of a pro lock to revoke: its binding id and, optionally, a name for the revoke.
 */
public class OfflinePasswordRevokeRequest {
    private String passwordId;
    private String name;

    public String getPasswordId() {
        return passwordId;
    }

    public void setPasswordId(String passwordId) {
        this.passwordId = passwordId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
