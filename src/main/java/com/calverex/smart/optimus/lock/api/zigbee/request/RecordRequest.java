/*
 * A mutable bean holding a record query: the dp ids to include, a page given by offset and limit,
 * a user id, and a time window from startTime to endTime. toString prints every field and quotes
 * userId.
 */
package com.calverex.smart.optimus.lock.api.zigbee.request;

import java.util.List;

public class RecordRequest {
    /**
     * The setter stores the caller's list itself, not a copy, so later changes to that list show
     * through. Until set, the field is null.
     */
    private List<String> dpIds;
    /**
     * Nothing here checks offset or limit; like the two times, they stay 0 until set.
     */
    private int offset;
    private int limit;
    private String userId;
    private long startTime;
    private long endTime;

    public List<String> getDpIds() {
        return dpIds;
    }

    public void setDpIds(List<String> dpIds) {
        this.dpIds = dpIds;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public String toString() {
        return "RecordRequest{dpIds=" + dpIds + ", offset=" + offset + ", limit=" + limit + ", userId='" + userId
                + "', startTime=" + startTime + ", endTime=" + endTime + '}';
    }
}
