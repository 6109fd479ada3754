/*
 * Models one page of password entries: the total count, whether another page follows, and the
 * entries on this page as nested DataBean objects. Each DataBean holds one password's fields and,
 * separately, a ModifyDataBean that setModifyData builds from JSON text with fastjson. The page
 * list getter creates an empty list on demand, so callers can iterate without a null check.
 */
package com.calverex.smart.optimus.lock.api.zigbee.response;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class PasswordBean {
    private int totalCount;
    private boolean hasNext;
    /**
     * Null until setDatas or getDatas runs; getDatas then stores an empty list in it.
     */
    private List<DataBean> datas;

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public void setDatas(List<DataBean> datas) {
        this.datas = datas;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public int getTotalCount() {
        return totalCount;
    }

    /**
     * Returns the stored list, not a copy. When the field is null it first stores a new empty
     * ArrayList, so a page with no entries yields an empty list and items added through the result
     * remain in the bean.
     */
    public List<DataBean> getDatas() {
        if (datas == null) {
            datas = new ArrayList<>();
        }
        return datas;
    }

    /**
     * Prints the raw datas field, so an unset list shows as datas=null, and each entry prints
     * through DataBean.toString. The text begins with TempPasswordBean{, the prefix to search for
     * in logs.
     */
    @Override
    public String toString() {
        return "TempPasswordBean{" +
                "hasNext=" + hasNext +
                ", totalCount=" + totalCount +
                ", datas=" + datas +
                '}';
    }

    /**
     * One password entry. Many of its fields share names with ModifyDataBean, but they hold
     * separate values: setModifyData fills only the nested modifyData object and never these
     * top-level fields.
     */
    public static class DataBean {

        private boolean status;
        private long gmtModified;
        private boolean needSendAck;
        private long effectiveTime;
        private long invalidTime;
        private String uid;
        private String password;
        private int requestId;
        private long id;
        private String devId;
        private int phase;
        /**
         * Stays null until setModifyData runs, so getModifyData returns null for an entry whose
         * modify data was never set.
         */
        private ModifyDataBean modifyData;
        private String timeZone;
        private long gmtCreate;
        private int oneTime;
        private boolean ifEffective;
        private int operate;
        private int thingNumber;
        private String name;
        private String deliveryStatus;

        public void setEffectiveTime(long effectiveTime) {
            this.effectiveTime = effectiveTime;
        }

        public void setInvalidTime(long invalidTime) {
            this.invalidTime = invalidTime;
        }

        public void setStatus(boolean status) {
            this.status = status;
        }

        public void setGmtCreate(long gmtCreate) {
            this.gmtCreate = gmtCreate;
        }

        public void setDevId(String devId) {
            this.devId = devId;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOneTime(int oneTime) {
            this.oneTime = oneTime;
        }

        public void setIfEffective(boolean ifEffective) {
            this.ifEffective = ifEffective;
        }

        public void setOperate(int operate) {
            this.operate = operate;
        }

        public void setNeedSendAck(boolean needSendAck) {
            this.needSendAck = needSendAck;
        }

        public void setTimeZone(String timeZone) {
            this.timeZone = timeZone;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setPhase(int phase) {
            this.phase = phase;
        }

        /**
         * Accepts JSON text rather than a bean and parses it into a ModifyDataBean with fastjson.
         * If parsing returns null, an empty ModifyDataBean is stored instead, so once this setter
         * has run getModifyData does not return null. If the parse throws, the assignment below is
         * skipped and the previous value stays.
         */
        public void setModifyData(String modifyData) {
            ModifyDataBean modifyDataBean = JSONObject.parseObject(modifyData, ModifyDataBean.class);
            if (modifyDataBean == null) {
                modifyDataBean = new ModifyDataBean();
            }
            this.modifyData = modifyDataBean;
        }

        public void setDeliveryStatus(String deliveryStatus) {
            this.deliveryStatus = deliveryStatus;
        }

        public void setGmtModified(long gmtModified) {
            this.gmtModified = gmtModified;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setRequestId(int requestId) {
            this.requestId = requestId;
        }

        public void setThingNumber(int thingNumber) {
            this.thingNumber = thingNumber;
        }

        public long getGmtCreate() {
            return gmtCreate;
        }

        public String getDevId() {
            return devId;
        }

        public String getUid() {
            return uid;
        }

        public int getOneTime() {
            return oneTime;
        }

        public int getOperate() {
            return operate;
        }

        public String getName() {
            return name;
        }

        public long getEffectiveTime() {
            return effectiveTime;
        }

        public long getInvalidTime() {
            return invalidTime;
        }

        public String getTimeZone() {
            return timeZone;
        }

        public String getPassword() {
            return password;
        }

        public int getPhase() {
            return phase;
        }

        public int getRequestId() {
            return requestId;
        }

        public int getThingNumber() {
            return thingNumber;
        }

        public long getGmtModified() {
            return gmtModified;
        }

        public long getId() {
            return id;
        }

        public String getDeliveryStatus() {
            return deliveryStatus;
        }

        public boolean isIfEffective() {
            return ifEffective;
        }

        public boolean isNeedSendAck() {
            return needSendAck;
        }

        public boolean isStatus() {
            return status;
        }

        /**
         * Returns the stored bean itself, so edits made through it change this entry.
         */
        public ModifyDataBean getModifyData() {
            return modifyData;
        }

        /**
         * modifyData is printed through ModifyDataBean.toString inside single quotes. The nested
         * text therefore appears as 'ModifyData{...}', or as 'null' if it was never set.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "gmtModified=" + gmtModified +
                    ", needSendAck=" + needSendAck +
                    ", effectiveTime=" + effectiveTime +
                    ", invalidTime=" + invalidTime +
                    ", uid='" + uid + '\'' +
                    ", password='" + password + '\'' +
                    ", requestId=" + requestId +
                    ", id=" + id +
                    ", devId='" + devId + '\'' +
                    ", phase=" + phase +
                    ", modifyData='" + modifyData + '\'' +
                    ", timeZone='" + timeZone + '\'' +
                    ", gmtCreate=" + gmtCreate +
                    ", oneTime=" + oneTime +
                    ", ifEffective=" + ifEffective +
                    ", operate=" + operate +
                    ", thingNumber=" + thingNumber +
                    ", name='" + name + '\'' +
                    ", deliveryStatus='" + deliveryStatus + '\'' +
                    ", status=" + status +
                    '}';
        }
    }
}
