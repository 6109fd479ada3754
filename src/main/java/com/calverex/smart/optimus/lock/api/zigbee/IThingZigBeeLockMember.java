package com.calverex.smart.optimus.lock.api.zigbee;

import com.calverex.smart.home.sdk.bean.MemberBean;
import com.calverex.smart.home.sdk.bean.MemberWrapperBean;
import com.calverex.smart.optimus.lock.api.zigbee.response.MemberInfoBean;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.sdk.api.IThingDataCallback;

import java.util.ArrayList;

/**
 * Results arrive through callbacks. The list returns MemberInfoBean, the same type removeMember
 * takes, while add and update take a MemberWrapperBean.
 */
public interface IThingZigBeeLockMember {
    /**
     * get member list with bind info
     */
    void getMemberList(IThingDataCallback<ArrayList<MemberInfoBean>> callback);

    /**
     * @param memberId memberId
     */
    void getMemberInfo(String memberId, IThingDataCallback<MemberInfoBean> callback);

    /**
     * get account info
     */
    void getMemberInfo(IThingDataCallback<MemberInfoBean> callback);

    /**
     *
     * @param bean MemberBean object
     */
    void addMember(MemberWrapperBean bean, IThingDataCallback<MemberBean> callback);

    /**
     * @param bean MemberBean object
     */
    void removeMember(MemberInfoBean bean, IResultCallback callback);

    /**
     * @param bean MemberBean object
     */
    void updateMember(MemberWrapperBean bean, IResultCallback callback);
}
