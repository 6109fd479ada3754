package com.calverex.smart.sdk.optimus.lock.bean;

/**
 * A lock user's new name and avatar, as the cloud takes them (serialized to JSON).
 */
public class UpdateUserRequestBean {
    public String devId;
    public String userId;
    public String userName;
    public String avatarUrl;
}
