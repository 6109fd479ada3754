/*
 * Pairs a pwdId with a pwdName as two public String fields behind plain getters and setters;
 * toString prints the name first.
 */
package com.calverex.thinglock.videolock.bean;

public class OnlineTempPassword {
    public String pwdId;
    public String pwdName;

    public String getPwdId() {
        return pwdId;
    }

    public String getPwdName() {
        return pwdName;
    }

    public void setPwdId(String pwdId) {
        this.pwdId = pwdId;
    }

    public void setPwdName(String pwdName) {
        this.pwdName = pwdName;
    }

    @Override
    public String toString() {
        return "OnlineTempPassword{" +
                "pwdName='" + pwdName + '\'' +
                ", pwdId='" + pwdId + '\'' +
                '}';
    }
}
