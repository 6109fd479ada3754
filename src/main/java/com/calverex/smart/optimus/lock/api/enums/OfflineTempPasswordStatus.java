package com.calverex.smart.optimus.lock.api.enums;

public enum OfflineTempPasswordStatus {
    ;
    private final String status;

    OfflineTempPasswordStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
