/*
 * Wraps the cloud calls about a lock device's members: fetching the current member's record in two
 * response versions, listing members, removing one, updating a member's time schedule and
 * offline-unlock flag, and looking up a member's lock-side id. Each public method builds an
 * ApiParams from an API name constant and a version string, adds the device and member fields as
 * post data, marks the call as needing a session, and hands it to the inherited asyncRequest or
 * asyncArrayList along with the class the reply is parsed into. Every anonymous ResultListener
 * forwards success as the parsed object and failure as an error code and message, and does nothing
 * when the caller passed a null listener. The class holds only constant API names and no other
 * fields, so nothing here ties one call to another.
 */
package com.calverex.smart.sdk.optimus.lock.network.v2;

import com.calverex.smart.android.base.ApiParams;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.sdk.optimus.lock.bean.ble.BLELockUser;
import com.calverex.smart.sdk.optimus.lock.bean.ble.BLELockUserV3;
import com.calverex.smart.sdk.optimus.lock.bean.ble.MemberInfoBean;
import com.calverex.smart.sdk.optimus.lock.bean.ble.TimeScheduleInfo;

import java.util.ArrayList;

/**
 * thing.m.device.member.get
 * thing.m.device.member.detail.list
 * thing.m.device.member.remove
 * thing.m.device.user.time.schedule.update
 */
public class BleV2MemberBusiness extends Business {

    /**
     * API names passed as the first ApiParams argument; API_MEMBER_GET serves two methods that
     * differ only in the version string and the response class.
     */
    private static final String API_MEMBER_GET = "thing.m.device.member.get";
    private static final String API_MEMBER_LIST = "thing.m.device.member.detail.list";
    private static final String API_MEMBER_REMOVE = "thing.m.device.member.remove";
    private static final String API_MEMBER_TIME_SCHEDULE_UPDATE = "thing.m.device.user.time.schedule.update";
    private static final String API_MEMBER_LOCK_ID = "thing.m.device.member.lockid";

    /**
     * Requests version 1.0 of the member-get API for devId and delivers the reply parsed as a
     * BLELockUser.
     */
    public void getCurrentMemberDetail(String devId,IThingResultCallback<BLELockUser> listener){
        ApiParams apiParams =new ApiParams(API_MEMBER_GET,"1.0");
        apiParams.putPostData("devId",devId);
        // The same device id is posted twice, under devId and under gwId.
        apiParams.putPostData("gwId",devId);
        // Every request in this class sets this flag before being sent.
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams,BLELockUser.class,new ResultListener<BLELockUser>(){

            @Override
            public void onFailure(BusinessResponse businessResponse, BLELockUser bleLockUser, String apiName) {
                if (listener != null){
                    // When businessResponse is null, both the code and the message become empty
                    // strings, so onError still runs instead of dereferencing null.
                    listener.onError(businessResponse == null ? "" : businessResponse.getErrorCode(),businessResponse != null ? businessResponse.getErrorMsg() : "");
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, BLELockUser bleLockUser, String apiName) {
                // A null listener means the result is dropped without any signal; the parsed
                // object is passed on with no null check of its own.
                if (listener != null){
                    listener.onSuccess(bleLockUser);
                }
            }
        });

    }

