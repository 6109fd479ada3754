package com.calverex.thinglock.videolock.enums;

/**
 * Kind of a file the lock stores, as the cloud's fileType numbers it.
 */
public enum FileTypeEnum {
    PICTURE(1);

    private final int type;

    FileTypeEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
