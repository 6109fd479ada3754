/*
 * Holds one entry of an UnAllocOpModeBean's unlock list: a device id, an int unlockSn, a string
 * unlockId, a long opmodeId and a display name. It only stores and returns these values, and
 * toString prints all five under the prefix UnAllocLockInfo{.
 */
package com.calverex.smart.optimus.lock.api.zigbee.response;

public class UnAllocLockBean {
    private String devId;
    /**
     * An int, kept apart from the string unlockId and the long opmodeId; the class links none of
     * them.
     */
    private int unlockSn;
    private String unlockId;
    private long opmodeId;
    private String unlockName;

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setOpmodeId(long opmodeId) {
        this.opmodeId = opmodeId;
    }

    public void setUnlockId(String unlockId) {
        this.unlockId = unlockId;
    }

    public void setUnlockName(String unlockName) {
        this.unlockName = unlockName;
    }

    public void setUnlockSn(int unlockSn) {
        this.unlockSn = unlockSn;
    }

    public int getUnlockSn() {
        return unlockSn;
    }

    public long getOpmodeId() {
        return opmodeId;
    }

    public String getDevId() {
        return devId;
    }

    public String getUnlockId() {
        return unlockId;
    }

    public String getUnlockName() {
        return unlockName;
    }

    @Override
    public String toString() {
        return "UnAllocLockInfo{" +
                "devId='" + devId + '\'' +
                ", unlockSn=" + unlockSn +
                ", unlockId='" + unlockId + '\'' +
                ", opmodeId=" + opmodeId +
                ", unlockName='" + unlockName + '\'' +
                '}';
    }
}
