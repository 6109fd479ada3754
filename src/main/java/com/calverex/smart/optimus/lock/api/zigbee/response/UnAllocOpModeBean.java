/*
 * Groups UnAllocLockBean entries under one opmode string and one standardDp string. getUnlockInfo
 * creates and stores an empty list when none was set and returns the stored list, so entries added
 * through it are kept.
 */
package com.calverex.smart.optimus.lock.api.zigbee.response;

import java.util.ArrayList;
import java.util.List;

public class UnAllocOpModeBean {
    private String opmode;
    private String standardDp;
    private List<UnAllocLockBean> unlockInfo;

    public void setUnlockInfo(List<UnAllocLockBean> unlockInfo) {
        this.unlockInfo = unlockInfo;
    }

    public void setOpmode(String opmode) {
        this.opmode = opmode;
    }

    public String getOpmode() {
        return opmode;
    }

    public List<UnAllocLockBean> getUnlockInfo() {
        if (unlockInfo == null) {
            unlockInfo = new ArrayList<>();
        }
        return unlockInfo;
    }

    public void setStandardDp(String standardDp) {
        this.standardDp = standardDp;
    }

    public String getStandardDp() {
        return standardDp;
    }
}
