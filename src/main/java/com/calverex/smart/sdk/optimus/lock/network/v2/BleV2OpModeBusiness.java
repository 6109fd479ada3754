/*
 * Wraps the cloud calls that manage a lock's unlock methods (op modes) and some related device
 * settings. These cover a yes/no query and a list fetch for unlock methods awaiting assignment,
 * assigning them to a member, adding, renaming, fetching and removing a member's op modes in plain
 * and Pro forms, adding or removing a hijacking config keyed by a data point, a sync call for a
 * list of data point ids, and a password check. Every method follows one pattern: build ApiParams
 * from an API name constant and a version string, post the device id and the call's own fields,
 * require a session, and pass an anonymous ResultListener to the inherited asyncRequest or
 * asyncArrayList. That listener forwards the parsed reply on success and an error code and message
 * on failure, and drops both when no listener was given. Plain and Pro variants of one operation
 * share an API name, so the version string and the posted keys are what set them apart.
 */
package com.calverex.smart.sdk.optimus.lock.network.v2;

import com.calverex.smart.android.base.ApiParams;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.sdk.optimus.lock.bean.ble.AddOpmodeResult;
import com.calverex.smart.sdk.optimus.lock.bean.ble.AllocOpModeBean;
import com.calverex.smart.sdk.optimus.lock.bean.ble.MemberInfoBean;
import com.calverex.smart.sdk.optimus.lock.bean.ble.OpModeDetailBean;
import com.calverex.smart.sdk.optimus.lock.bean.ble.OpModeRequest;
import com.calverex.smart.sdk.optimus.lock.bean.ble.SyncData;

import java.util.ArrayList;
import java.util.List;

/**
 * thing.m.device.member.opmode.add
 * thing.m.device.member.opmode.remove
 * thing.m.device.member.opmode.update
 */
public class BleV2OpModeBusiness extends Business {


    /**
     * Used only by addHijackingConfig and removeHijackingConfig, which post the same three fields
     * under these two names.
     */
    private static final String API_SCALE_HIJACKING_ADD_CONFIG = "thing.m.scale.hijacking.add.config";
    private static final String API_SCALE_HIJACKING_REMOVE_CONFIG = "thing.m.scale.hijacking.remove.config";

    /**
     * The add, update and remove names each serve two methods, a plain one at version 1.0 and a
     * Pro one at a higher version, with different post data.
     */
    private static final String API_MEMBER_OPEN_MODE_ADD = "thing.m.device.member.opmode.add";
    private static final String API_MEMBER_OPEN_MODE_REMOVE = "thing.m.device.member.opmode.remove";
    private static final String API_MEMBER_OPEN_MODE_UPDATE = "thing.m.device.member.opmode.update";
    private static final String API_MEMBER_OPEN_MODE_PWD_VALIDATE = "thing.m.device.member.opmode.pwd.validate";
    private static final String API_DEVICE_OPEN_MODE_SYNC_RISE = "thing.m.device.opmode.sync.rise";
    private static final String API_MEMBER_OPEN_MODE_DETAIL = "thing.m.device.member.opmode.detail";
    private static final String API_UNLOCK_WAIT_ASSIGN = "thing.m.device.unlock.waitassign";
    private static final String API_MEMBER_UNLOCK_ASSIGN_LIST = "thing.m.device.unlock.assignlist";
    private static final String API_MEMBER_UNLOCK_ALLOCATE = "thing.m.device.user.unlock.allocate";
    private static final String API_MEMBER_DETAIL = "thing.m.device.member.detail";

