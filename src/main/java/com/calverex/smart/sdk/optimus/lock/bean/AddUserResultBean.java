package com.calverex.smart.sdk.optimus.lock.bean;

/**
 * The user the cloud added.
 */
public class AddUserResultBean {
    public String userId;
}
