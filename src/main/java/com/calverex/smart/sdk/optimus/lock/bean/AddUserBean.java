package com.calverex.smart.sdk.optimus.lock.bean;

import java.util.List;

/**
 * A new lock user as the cloud takes it (serialized to JSON).
 */
public class AddUserBean {
    public String userName;
    public String userId;
    public String phone;
    public List<String> unlockList;

    public AddUserBean(String userName, String userId, String phone, List<String> unlockList) {
        this.userName = userName;
        this.userId = userId;
        this.phone = phone;
        this.unlockList = unlockList;
    }
}