    /**
     * Posts only devId at version 1.0; the Boolean reply is forwarded as parsed, so false arrives
     * through onSuccess and only a failed call reaches onError.
     */
    public void isProNeedAllocUnlockOpMode(String devId, IThingResultCallback<Boolean> listener){
        ApiParams apiParams =new ApiParams(API_UNLOCK_WAIT_ASSIGN,"1.0");
        apiParams.putPostData("devId",devId);
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams,Boolean.class,new ResultListener<Boolean>(){

            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean bizResult, String apiName) {
                if (listener != null){
                    // businessResponse can be null on failure; each check swaps in an empty
                    // string, so onError always runs with a code and message.
                    listener.onError(businessResponse == null ? "" : businessResponse.getErrorCode(),businessResponse != null ? businessResponse.getErrorMsg() : "");
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean bizResult, String apiName) {
                if (listener != null){
                    // With a null listener, success and failure are both dropped, and the caller
                    // gets no sign that the call finished.
                    listener.onSuccess(bizResult);
                }
            }
        });
    }
    /**
     * Posts devId and userId to the member detail API and delivers one MemberInfoBean, not a list.
     */
    public void getProBoundUnlockOpModeList(String devId, String userId, IThingResultCallback<MemberInfoBean> listener){
        ApiParams apiParams =new ApiParams(API_MEMBER_DETAIL,"1.0");
        apiParams.putPostData("devId",devId);
        apiParams.putPostData("userId",userId);
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams,MemberInfoBean.class,new ResultListener<MemberInfoBean>(){

            @Override
            public void onFailure(BusinessResponse businessResponse, MemberInfoBean bizResult, String apiName) {
                if (listener != null){
                    listener.onError(businessResponse == null ? "" : businessResponse.getErrorCode(),businessResponse != null ? businessResponse.getErrorMsg() : "");
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, MemberInfoBean bizResult, String apiName) {
                if (listener != null){
                    listener.onSuccess(bizResult);
                }
            }
        });
    }
    /**
     * Only devId is posted; asyncArrayList parses the reply into an ArrayList of AllocOpModeBean,
     * which is handed over as is.
     */
    public void getProUnboundUnlockOpModeList(String devId, IThingResultCallback<ArrayList<AllocOpModeBean>> listener){
        ApiParams apiParams =new ApiParams(API_MEMBER_UNLOCK_ASSIGN_LIST,"1.0");
        apiParams.putPostData("devId",devId);
        apiParams.setSessionRequire(true);
        asyncArrayList(apiParams,AllocOpModeBean.class,new ResultListener<ArrayList<AllocOpModeBean>>(){

            @Override
            public void onFailure(BusinessResponse businessResponse, ArrayList<AllocOpModeBean> bizResult, String apiName) {
                if (listener != null){
                    listener.onError(businessResponse == null ? "" : businessResponse.getErrorCode(),businessResponse != null ? businessResponse.getErrorMsg() : "");
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, ArrayList<AllocOpModeBean> bizResult, String apiName) {
                if (listener != null){
                    listener.onSuccess(bizResult);
                }
            }
        });
    }

    /**
     * unlockIds is one String posted unchanged under the key unlockIds; any packing of several ids
     * into it is up to the caller, as this method does no formatting.
     */
    public void allocProUnlockOpMode(String devId, String userId, String unlockIds, IThingResultCallback<Boolean> listener){
        ApiParams apiParams =new ApiParams(API_MEMBER_UNLOCK_ALLOCATE,"1.0");
        apiParams.putPostData("devId",devId);
        apiParams.putPostData("userId",userId);
        apiParams.putPostData("unlockIds",unlockIds);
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
     * Version 1.0 add: the opModeId argument is posted under the key unlockId and opModeName under
     * unlockName, so the parameter names and the wire keys differ; the reply comes back as a plain
     * String.
     */
    public void addUnlockOpModeForMember(String devId, String userId, String opModeId, String opModeName, IThingResultCallback<String> listener){
        ApiParams apiParams =new ApiParams(API_MEMBER_OPEN_MODE_ADD,"1.0");
        apiParams.putPostData("devId",devId);
        apiParams.putPostData("unlockId",opModeId);
        apiParams.putPostData("userId",userId);
        apiParams.putPostData("unlockName",opModeName);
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

    /**
     * Version 5.0 add: every member-side field is read from opModeRequest, while unlockId comes
     * from unlockTempId and not from the request object. opModeRequest must be non-null, since its
     * getters run before anything is sent.
     */
    public void addProUnlockOpModeForMember(String devId, OpModeRequest opModeRequest, String unlockTempId, IThingResultCallback<AddOpmodeResult> listener){
        ApiParams apiParams =new ApiParams(API_MEMBER_OPEN_MODE_ADD,"5.0");
        apiParams.putPostData("devId",devId);
        // devId is posted again under gwId, as in validatePassword.
        apiParams.putPostData("gwId",devId);
        apiParams.putPostData("unlockId",unlockTempId);
        apiParams.putPostData("userId",opModeRequest.getUserId());
        apiParams.putPostData("unlockName",opModeRequest.getUnlockName());
        apiParams.putPostData("unlockDetail",opModeRequest.getUnlockDetail());
        apiParams.putPostData("notifyInfo",opModeRequest.getNotifyInfo());
        // unlockAttr is posted only by this add call; modifyProUnlockOpModeForMember does not send
        // it.
        apiParams.putPostData("unlockAttr",opModeRequest.getUnlockAttr());
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams,AddOpmodeResult.class,new ResultListener<AddOpmodeResult>(){

            @Override
            public void onFailure(BusinessResponse businessResponse, AddOpmodeResult bizResult, String apiName) {
                if (listener != null){
                    listener.onError(businessResponse == null ? "" : businessResponse.getErrorCode(),businessResponse != null ? businessResponse.getErrorMsg() : "");
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, AddOpmodeResult bizResult, String apiName) {
                if (listener != null){
                    listener.onSuccess(bizResult);
                }
            }
        });
    }

    /**
     * Version 1.0 rename: the primitive long id goes under the key opmodeId with a lowercase m,
     * along with userId and the new name under unlockName.
     */
    public void modifyUnlockOpModeForMember(String devId, String userId, String newOpModeName, long opmodeId, IThingResultCallback<Boolean> listener){
        ApiParams apiParams =new ApiParams(API_MEMBER_OPEN_MODE_UPDATE,"1.0");
        apiParams.putPostData("devId",devId);
        apiParams.putPostData("opmodeId",opmodeId);
        apiParams.putPostData("userId",userId);
        apiParams.putPostData("unlockName",newOpModeName);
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
     * Version 5.0 update: the id is read from opModeRequest and sent under opModeId with a capital
     * M. Unlike the 5.0 add, it posts no gwId and no unlockAttr, and the Boolean reply is
     * forwarded as parsed.
     */
    public void modifyProUnlockOpModeForMember(String devId, OpModeRequest opModeRequest, IThingResultCallback<Boolean> listener){
        ApiParams apiParams =new ApiParams(API_MEMBER_OPEN_MODE_UPDATE,"5.0");
        apiParams.putPostData("devId",devId);
        apiParams.putPostData("opModeId",opModeRequest.getOpModeId());
        apiParams.putPostData("userId",opModeRequest.getUserId());
        apiParams.putPostData("unlockName",opModeRequest.getUnlockName());
        apiParams.putPostData("unlockDetail",opModeRequest.getUnlockDetail());
        apiParams.putPostData("notifyInfo",opModeRequest.getNotifyInfo());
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
     * opmodeId is a boxed Long here, unlike the primitive long in the rename call, so a null id is
     * accepted and handed to putPostData unchanged.
     */
    public void removeUnlockOpModeForMember(String devId, Long opmodeId, IThingResultCallback<Boolean> listener){
        ApiParams apiParams =new ApiParams(API_MEMBER_OPEN_MODE_REMOVE,"1.0");
        apiParams.putPostData("devId",devId);
        apiParams.putPostData("opmodeId",opmodeId);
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
     * Same post data as removeUnlockOpModeForMember, including the lowercase key opmodeId; only
     * the version differs, 2.0 instead of 1.0.
     */
    public void removeProUnlockOpModeForMember(String devId, Long opmodeId, IThingResultCallback<Boolean> listener){
        ApiParams apiParams =new ApiParams(API_MEMBER_OPEN_MODE_REMOVE,"2.0");
        apiParams.putPostData("devId",devId);
        apiParams.putPostData("opmodeId",opmodeId);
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
     * dpId and dpValue are both Strings posted exactly as given, with no check of either; the
     * Boolean reply goes to onSuccess whatever its value.
     */
    public void addHijackingConfig(String devId,String dpId,String dpValue,IThingResultCallback<Boolean> listener){

        ApiParams apiParams =new ApiParams(API_SCALE_HIJACKING_ADD_CONFIG,"1.0");
        apiParams.putPostData("devId",devId);
        apiParams.putPostData("dpId",dpId);
        apiParams.putPostData("dpValue",dpValue);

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
     * Mirrors addHijackingConfig with the remove API name and the same devId, dpId and dpValue
     * keys, so the two calls take identical arguments.
     */
    public void removeHijackingConfig(String devId,String dpId,String dpValue,IThingResultCallback<Boolean> listener){

        ApiParams apiParams =new ApiParams(API_SCALE_HIJACKING_REMOVE_CONFIG,"1.0");
        apiParams.putPostData("devId",devId);
        apiParams.putPostData("dpId",dpId);
        apiParams.putPostData("dpValue",dpValue);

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
     * Sent at version 2.0, and dpIds is posted as a List object; getMemberList in
     * BleV2MemberBusiness posts its dpIds as one String instead.
     */
    public void syncData(String devId, List<String> dpIds, IThingResultCallback<SyncData> listener){

        // The name constant and this version string together decide the call; the reply is parsed
        // into a single SyncData and passed on without a null check.
        ApiParams apiParams =new ApiParams(API_DEVICE_OPEN_MODE_SYNC_RISE,"2.0");
        apiParams.putPostData("devId",devId);
        apiParams.putPostData("dpIds",dpIds);

        apiParams.setSessionRequire(true);
        asyncRequest(apiParams,SyncData.class,new ResultListener<SyncData>(){

            @Override
            public void onFailure(BusinessResponse businessResponse, SyncData bizResult, String apiName) {
                if (listener != null){
                    listener.onError(businessResponse == null ? "" : businessResponse.getErrorCode(),businessResponse != null ? businessResponse.getErrorMsg() : "");
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, SyncData bizResult, String apiName) {
                if (listener != null){
                    listener.onSuccess(bizResult);
                }
            }
        });
    }

    /**
     * The long opmodeId goes under the key opModeId with a capital M, like the 5.0 update, while
     * the 1.0 rename and both removes use opmodeId.
     */
    public void getProUnlockOpModeData(String devId, long opmodeId, IThingResultCallback<OpModeDetailBean> listener){

        ApiParams apiParams =new ApiParams(API_MEMBER_OPEN_MODE_DETAIL,"1.0");
        apiParams.putPostData("devId",devId);
        apiParams.putPostData("opModeId",opmodeId);

        apiParams.setSessionRequire(true);
        asyncRequest(apiParams,OpModeDetailBean.class,new ResultListener<OpModeDetailBean>(){

            @Override
            public void onFailure(BusinessResponse businessResponse, OpModeDetailBean bizResult, String apiName) {
                if (listener != null){
                    listener.onError(businessResponse == null ? "" : businessResponse.getErrorCode(),businessResponse != null ? businessResponse.getErrorMsg() : "");
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, OpModeDetailBean bizResult, String apiName) {
                if (listener != null){
                    listener.onSuccess(bizResult);
                }
            }
        });
    }

    /**
     * Posts the password in the request body, with devId repeated under gwId, and forwards the
     * String reply unchanged. A wrong password reaches the caller only as a failure or as whatever
     * String the reply holds.
     */
    public void validatePassword(String devId, String pwd, IThingResultCallback<String> listener){
        ApiParams apiParams =new ApiParams(API_MEMBER_OPEN_MODE_PWD_VALIDATE,"1.0");
        apiParams.putPostData("devId",devId);
        apiParams.putPostData("gwId",devId);
        apiParams.putPostData("password",pwd);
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
