/*
 * Lists the kinds of offline temporary password; getType gives SINGLE as "once", not as its own
 * name.
 */
package com.calverex.smart.optimus.lock.api.enums;

public enum OfflineTempPasswordType {
    MULTIPLE("multiple"), SINGLE("once"), CLEAR_ALL("clear_all");
    private final String type;

    OfflineTempPasswordType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
