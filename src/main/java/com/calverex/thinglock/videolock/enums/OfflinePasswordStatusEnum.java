package com.calverex.thinglock.videolock.enums;

/**
 * State of an offline password, as the cloud's list filter names it.
 */
public enum OfflinePasswordStatusEnum {
    EFFECTIVE("effective");

    private final String status;

    OfflinePasswordStatusEnum(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
