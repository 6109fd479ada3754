/*
 * Models one page of event records: a total count, a flag for whether more pages follow, and the
 * page's entries as nested DataBean objects. Each DataBean describes a single record with its ids,
 * device, type, data point id and value, the related user's name, id and avatar, and some int
 * flags. Both list getters create and store an empty list when the field is null, so readers need
 * no null check.
 */
package com.calverex.smart.optimus.lock.api.zigbee.response;

import java.util.ArrayList;
import java.util.List;

public class RecordBean {
    /**
     * hasNext has a setter but no getter in this class, so it is read back only through toString.
     */
    private boolean hasNext;
    private int totalCount;
    private List<DataBean> datas;

    public void setDatas(List<DataBean> datas) {
        this.datas = datas;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    /**
     * A null list is replaced by a stored empty ArrayList, and the stored list itself is returned,
     * so changes made through it persist.
     */
    public List<DataBean> getDatas() {
        if (datas == null) {
            datas = new ArrayList<>();
        }
        return datas;
    }

    /**
     * Reads the raw datas field, so an unset list prints as datas=null. The text starts with
     * Record{, the prefix to search for in logs.
     */
    @Override
    public String toString() {
        return "Record{" +
                "hasNext=" + hasNext +
                ", totalCount=" + totalCount +
                ", datas=" + datas +
                '}';
    }

    /**
     * One record entry. It has no checks: strings default to null and numbers to 0.
     */
    public static class DataBean {
        private String uuid;
        private String recordId;
        /**
         * historyId is a long while recordId and uuid are strings; they are independent fields,
         * and nothing in this class relates them.
         */
        private long historyId;
        /**
         * A list of strings, kept apart from the single dpId and dpValue fields below.
         */
        private List<String> dps;
        private String devId;
        private String recordType;
        private int dpId;
        private String avatar;
        private long gmtCreate;
        private String unlockName;
        private String userName;
        private String userId;
        private int tags;
        private String dpValue;
        private int memberBindableFlag;
        private int status;

        public void setUnlockName(String unlockName) {
            this.unlockName = unlockName;
        }

        public void setDevId(String devId) {
            this.devId = devId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setDpId(int dpId) {
            this.dpId = dpId;
        }

        public void setDps(List<String> dps) {
            this.dps = dps;
        }

        public void setDpValue(String dpValue) {
            this.dpValue = dpValue;
        }

        public void setGmtCreate(long gmtCreate) {
            this.gmtCreate = gmtCreate;
        }

        public void setHistoryId(long historyId) {
            this.historyId = historyId;
        }

        public void setMemberBindableFlag(int memberBindableFlag) {
            this.memberBindableFlag = memberBindableFlag;
        }

        public void setRecordId(String recordId) {
            this.recordId = recordId;
        }

        public void setRecordType(String recordType) {
            this.recordType = recordType;
        }

        public void setTags(int tags) {
            this.tags = tags;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public String getUnlockName() {
            return unlockName;
        }

        public String getDevId() {
            return devId;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserId() {
            return userId;
        }

        public int getDpId() {
            return dpId;
        }

        public int getMemberBindableFlag() {
            return memberBindableFlag;
        }

        public int getStatus() {
            return status;
        }

        public int getTags() {
            return tags;
        }

        /**
         * Returns the stored list. If dps is null it first stores a new empty ArrayList, so for a
         * record with no dps the caller gets an empty list that it can fill.
         */
        public List<String> getDps() {
            if (dps == null) {
                dps = new ArrayList<>();
            }
            return dps;
        }

        public long getGmtCreate() {
            return gmtCreate;
        }

        public long getHistoryId() {
            return historyId;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getDpValue() {
            return dpValue;
        }

        public String getRecordId() {
            return recordId;
        }

        public String getRecordType() {
            return recordType;
        }

        public String getUuid() {
            return uuid;
        }

        /**
         * Prints every field. historyId, gmtCreate and tags are numbers but appear inside single
         * quotes like the strings, for example historyId='0' when unset, so quoting does not show
         * a field's type. dps is read raw and prints as null before getDps has run.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "uuid='" + uuid + '\'' +
                    ", recordId='" + recordId + '\'' +
                    ", historyId='" + historyId + '\'' +
                    ", dps=" + dps +
                    ", devId='" + devId + '\'' +
                    ", recordType='" + recordType + '\'' +
                    ", dpId=" + dpId +
                    ", avatar='" + avatar + '\'' +
                    ", gmtCreate='" + gmtCreate + '\'' +
                    ", unlockName='" + unlockName + '\'' +
                    ", userName='" + userName + '\'' +
                    ", userId='" + userId + '\'' +
                    ", tags='" + tags + '\'' +
                    ", dpValue='" + dpValue + '\'' +
                    ", memberBindableFlag=" + memberBindableFlag +
                    ", status=" + status +
                    '}';
        }
    }
}