    /**
     * Same post data as getCurrentMemberDetail, but sent at version 3.0 with the reply parsed as
     * BLELockUserV3.
     */
    public void getProCurrentMemberDetail(String devId, IThingResultCallback<BLELockUserV3> listener){
        ApiParams apiParams =new ApiParams(API_MEMBER_GET,"3.0");
        apiParams.putPostData("devId",devId);
        apiParams.putPostData("gwId",devId);
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams,BLELockUserV3.class,new ResultListener<BLELockUserV3>(){

            @Override
            public void onFailure(BusinessResponse businessResponse, BLELockUserV3 blelockUser, String apiName) {
                if (listener != null){
                    listener.onError(businessResponse == null ? "" : businessResponse.getErrorCode(),businessResponse != null ? businessResponse.getErrorMsg() : "");
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, BLELockUserV3 blelockUser, String apiName) {
                if (listener != null){
                    listener.onSuccess(blelockUser);
                }
            }
        });
    }
    /**
     * dpIds is a single String posted as given; asyncArrayList parses the reply into an ArrayList
     * of MemberInfoBean rather than a single object.
     */
    public void getMemberList(String devId,String dpIds,IThingResultCallback<ArrayList<MemberInfoBean>> listener){
        ApiParams apiParams =new ApiParams(API_MEMBER_LIST,"2.0");
        apiParams.putPostData("devId",devId);
        apiParams.putPostData("dpIds",dpIds);
        apiParams.setSessionRequire(true);
        asyncArrayList(apiParams,MemberInfoBean.class,new ResultListener<ArrayList<MemberInfoBean>>(){

            @Override
            public void onFailure(BusinessResponse businessResponse, ArrayList<MemberInfoBean> bizResult, String apiName) {
                if (listener != null){
                    listener.onError(businessResponse == null ? "" : businessResponse.getErrorCode(),businessResponse != null ? businessResponse.getErrorMsg() : "");
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, ArrayList<MemberInfoBean> bizResult, String apiName) {
                if (listener != null){
                    listener.onSuccess(bizResult);
                }
            }
        });

    }


    /**
     * Sent at version 2.0; the Boolean reply is forwarded as parsed, so a false value reaches the
     * caller through onSuccess rather than onError.
     */
    public void onRemoveMember(String devId, String userId, IThingResultCallback<Boolean> listener){
        ApiParams apiParams =new ApiParams(API_MEMBER_REMOVE,"2.0");
        apiParams.putPostData("devId",devId);
        apiParams.putPostData("userId",userId);
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams,Boolean.class,new ResultListener<Boolean>(){

            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean bizResult, String apiName) {
                if (listener != null){
                    listener.onError(businessResponse == null ? "" : businessResponse.getErrorCode(),businessResponse != null ? businessResponse.getErrorMsg() : "");
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean bizResult, String apiName) {
                if (listener != null){
                    listener.onSuccess(bizResult);
                }
            }
        });

    }


    /**
     * offlineUnlock goes in as a primitive boolean and timeScheduleInfo as the object itself;
     * turning that object into request data is left to putPostData.
     */
    public void onUpdateMemberSchedule(String devId, String userId, boolean offlineUnlock, TimeScheduleInfo timeScheduleInfo, IThingResultCallback<Boolean> listener){
        ApiParams apiParams =new ApiParams(API_MEMBER_TIME_SCHEDULE_UPDATE,"1.0");
        apiParams.putPostData("devId",devId);
        apiParams.putPostData("userId",userId);
        apiParams.putPostData("offlineUnlock",offlineUnlock);
        apiParams.putPostData("timeScheduleInfo",timeScheduleInfo);
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams,Boolean.class,new ResultListener<Boolean>(){

            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean bizResult, String apiName) {
                if (listener != null){
                    listener.onError(businessResponse == null ? "" : businessResponse.getErrorCode(),businessResponse != null ? businessResponse.getErrorMsg() : "");
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean bizResult, String apiName) {
                if (listener != null){
                    listener.onSuccess(bizResult);
                }
            }
        });

    }

    /**
     * 获取锁侧成员id
     * @param devId
     * @param userId
     * @param listener
     */
    public void getLockUserId(String devId, String userId, IThingResultCallback<String> listener){
        // Maps the cloud userId on devId to a lock-side id; the reply is parsed as a plain String
        // and forwarded unchanged.
        ApiParams apiParams =new ApiParams(API_MEMBER_LOCK_ID,"1.0");
        apiParams.putPostData("devId",devId);
        apiParams.putPostData("userId",userId);
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams,String.class,new ResultListener<String>(){

            @Override
            public void onFailure(BusinessResponse businessResponse, String bizResult, String apiName) {
                if (listener != null){
                    listener.onError(businessResponse == null ? "" : businessResponse.getErrorCode(),businessResponse != null ? businessResponse.getErrorMsg() : "");
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, String bizResult, String apiName) {
                if (listener != null){
                    listener.onSuccess(bizResult);
                }
            }
        });

    }

}
