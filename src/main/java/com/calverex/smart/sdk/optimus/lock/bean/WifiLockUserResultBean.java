package com.calverex.smart.sdk.optimus.lock.bean;

import com.calverex.thinglock.videolock.bean.WifiLockUserBean;

import java.util.ArrayList;

/**
 * The users of a lock.
 */
public class WifiLockUserResultBean {
    public ArrayList<WifiLockUserBean> users;
}
