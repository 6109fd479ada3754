/*
 * Groups a list of LogsInfoBean records with a lastRowKey string and a hasMore flag; each record
 * can point to a LocalOperateRecordBean and to a list of MediaInfo items. All four types are plain
 * field holders whose getters and setters read and write the public fields directly, with no
 * checks and no copies. A list passed to setRecords or setMediaInfoList is the same object a
 * getter later returns, so any change to it shows through the bean. The outer toString cascades
 * into each record, and from there into its media items and local record through their own
 * toString methods.
 */
package com.calverex.thinglock.videolock.bean;

import java.util.List;

public class LogsListBean {

    /**
     * Null until set; toString shows it quoted, so a missing key prints as 'null'.
     */
    public String lastRowKey;
    /**
     * Primitive, false by default, so a bean whose flag was never set reads the same as one that
     * was set to false.
     */
    public boolean hasMore;
    /**
     * Null rather than empty when never set, so iterating it without a check throws
     * NullPointerException; toString renders it through each element, as
     * records=[LogsInfoBean{...}, LogsInfoBean{...}].
     */
    public List<LogsInfoBean> records;

    public String getLastRowKey() {
        return lastRowKey;
    }

    public List<LogsInfoBean> getRecords() {
        return records;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setLastRowKey(String lastRowKey) {
        this.lastRowKey = lastRowKey;
    }

    public void setRecords(List<LogsInfoBean> records) {
        this.records = records;
    }

    @Override
    public String toString() {
        // Prints hasMore before lastRowKey, which is not the declaration order.
        return "LogsListBean{" +
                "hasMore=" + hasMore +
                ", lastRowKey='" + lastRowKey + '\'' +
                ", records=" + records +
                '}';
    }

    /**
     * One log record with fourteen public fields; besides the scalars it holds a nested
     * LocalOperateRecordBean and a list of MediaInfo, and both stay null until set.
     */
    public static class LogsInfoBean {

        public String logType;
        public String data;
        public int recordType;
        /**
         * Primitive int, so it reads 0 when never set and a caller cannot tell 0 from absent.
         */
        public int dpId;
        public String unlockName;
        public String userName;
        /**
         * A String here, while LocalOperateRecordBean.userId is an int; they are separate fields
         * and nothing in this type converts between them.
         */
        public String userId;
        public boolean currentUser;
        public boolean memberBindableFlag;
        public LocalOperateRecordBean localOperateRecord;
        public String logId;
        /**
         * Boxed Long like LatestLogBean.time; it is null when unset, and unboxing it then throws
         * NullPointerException.
         */
        public Long time;
        public String logCategory;
        /**
         * Null until set; toString renders each element through MediaInfo.toString, which leaves
         * out several of its fields.
         */
        public List<MediaInfo> mediaInfoList;

        public String getData() {
            return data;
        }

        public int getDpId() {
            return dpId;
        }

        public LocalOperateRecordBean getLocalOperateRecord() {
            return localOperateRecord;
        }

        public String getLogCategory() {
            return logCategory;
        }

        public String getLogId() {
            return logId;
        }

        public String getLogType() {
            return logType;
        }

        public List<MediaInfo> getMediaInfoList() {
            return mediaInfoList;
        }

        public int getRecordType() {
            return recordType;
        }

        public Long getTime() {
            return time;
        }

        public String getUnlockName() {
            return unlockName;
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

        public boolean isMemberBindableFlag() {
            return memberBindableFlag;
        }

        public void setCurrentUser(boolean currentUser) {
            this.currentUser = currentUser;
        }

        public void setData(String data) {
            this.data = data;
        }

        public void setDpId(int dpId) {
            this.dpId = dpId;
        }

        public void setLocalOperateRecord(LocalOperateRecordBean localOperateRecord) {
            this.localOperateRecord = localOperateRecord;
        }

        public void setLogCategory(String logCategory) {
            this.logCategory = logCategory;
        }

        public void setLogId(String logId) {
            this.logId = logId;
        }

        public void setLogType(String logType) {
            this.logType = logType;
        }

        public void setMediaInfoList(List<MediaInfo> mediaInfoList) {
            this.mediaInfoList = mediaInfoList;
        }

        public void setMemberBindableFlag(boolean memberBindableFlag) {
            this.memberBindableFlag = memberBindableFlag;
        }

        public void setRecordType(int recordType) {
            this.recordType = recordType;
        }

        public void setTime(Long time) {
            this.time = time;
        }

        public void setUnlockName(String unlockName) {
            this.unlockName = unlockName;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        @Override
        public String toString() {
            // Prints all fourteen fields, but moves mediaInfoList up to follow data and puts the
            // nested localOperateRecord last, so log lines follow this order, not the declaration
            // order.
            return "LogsInfoBean{" +
                    "logType='" + logType + '\'' +
                    ", data='" + data + '\'' +
                    ", mediaInfoList=" + mediaInfoList +
                    ", recordType=" + recordType +
                    ", dpId=" + dpId +
                    ", unlockName='" + unlockName + '\'' +
                    ", userName='" + userName + '\'' +
                    ", userId='" + userId + '\'' +
                    ", currentUser=" + currentUser +
                    ", memberBindableFlag=" + memberBindableFlag +
                    ", logId='" + logId + '\'' +
                    ", time=" + time +
                    ", logCategory='" + logCategory + '\'' +
                    ", localOperateRecord=" + localOperateRecord +
                    '}';
        }
    }

    /**
     * One media item with two parallel groups of location fields, bucket/fileKey/filePath/fileUrl
     * and mediaBucket/mediaKey/mediaPath/mediaUrl, plus angle and hisId; nothing here picks one
     * group or fills one from the other.
     */
    public static class MediaInfo {
        public String fileUrl;
        /**
         * Defaults to 0; getAngle returns the stored value with no range check and no
         * normalisation.
         */
        public int angle;
        public String bucket;
        public String fileKey;
        public String mediaPath;
        public String mediaBucket;
        public String mediaKey;
        public String mediaUrl;
        /**
         * Primitive long, so it reads 0 when never set.
         */
        public long hisId;
        public String filePath;

        public int getAngle() {
            return angle;
        }

        public String getBucket() {
            return bucket;
        }

        public String getFileKey() {
            return fileKey;
        }

        public String getFilePath() {
            return filePath;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public long getHisId() {
            return hisId;
        }

        public String getMediaBucket() {
            return mediaBucket;
        }

        public String getMediaKey() {
            return mediaKey;
        }

        public String getMediaPath() {
            return mediaPath;
        }

        public String getMediaUrl() {
            return mediaUrl;
        }

        public void setAngle(int angle) {
            this.angle = angle;
        }

        public void setBucket(String bucket) {
            this.bucket = bucket;
        }

        public void setFileKey(String fileKey) {
            this.fileKey = fileKey;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public void setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
        }

        public void setHisId(long hisId) {
            this.hisId = hisId;
        }

        public void setMediaBucket(String mediaBucket) {
            this.mediaBucket = mediaBucket;
        }

        public void setMediaKey(String mediaKey) {
            this.mediaKey = mediaKey;
        }

        public void setMediaPath(String mediaPath) {
            this.mediaPath = mediaPath;
        }

        public void setMediaUrl(String mediaUrl) {
            this.mediaUrl = mediaUrl;
        }

        @Override
        public String toString() {
            // Prints only five of the ten fields and leaves out angle, bucket, hisId and filePath,
            // so two items that differ only in those print the same.
            return "MediaInfo{" +
                    "fileUrl='" + fileUrl + '\'' +
                    ", fileKey='" + fileKey + '\'' +
                    ", mediaPath='" + mediaPath + '\'' +
                    ", mediaBucket='" + mediaBucket + '\'' +
                    ", mediaKey='" + mediaKey + '\'' +
                    '}';
        }
    }

    /**
     * Seven public fields: six ints that default to 0 and the String operDetail, each with a plain
     * getter and setter; toString prints all seven.
     */
    public static class LocalOperateRecordBean {

        public int operClassify;
        public String operDetail;
        public int operType;
        public int toUserId;
        public int toUserType;
        /**
         * An int here, unlike the String userId on LogsInfoBean; a record can carry both, and
         * nothing links them.
         */
        public int userId;
        public int userType;

        public int getOperClassify() {
            return operClassify;
        }

        public String getOperDetail() {
            return operDetail;
        }

        public int getOperType() {
            return operType;
        }

        public int getToUserId() {
            return toUserId;
        }

        public int getToUserType() {
            return toUserType;
        }

        public int getUserId() {
            return userId;
        }

        public int getUserType() {
            return userType;
        }

        public void setOperClassify(int operClassify) {
            this.operClassify = operClassify;
        }

        public void setOperDetail(String operDetail) {
            this.operDetail = operDetail;
        }

        public void setOperType(int operType) {
            this.operType = operType;
        }

        public void setToUserId(int toUserId) {
            this.toUserId = toUserId;
        }

        public void setToUserType(int toUserType) {
            this.toUserType = toUserType;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public void setUserType(int userType) {
            this.userType = userType;
        }

        @Override
        public String toString() {
            return "LocalOperateRecordBean{" +
                    "operClassify=" + operClassify +
                    ", operDetail='" + operDetail + '\'' +
                    ", operType=" + operType +
                    ", toUserId=" + toUserId +
                    ", toUserType=" + toUserType +
                    ", userId=" + userId +
                    ", userType=" + userType +
                    '}';
        }
    }
}
