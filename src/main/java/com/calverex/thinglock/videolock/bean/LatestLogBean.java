/*
 * Carries one log entry as plain data: sixteen public fields, each with a getter and a setter that
 * read or write it directly, plus a static nested type holding a user name, a currentUser flag and
 * an sn number. No method here validates, copies or derives a value, so whatever a caller or a
 * deserializer puts in a field is exactly what its getter returns. toString prints every field,
 * quotes the string fields, and hands unionUnlockInfo to the nested type's own toString.
 */
package com.calverex.thinglock.videolock.bean;

public class LatestLogBean {

    /**
     * Primitive, so it reads false until set; this and the other boolean and int fields can never
     * be null, unlike time.
     */
    public boolean exist;
    public String logCategory;
    public String logType;
    public int recordType;
    public String unlockNameRosettaKey;
    public boolean currentUser;
    public String userId;
    public String userName;
    public String unlockName;
    /**
     * Boxed Long, so it stays null when never set, and unboxing it into a long, for example in
     * arithmetic or a long parameter, then throws NullPointerException.
     */
    public Long time;
    public String relateDevName;
    public String relateOpMode;
    public int unReadCount;
    public String data;
    public String channelId;
    /**
     * Null until set; toString then prints unionUnlockInfo=null instead of the nested fields.
     */
    public UnionUnlockInfoBean unionUnlockInfo;

    public String getChannelId() {
        return channelId;
    }

    public String getData() {
        return data;
    }

    public String getLogCategory() {
        return logCategory;
    }

    public String getLogType() {
        return logType;
    }

    public int getRecordType() {
        return recordType;
    }

    public String getRelateDevName() {
        return relateDevName;
    }

    public String getRelateOpMode() {
        return relateOpMode;
    }

    public Long getTime() {
        return time;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public UnionUnlockInfoBean getUnionUnlockInfo() {
        return unionUnlockInfo;
    }

    public String getUnlockName() {
        return unlockName;
    }

    public String getUnlockNameRosettaKey() {
        return unlockNameRosettaKey;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isCurrentUser() {
        return currentUser;
    }

    public boolean isExist() {
        return exist;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setCurrentUser(boolean currentUser) {
        this.currentUser = currentUser;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }

    public void setLogCategory(String logCategory) {
        this.logCategory = logCategory;
    }

    public void setLogType(String logType) {
        this.logType = logType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public void setRelateDevName(String relateDevName) {
        this.relateDevName = relateDevName;
    }

    public void setRelateOpMode(String relateOpMode) {
        this.relateOpMode = relateOpMode;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public void setUnionUnlockInfo(UnionUnlockInfoBean unionUnlockInfo) {
        this.unionUnlockInfo = unionUnlockInfo;
    }

    public void setUnlockName(String unlockName) {
        this.unlockName = unlockName;
    }

    public void setUnlockNameRosettaKey(String unlockNameRosettaKey) {
        this.unlockNameRosettaKey = unlockNameRosettaKey;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        // Each string field is wrapped in single quotes, so a null one prints as 'null' and an
        // empty one as '', which keeps the two cases apart in logs.
        return "LatestLogBean{" +
                "exist=" + exist +
                ", logCategory='" + logCategory + '\'' +
                ", logType='" + logType + '\'' +
                ", recordType=" + recordType +
                ", unlockNameRosettaKey='" + unlockNameRosettaKey + '\'' +
                ", currentUser=" + currentUser +
                ", userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", unlockName='" + unlockName + '\'' +
                ", time=" + time +
                ", relateDevName='" + relateDevName + '\'' +
                ", relateOpMode='" + relateOpMode + '\'' +
                ", unReadCount=" + unReadCount +
                ", data='" + data + '\'' +
                ", channelId='" + channelId + '\'' +
                ", unionUnlockInfo=" + unionUnlockInfo +
                '}';
    }

    /**
     * Static nested, so it can be created and filled without a LatestLogBean; sn and currentUser
     * default to 0 and false, and userName to null.
     */
    public static class UnionUnlockInfoBean {

        public String userName;
        public boolean currentUser;
        public int sn;

        public int getSn() {
            return sn;
        }

        public String getUserName() {
            return userName;
        }

        public boolean isCurrentUser() {
            return currentUser;
        }

        public void setCurrentUser(boolean currentUser) {
            this.currentUser = currentUser;
        }

        public void setSn(int sn) {
            this.sn = sn;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        @Override
        public String toString() {
            // Prints all three fields, with userName quoted.
            return "UnionUnlockInfoBean{" +
                    "userName='" + userName + '\'' +
                    ", currentUser=" + currentUser +
                    ", sn=" + sn +
                    '}';
        }
    }
}
