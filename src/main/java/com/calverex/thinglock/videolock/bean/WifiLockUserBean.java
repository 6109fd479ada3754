/*
 * Describes one user with six scalar fields, a map from String keys to Integer counts and a list
 * of strings, each behind a getter and a setter that pass the field through unchanged. The map and
 * the list are stored and returned by reference, so a caller that edits the result of
 * getUnlockCountMap or getUnlockList edits this bean. toString prints every field and uses the
 * map's and the list's own string forms.
 */
package com.calverex.thinglock.videolock.bean;

import java.util.List;
import java.util.Map;

public class WifiLockUserBean {

    public String userId;
    public String avatarUrl;
    public String userContact;
    public String nickName;
    public int userType;
    /**
     * An int, while userId is a String; they are separate values and nothing here maps one to the
     * other.
     */
    public int lockUserId;
    /**
     * Values are boxed Integers, so get on an absent key returns null, and unboxing that result
     * into an int throws NullPointerException; the map itself is null until set.
     */
    public Map<String, Integer> unlockCountMap;
    /**
     * Null until set, not empty; toString prints it as unlockList=null in that case.
     */
    public List<String> unlockList;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getLockUserId() {
        return lockUserId;
    }

    public String getNickName() {
        return nickName;
    }

    public Map<String, Integer> getUnlockCountMap() {
        return unlockCountMap;
    }

    public List<String> getUnlockList() {
        return unlockList;
    }

    public String getUserContact() {
        return userContact;
    }

    public String getUserId() {
        return userId;
    }

    public int getUserType() {
        return userType;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setLockUserId(int lockUserId) {
        this.lockUserId = lockUserId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setUnlockCountMap(Map<String, Integer> unlockCountMap) {
        this.unlockCountMap = unlockCountMap;
    }

    public void setUnlockList(List<String> unlockList) {
        this.unlockList = unlockList;
    }

    public void setUserContact(String userContact) {
        this.userContact = userContact;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    @Override
    public String toString() {
        return "WifiLockUserBean{" +
                "userId='" + userId + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", userContact='" + userContact + '\'' +
                ", nickName='" + nickName + '\'' +
                ", userType=" + userType +
                ", lockUserId=" + lockUserId +
                ", unlockCountMap=" + unlockCountMap +
                ", unlockList=" + unlockList +
                '}';
    }
}
