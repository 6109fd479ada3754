/*
 * Carries the id, name, validity window and one-time flag of a temporary password for removal, as
 * passed to removeTemporaryPassword. Both time setters normalise to milliseconds: a 13-digit value
 * is kept, a 10-digit value is treated as seconds and multiplied by 1000, and any other length is
 * ignored.
 */
package com.calverex.smart.optimus.lock.api.zigbee.request;

public class PasswordRemoveRequest {
    /**
     * 密码id
     */
    private long id;
    /**
     * 密码名称
     */
    private String name;

    /**
     * 生效时间
     */
    private long effectiveTime;

    /**
     * 失效时间
     */
    private long invalidTime;

    private int oneTime;

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setOneTime(int oneTime) {
        this.oneTime = oneTime;
    }

    /**
     * For example 1600000000 has 10 digits and is stored as 1600000000000, while a value such as 0
     * or 12345 leaves the field at its previous value, initially 0.
     */
    public void setEffectiveTime(long effectiveTime) {
        if (String.valueOf(effectiveTime).length() == 13) {
            this.effectiveTime = effectiveTime;
        } else if (String.valueOf(effectiveTime).length() == 10) {
            this.effectiveTime = effectiveTime * 1000;
        }
    }

    public void setInvalidTime(long invalidTime) {
        if (String.valueOf(invalidTime).length() == 13) {
            this.invalidTime = invalidTime;
        } else if (String.valueOf(invalidTime).length() == 10) {
            this.invalidTime = invalidTime * 1000;
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOneTime() {
        return oneTime;
    }

    public long getEffectiveTime() {
        return effectiveTime;
    }

    public long getInvalidTime() {
        return invalidTime;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "PasswordRequest{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", effectiveTime=" + effectiveTime +
                ", invalidTime=" + invalidTime +
                ", oneTime=" + oneTime +
                '}';
    }
}
