/*
 * Holds the result of adding an unlock method: its id as a long and its display name, with a
 * toString whose text begins with OpModeAddResponse{.
 */
package com.calverex.smart.optimus.lock.api.zigbee.response;

public class OpModeAddBean {
    private long opModeId;
    private String unlockName;

    public void setOpModeId(long opModeId) {
        this.opModeId = opModeId;
    }

    public String getUnlockName() {
        return unlockName;
    }

    public void setUnlockName(String unlockName) {
        this.unlockName = unlockName;
    }

    public long getOpModeId() {
        return opModeId;
    }

    @Override
    public String toString() {
        return "OpModeAddResponse{" +
                "opModeId=" + opModeId +
                ", unlockName='" + unlockName + '\'' +
                '}';
    }
}
