package com.calverex.thinglock.videolock.enums;

/**
 * Kind of an offline password, as the cloud's pwdType names it.
 */
public enum OfflineTypeEnum {
    MULTIPLE("multiple");

    private final String type;

    OfflineTypeEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
