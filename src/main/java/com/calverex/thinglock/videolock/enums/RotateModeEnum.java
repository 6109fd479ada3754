package com.calverex.thinglock.videolock.enums;

/**
 * Mirror mode of a camera picture, as the camera SDK numbers it.
 */
public enum RotateModeEnum {
    NORMAL(0);

    private final int mode;

    RotateModeEnum(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
