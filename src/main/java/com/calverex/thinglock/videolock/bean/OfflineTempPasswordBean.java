/*
 * Holds one password entry as six String fields whose getters and setters neither check nor
 * convert anything. gmtStart and gmtExpired stay as text, and nothing here parses or compares
 * them.
 */
package com.calverex.thinglock.videolock.bean;

public class OfflineTempPasswordBean {
    public String unlockBindingId;
    /**
     * A String, not a number, so comparing two of these with String.compareTo orders them
     * lexicographically, not numerically.
     */
    public String gmtStart;
    public String gmtExpired;
    public String pwdName;
    public String pwd;
    public String pwdId;

    public String getGmtExpired() {
        return gmtExpired;
    }

    public String getGmtStart() {
        return gmtStart;
    }

    public String getPwd() {
        return pwd;
    }

    public String getPwdId() {
        return pwdId;
    }

    public String getPwdName() {
        return pwdName;
    }

    public String getUnlockBindingId() {
        return unlockBindingId;
    }

    public void setGmtExpired(String gmtExpired) {
        this.gmtExpired = gmtExpired;
    }

    public void setGmtStart(String gmtStart) {
        this.gmtStart = gmtStart;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setPwdId(String pwdId) {
        this.pwdId = pwdId;
    }

    public void setPwdName(String pwdName) {
        this.pwdName = pwdName;
    }

    public void setUnlockBindingId(String unlockBindingId) {
        this.unlockBindingId = unlockBindingId;
    }

    @Override
    public String toString() {
        // The printed label is OfflinePasswordBean, not the class name, so a log search for
        // OfflineTempPasswordBean will not match; all six fields are printed.
        return "OfflinePasswordBean{" +
                "unlockBindingId='" + unlockBindingId + '\'' +
                ", gmtStart='" + gmtStart + '\'' +
                ", gmtExpired='" + gmtExpired + '\'' +
                ", pwdName='" + pwdName + '\'' +
                ", pwd='" + pwd + '\'' +
                ", pwdId='" + pwdId + '\'' +
                '}';
    }
}
