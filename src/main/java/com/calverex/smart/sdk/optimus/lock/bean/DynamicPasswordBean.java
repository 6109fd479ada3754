package com.calverex.smart.sdk.optimus.lock.bean;

/**
 * The lock's current dynamic password, as the cloud computes it.
 */
public class DynamicPasswordBean {
    private String dynamicPassword;

    public String getDynamicPassword() {
        return dynamicPassword;
    }

    public void setDynamicPassword(String dynamicPassword) {
        this.dynamicPassword = dynamicPassword;
    }
}
