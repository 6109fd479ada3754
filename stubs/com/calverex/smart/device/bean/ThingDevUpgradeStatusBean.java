package com.calverex.smart.device.bean;

/** Stand-in for the maker SDK's firmware upgrade progress. */
public class ThingDevUpgradeStatusBean {
    /** The order is the one callers see through ordinal(): 0 upgrading, 1 success. */
    public enum Status {
        UPGRADING, SUCCESS
    }

    private final Status status;
    private final int progress;

    public ThingDevUpgradeStatusBean(Status status, int progress) {
        this.status = status;
        this.progress = progress;
    }

    public Status getStatus() {
        return status;
    }

    public int getProgress() {
        return progress;
    }
}
