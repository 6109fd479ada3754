package com.calverex.smart.optimus.lock.api.bean;

public class OfflineTempPasswordItem {
    private String pwd;

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
