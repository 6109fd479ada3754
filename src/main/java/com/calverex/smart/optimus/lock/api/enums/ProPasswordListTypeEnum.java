/*
 * Maps each password-list type to a string code equal to its constant name, and resolves a code
 * back to its constant.
 */
package com.calverex.smart.optimus.lock.api.enums;

public enum ProPasswordListTypeEnum {
    LOCK_BLUE_PASSWORD("LOCK_BLUE_PASSWORD"),LOCK_OFFLINE_TEMP_PWD("LOCK_OFFLINE_TEMP_PWD"),
    LOCK_TEMP_PWD("LOCK_TEMP_PWD");
    private String type;

    ProPasswordListTypeEnum(String type) {
        this.type = type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Linear search over values(); returns null when no code matches, including for a null
     * argument.
     */
    public static ProPasswordListTypeEnum to(String typeValue){
        for (ProPasswordListTypeEnum pte : ProPasswordListTypeEnum.values()) {
            if (pte.type.equals(typeValue)) {
                return pte;
            }
        }
        return null;
    }

    public String getType() {
        return type;
    }
}
