package com.calverex.smart.optimus.lock.api.enums;

public enum OfflineTempPasswordType {
    ;
    private final String type;

    OfflineTempPasswordType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
