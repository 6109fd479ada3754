/*
 * Lists the states of an offline temporary password; getStatus gives each one's lowercase wire
 * string.
 */
package com.calverex.smart.optimus.lock.api.enums;

public enum OfflineTempPasswordStatus {
    TO_BE_USED("to_be_used"), USED("used"), EXPIRED("expired");
    private final String status;

    OfflineTempPasswordStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
