package com.calverex.thinglock.videolock.bean;

/**
 * One offline password of a list; times are epoch seconds.
 */
public class OfflinePasswordListBean {
    public String pwdId;
    public String pwdName;
    public String pwdType;
    public String status;
    public long gmtStart;
    public long gmtExpired;
}
