/*
 * Wraps each door-lock cloud API used here in one asynchronous method. Each method builds an
 * ApiParams with an API name and version, adds devId and its own fields as post data, marks the
 * request as session-bound, and passes it to the inherited asyncRequest or asyncArrayList. Every
 * reply comes back through an anonymous ResultListener, which forwards it to the caller's callback
 * when one is given and writes a log line tagged ThingZigBeeLockManager. Apart from constants, the
 * class declares no fields of its own, so its methods can be called in any order. Three
 * temporary-password methods share one update API and differ by their operate value and the fields
 * they send.
 */
package com.calverex.smart.sdk.optimus.lock.network;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.calverex.smart.android.base.ApiParams;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.optimus.lock.api.zigbee.request.PasswordRemoveRequest;
import com.calverex.smart.optimus.lock.api.zigbee.request.PasswordRequest;
import com.calverex.smart.optimus.lock.api.zigbee.request.RecordRequest;
import com.calverex.smart.optimus.lock.api.zigbee.response.MemberInfoBean;
import com.calverex.smart.optimus.lock.api.zigbee.response.OpModeAddBean;
import com.calverex.smart.optimus.lock.api.zigbee.response.OpModeBean;
import com.calverex.smart.optimus.lock.api.zigbee.response.PasswordBean;
import com.calverex.smart.optimus.lock.api.zigbee.response.RecordBean;
import com.calverex.smart.optimus.lock.api.zigbee.response.UnAllocOpModeBean;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.sdk.api.IThingDataCallback;
import com.calverex.smart.sdk.optimus.lock.bean.DynamicPasswordBean;
import com.calverex.smart.sdk.optimus.lock.utils.LockUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends Business so that each method can use the inherited asyncRequest and asyncArrayList and
 * the ResultListener type. The constants below only name the server APIs. The version sent with
 * each API ("1.0" or "2.0") is chosen inside each method, not stored beside the constant, so a
 * version change has to be made at the call site.
 */
public class ZigBeeLockBusiness extends Business {

    // 获取硬件上报数据
    private static final String API_DEVICE_PROPS_FETCH = "thing.m.device.props.fetch";
    // 获取设备远程开关门
    private static final String API_LOCK_REMOTEPWD_EXECUTE = "thing.m.zigbee.lock.remotepwd.execute";
    // 获取激活日期
    private static final String API_LOCK_ACTIVE_PERIOD = "thing.m.device.lock.active.period";
    // 获取锁端动态密码
    private static final String API_LOCK_DYNAPWD = "thing.m.zigbee.lock.dynapwd.get";
    // 编辑设备属性dp点
    private static final String API_PROPS_SAVE = "thing.m.device.props.save";
    // 获取门锁成员界面展示信息
    private static final String API_MEMBER_PANEL_GET = "thing.m.device.member.panel.get";
    // 获取未读报警数量
    private static final String API_LOCK_ALARM_UNREAD = "thing.m.device.lock.alarm.unread";
    // 获取报警记录
    private static final String API_LOCK_ALARM_LIST = "thing.m.device.lock.alarm.list";
    // 获取成员列表
    private static final String API_MEMBER_LIST = "thing.m.device.member.detail.list";
    // 删除门锁用户绑定的开锁方式
    private static final String API_MEMBER_OPEN_MODE_REMOVE = "thing.m.device.member.opmode.remove";
    // 获取成员开门记录
    private static final String API_LOCK_HISTORY_LIST = "thing.m.scale.history.list";
    // 为门锁成员绑定指定类型开锁方式
    private static final String API_MEMBER_OPEN_MODE_ADD = "thing.m.device.member.opmode.add";
    // 编辑绑定开锁方式名称
    private static final String API_MEMBER_OPEN_MODE_UPDATE = "thing.m.device.member.opmode.update";
    // 配置劫持密码上送
    private static final String API_SCALE_HIJACKING_ADD_CONFIG = "thing.m.scale.hijacking.add.config";
    // 取消配置劫持密码上送
    private static final String API_SCALE_HIJACKING_REMOVE_CONFIG = "thing.m.scale.hijacking.remove.config";
    // 获取门锁内的临时密码列表
    private static final String API_LOCK_TEMP_PWD_LIST = "thing.m.device.lock.temppwd.pagelist";
    // 删除无效密码
    private static final String API_LOCK_TEMP_PWD_LIST_REMOVE = "thing.m.device.lock.zigbee.temppwdList.remove";
    // 获取用户开锁方式
    private static final String API_MEMBER_OPMODE_LIST = "thing.m.device.member.opmode.list";
    // 获取未绑定的开锁方式
    private static final String API_UNLOCK_ASSIGN_LIST = "thing.m.device.unlock.assignlist";
    // 绑定已经下发到门锁的开锁方式
    private static final String API_MEMBER_UNLOCK_BIND = "thing.m.device.user.unlock.bind";
    // 分配开锁方式到用户
    private static final String API_MEMBER_UNLOCK_ALLOCATE = "thing.m.device.user.unlock.allocate";
    // 创建临时密码
    private static final String API_TEMP_PWD_CREATE = "thing.m.device.zigbee.newTempPwd.create";
    // 修改指定密码id的数据
    private static final String API_TEMP_PWD_UPDATE = "thing.m.device.zigbee.newTempPwd.update";
    // 修改锁端 临时密码和卡临时卡的名称
    private static final String API_TEMP_PWD_NAME_UPDATE = "thing.m.device.lock.temppwd.name.update";
    // 获取门锁面板控制信息
    private static final String API_PANEL_INFO_GET = "thing.m.app.panel.info.get";



    public static final String REMOTE_OPEN_STATE = "remoteOpenState";
    public static final String UNLOCK_PHONE_REMOTE = "isRemoteOpen";


    /**
     * 获取硬件上报数据
     *
     * @param devId 设备devId
     * @param props 查询上报属性的dp列表
     * @param callback 接口返回结果回调
     */
    public void fetchPropsFetch(String devId, String props, final IThingResultCallback<JSONObject> callback) {
        // props is passed through as one string, so the caller must already have formatted the
        // list of dp ids it wants. No splitting or checking happens here.
        ApiParams apiParams = new ApiParams(API_DEVICE_PROPS_FETCH, "1.0");
        apiParams.putPostData("devId", devId);
        apiParams.putPostData("props", props);
        // Every method in this class sets this flag, so each API here is sent as a session-bound
        // call.
        apiParams.setSessionRequire(true);
        // asyncRequest returns before the reply arrives, and the listener runs later. The method
        // itself returns nothing, and the only way to receive the parsed JSONObject is the
        // callback.
        asyncRequest(apiParams, JSONObject.class,
                new ResultListener<JSONObject>() {
                    @Override
                    public void onFailure(BusinessResponse bizResponse, JSONObject bizResult, String apiName) {
                        // The callback may be null, and then a failure is only logged. When
                        // bizResponse is null, both the error code and the message fall back to
                        // the empty string, so the caller sees onError("", ""). No error log is
                        // written in that case, because there is nothing to read from. Every
                        // method below repeats this pattern.
                        if (callback != null) {
                            callback.onError(bizResponse == null ? "" : bizResponse.getErrorCode(), bizResponse == null ? "" : bizResponse.getErrorMsg());
                        }
                        if (bizResponse != null) {
                            L.e("ThingZigBeeLockManager", "fetchPropsFetch onFailure: " + "code:" + bizResponse.getErrorCode()
                                    + ", message:" + bizResponse.getErrorMsg());
                        }

                    }

                    @Override
                    public void onSuccess(BusinessResponse bizResponse, JSONObject bizResult, String apiName) {
                        if (callback != null) {
                            callback.onSuccess(bizResult);
                        }
                        // The whole result is serialized back to JSON text just for this info log,
                        // so a large props object produces a long log line.
                        L.i("ThingZigBeeLockManager", "fetchPropsFetch onSuccess " + "bizResult:" + JSONObject.toJSONString(bizResult));
                    }
                });
    }


    /**
     * 远程开关门
     *
     * @param devId    设备devId
     * @param open     是否打开; true:打开 false:关闭
     * @param callback 接口返回结果回调
     */
    public void remoteSwitchLock(String devId, boolean open, final IResultCallback callback) {
        // open is sent as a boolean. Per the method's contract, true asks the lock to open and
        // false asks it to close.
        ApiParams apiParams = new ApiParams(API_LOCK_REMOTEPWD_EXECUTE, "1.0");
        apiParams.putPostData("devId", devId);
        apiParams.putPostData("open", open);
        apiParams.setSessionRequire(true);
        // The reply is read as a plain String but is not passed on. IResultCallback.onSuccess
        // takes no value, so the caller learns only that the call succeeded, and bizResult ends up
        // only in the log line below.
        asyncRequest(apiParams, String.class,
                new ResultListener<String>() {
                    @Override
                    public void onFailure(BusinessResponse bizResponse, String bizResult, String apiName) {
                        if (callback != null) {
                            callback.onError(bizResponse == null ? "" : bizResponse.getErrorCode(), bizResponse == null ? "" : bizResponse.getErrorMsg());
                        }
                        if (bizResponse != null) {
                            L.e("ThingZigBeeLockManager", "remoteSwitchLock onFailure: " + "code:" + bizResponse.getErrorCode()
                                    + ", message:" + bizResponse.getErrorMsg());
                        }

                    }

                    @Override
                    public void onSuccess(BusinessResponse bizResponse, String bizResult, String apiName) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        L.i("ThingZigBeeLockManager", "remoteSwitchLock onSuccess " + "bizResult:" + bizResult);
                    }
                });
    }


    /**
     * 获取激活日期
     *
     * @param devId    设备devId
     * @param callback 接口返回结果回调
     */
    public void getActivePeriod(String devId, final IThingResultCallback<String> callback) {
        // Only devId is sent, so the server alone decides which activation period belongs to the
        // device.
        ApiParams apiParams = new ApiParams(API_LOCK_ACTIVE_PERIOD, "1.0");
        apiParams.putPostData("devId", devId);
        apiParams.setSessionRequire(true);
        // The period comes back as an unparsed String. Any date or format handling is up to the
        // caller, and an unexpected format cannot fail here.
        asyncRequest(apiParams, String.class,
                new ResultListener<String>() {
                    @Override
                    public void onFailure(BusinessResponse bizResponse, String bizResult, String apiName) {
                        if (callback != null) {
                            callback.onError(bizResponse == null ? "" : bizResponse.getErrorCode(), bizResponse == null ? "" : bizResponse.getErrorMsg());
                        }
                        if (bizResponse != null) {
                            L.e("ThingZigBeeLockManager", "getActivePeriod onFailure: " + "code:" + bizResponse.getErrorCode()
                                    + ", message:" + bizResponse.getErrorMsg());
                        }

                    }

                    @Override
                    public void onSuccess(BusinessResponse bizResponse, String bizResult, String apiName) {
                        if (callback != null) {
                            callback.onSuccess(bizResult);
                        }
                        L.i("ThingZigBeeLockManager", "getActivePeriod onSuccess " + "bizResult:" + bizResult);
                    }
                });
    }


    /**
     * 获取动态密码
     *
     * @param devId    设备devId
     * @param callback 接口返回结果回调
     */
    public void getLockDynamicPassword(String devId, final IThingResultCallback<DynamicPasswordBean> callback) {
        // The server picks the dynamic password for the device; nothing about its length or
        // lifetime is sent from this side.
        ApiParams apiParams = new ApiParams(API_LOCK_DYNAPWD, "1.0");
        apiParams.putPostData("devId", devId);
        apiParams.setSessionRequire(true);
        // The reply is mapped directly into DynamicPasswordBean by the base class, and that bean
        // is what the caller receives.
        asyncRequest(apiParams, DynamicPasswordBean.class,
                new ResultListener<DynamicPasswordBean>() {
                    @Override
                    public void onFailure(BusinessResponse bizResponse, DynamicPasswordBean bizResult, String apiName) {
                        if (callback != null) {
                            callback.onError(bizResponse == null ? "" : bizResponse.getErrorCode(), bizResponse == null ? "" : bizResponse.getErrorMsg());
                        }
                        if (bizResponse != null) {
                            L.e("ThingZigBeeLockManager", "getLockDynamicPassword onFailure: " + "code:" + bizResponse.getErrorCode()
                                    + ", message:" + bizResponse.getErrorMsg());
                        }

                    }

                    @Override
                    public void onSuccess(BusinessResponse bizResponse, DynamicPasswordBean bizResult, String apiName) {
                        if (callback != null) {
                            callback.onSuccess(bizResult);
                        }
                        // Unlike most methods here, the success log leaves out bizResult, so the
                        // password value is not written to the log.
                        L.i("ThingZigBeeLockManager", "getLockDynamicPassword onSuccess");
                    }
                });
    }


    /**
     * 设置dp点
     *
     * @param devId    设备devId
     * @param propKvs  dp点数据信息
     * @param callback 接口返回结果回调
     */
    public void setPropsSave(String devId, String propKvs, final IResultCallback callback) {
        // propKvs is one pre-serialized string of dp key/value data. It is put as given, with no
        // parsing, encoding or checking, so a malformed value is only rejected, if at all, by the
        // server.
        ApiParams apiParams = new ApiParams(API_PROPS_SAVE, "1.0");
        apiParams.putPostData("devId", devId);
        apiParams.putPostData("propKvs", propKvs);
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, String.class,
                new ResultListener<String>() {
                    @Override
                    public void onFailure(BusinessResponse bizResponse, String bizResult, String apiName) {
                        // A failure reaches the caller through IResultCallback.onError with the
                        // same empty-string fallback as the other methods.
                        if (callback != null) {
                            callback.onError(bizResponse == null ? "" : bizResponse.getErrorCode(), bizResponse == null ? "" : bizResponse.getErrorMsg());
                        }
                        if (bizResponse != null) {
                            L.e("ThingZigBeeLockManager", "setPropsSave onFailure: " + "code:" + bizResponse.getErrorCode()
                                    + ", message:" + bizResponse.getErrorMsg());
                        }

                    }

                    @Override
                    public void onSuccess(BusinessResponse bizResponse, String bizResult, String apiName) {
                        if (callback != null) {
                            // As in remoteSwitchLock, success carries no value to the caller, and
                            // the server's String reply only appears in the log.
                            callback.onSuccess();
                        }
                        L.i("ThingZigBeeLockManager", "setPropsSave onSuccess " + "bizResult:" + bizResult);
                    }
                });
    }


    /**
     * 获取门锁成员面板信息
     *
     * @param devId    设备的devId
     * @param userId   门锁成员的用户id
     * @param callback 接口返回结果回调
     */
    public void getMemberInfo(String devId, String userId, final IThingDataCallback<MemberInfoBean> callback) {
        // Both parameters are plain strings. devId is always sent, while userId is optional, as
        // the check below shows.
        ApiParams apiParams = new ApiParams(API_MEMBER_PANEL_GET, "1.0");
        apiParams.putPostData("devId", devId);
        // userId is added only when it is neither null nor empty. For example,
        // getMemberInfo(devId, "", cb) sends a body holding devId alone, and the server decides
        // which panel data to return for it.
        if (!TextUtils.isEmpty(userId)) {
            apiParams.putPostData("userId", userId);
        }
        apiParams.setSessionRequire(true);
        // Reports through IThingDataCallback instead of IThingResultCallback. The same
        // onError(code, message) and onSuccess(value) pair is used on it, so callers handle it in
        // the same way.
        asyncRequest(apiParams, MemberInfoBean.class,
                new ResultListener<MemberInfoBean>() {
                    @Override
                    public void onFailure(BusinessResponse bizResponse, MemberInfoBean bizResult, String apiName) {
                        if (callback != null) {
                            // On failure, the caller gets the response's error code and message,
                            // or two empty strings when no response object exists.
                            callback.onError(bizResponse == null ? "" : bizResponse.getErrorCode(), bizResponse == null ? "" : bizResponse.getErrorMsg());
                        }
                        if (bizResponse != null) {
                            L.e("ThingZigBeeLockManager", "getMemberInfo onFailure: " + "code:" + bizResponse.getErrorCode()
                                    + ", message:" + bizResponse.getErrorMsg());
                        }

                    }

                    @Override
                    public void onSuccess(BusinessResponse bizResponse, MemberInfoBean bizResult, String apiName) {
                        if (callback != null) {
                            callback.onSuccess(bizResult);
                        }
                        L.i("ThingZigBeeLockManager", "setPropsSave onSuccess " + "bizResult:" + JSONObject.toJSONString(bizResult));
                    }
                });
    }


    /**
     * 获取未读报警数量
     *
     * @param devId    设备devId
     * @param callback 接口返回结果回调
     */
    public void getUnreadAlarmNumber(String devId, final IThingResultCallback<String> callback) {
        // Only devId is sent, so the count covers the whole device and cannot be narrowed to a
        // member here.
        ApiParams apiParams = new ApiParams(API_LOCK_ALARM_UNREAD, "1.0");
        apiParams.putPostData("devId", devId);
        apiParams.setSessionRequire(true);
        // The count arrives as a String, not a number, so callers must parse it themselves. An
        // empty or non-numeric value would fail in the caller's parsing, not in this method.
        asyncRequest(apiParams, String.class,
                new ResultListener<String>() {
                    @Override
                    public void onFailure(BusinessResponse bizResponse, String bizResult, String apiName) {
                        if (callback != null) {
                            callback.onError(bizResponse == null ? "" : bizResponse.getErrorCode(), bizResponse == null ? "" : bizResponse.getErrorMsg());
                        }
                        if (bizResponse != null) {
                            L.e("ThingZigBeeLockManager", "getUnreadAlarmNumber onFailure: " + "code:" + bizResponse.getErrorCode()
                                    + ", message:" + bizResponse.getErrorMsg());
                        }

                    }

                    @Override
                    public void onSuccess(BusinessResponse bizResponse, String bizResult, String apiName) {
                        if (callback != null) {
                            callback.onSuccess(bizResult);
                        }
                        // fastjson's toJSONString on a String wraps it in JSON quotes, so a count
                        // of 3 is logged as "3" with the quotes included.
                        L.i("ThingZigBeeLockManager", "getUnreadAlarmNumber onSuccess " + "bizResult:" + JSONObject.toJSONString(bizResult));
                    }
                });
    }


    /**
     * 获取报警类型记录
     *
     * @param devId    设备devId
     * @param dpIds    要查询的报警类型
     * @param offset   偏移的数据条数
     * @param limit    结果集的条数
     * @param callback 接口返回结果回调
     */
    public void getAlarmRecordList(String devId, List<String> dpIds, int offset, int limit, final IThingResultCallback<RecordBean> callback) {
        // The alarm list uses version "2.0" of its API, unlike most calls in this class, which use
        // "1.0".
        ApiParams apiParams = new ApiParams(API_LOCK_ALARM_LIST, "2.0");
        apiParams.putPostData("devId", devId);
        // dpIds is put as a List object, not turned into a JSON string the way allocUnlockOpMode
        // and bindOpModeToMember convert unlockIds, so its encoding is left to ApiParams.
        apiParams.putPostData("dpIds", dpIds);
        // offset and limit page through the records. For example, offset 20 with limit 10 asks for
        // the ten records that follow the first twenty, which is the third page of ten.
        apiParams.putPostData("offset", offset);
        apiParams.putPostData("limit", limit);
        // includeHijack is hard-coded to false, so callers of this method cannot ask for hijack
        // records through it.
        apiParams.putPostData("includeHijack", false);
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, RecordBean.class,
                new ResultListener<RecordBean>() {
                    @Override
                    public void onFailure(BusinessResponse bizResponse, RecordBean bizResult, String apiName) {
                        if (callback != null) {
                            callback.onError(bizResponse == null ? "" : bizResponse.getErrorCode(), bizResponse == null ? "" : bizResponse.getErrorMsg());
                        }
                        if (bizResponse != null) {
                            L.e("ThingZigBeeLockManager", "getAlarmRecordList onFailure: " + "code:" + bizResponse.getErrorCode()
                                    + ", message:" + bizResponse.getErrorMsg());
                        }

                    }

                    @Override
                    public void onSuccess(BusinessResponse bizResponse, RecordBean bizResult, String apiName) {
                        if (callback != null) {
                            // The RecordBean reaches the caller unchanged, and the success log
                            // omits its contents.
                            callback.onSuccess(bizResult);
                        }
                        L.i("ThingZigBeeLockManager", "getAlarmRecordList onSuccess");
                    }
                });
    }


    /**
     * 获取开锁记录
     *
     * @param devId    设备devId
     * @param callback 接口返回结果回调
     */
    public void getUnlockRecordList(String devId, RecordRequest recordRequest, final IThingResultCallback<RecordBean> callback) {
        // Reads unlock history through the scale history API at version "2.0". recordRequest must
        // not be null, because each filter is read from it through a getter before any request is
        // built.
        ApiParams apiParams = new ApiParams(API_LOCK_HISTORY_LIST, "2.0");
        apiParams.putPostData("devId", devId);
        // Every filter from recordRequest is put as is. Nothing is skipped the way getMemberInfo
        // skips an empty userId, so the server receives whatever the getters return.
        apiParams.putPostData("dpIds", recordRequest.getDpIds());
        apiParams.putPostData("offset", recordRequest.getOffset());
        apiParams.putPostData("limit", recordRequest.getLimit());
        apiParams.putPostData("userId", recordRequest.getUserId());
        // The time window is passed through without checks. The order of start and end, and their
        // units, are whatever RecordRequest holds.
        apiParams.putPostData("startTime", recordRequest.getStartTime());
        apiParams.putPostData("endTime", recordRequest.getEndTime());

        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, RecordBean.class,
                new ResultListener<RecordBean>() {
                    @Override
                    public void onFailure(BusinessResponse bizResponse, RecordBean bizResult, String apiName) {
                        if (callback != null) {
                            callback.onError(bizResponse == null ? "" : bizResponse.getErrorCode(), bizResponse == null ? "" : bizResponse.getErrorMsg());
                        }
                        if (bizResponse != null) {
                            L.e("ThingZigBeeLockManager", "getUnlockRecordList onFailure: " + "code:" + bizResponse.getErrorCode()
                                    + ", message:" + bizResponse.getErrorMsg());
                        }

                    }

                    @Override
                    public void onSuccess(BusinessResponse bizResponse, RecordBean bizResult, String apiName) {
                        if (callback != null) {
                            // The RecordBean is handed to the caller unchanged, and the log line
                            // records only that the call succeeded.
                            callback.onSuccess(bizResult);
                        }
                        L.i("ThingZigBeeLockManager", "getUnlockRecordList onSuccess");
                    }
                });
    }


    /**
     * 获取门锁成员列表
     *
     * @param devId    设备devId
     * @param dpIds    要查询的开锁类型
     * @param callback 接口返回结果回调
     */
    public void getMemberList(String devId, String dpIds, IThingDataCallback<ArrayList<MemberInfoBean>> callback) {
        // Here dpIds is a single String, unlike the List taken by getAlarmRecordList, so the
        // caller must pack several ids into one value.
        ApiParams apiParams = new ApiParams(API_MEMBER_LIST, "1.0");
        apiParams.putPostData("devId", devId);
        apiParams.putPostData("dpIds", dpIds);
        apiParams.setSessionRequire(true);
        // asyncArrayList takes the element class and delivers an ArrayList of MemberInfoBean to
        // the listener, instead of one object as asyncRequest does.
        asyncArrayList(apiParams, MemberInfoBean.class,
                new ResultListener<ArrayList<MemberInfoBean>>() {
                    @Override
                    public void onFailure(BusinessResponse bizResponse, ArrayList<MemberInfoBean> bizResult, String apiName) {
                        if (callback != null) {
                            // Failure handling matches the other methods: the code and message
                            // come from bizResponse, or are two empty strings when it is null.
                            callback.onError(bizResponse == null ? "" : bizResponse.getErrorCode(), bizResponse == null ? "" : bizResponse.getErrorMsg());
                        }
                        if (bizResponse != null) {
                            L.e("ThingZigBeeLockManager", "getMemberList onFailure: " + "code:" + bizResponse.getErrorCode()
                                    + ", message:" + bizResponse.getErrorMsg());
                        }

                    }

                    @Override
                    public void onSuccess(BusinessResponse bizResponse, ArrayList<MemberInfoBean> bizResult, String apiName) {
                        if (callback != null) {
                            callback.onSuccess(bizResult);
                        }
                        // bizResult may be null at this point. The callback still receives it as
                        // is, and only the size log is skipped, so callers should check for null
                        // before iterating.
                        if (bizResult != null) {
                            L.i("ThingZigBeeLockManager", "getMemberList onSuccess " + "bizResult:" + bizResult.size());

                        }
                    }
                });
    }






    /**
     * 删除门锁用户绑定的开锁方式
     *
     * @param devId    设备devId
     * @param opmodeId 用户开锁id
     * @param callback 接口返回结果回调
     */
    public void removeUnlockOpModeForMember(String devId, Long opmodeId, final IThingResultCallback<Boolean> callback) {
        // opmodeId is a boxed Long, so a null value reaches ApiParams rather than failing at the
        // call site. modifyUnlockOpModeForMember takes a primitive long for the same field.
        ApiParams apiParams = new ApiParams(API_MEMBER_OPEN_MODE_REMOVE, "1.0");
        apiParams.putPostData("devId", devId);
        apiParams.putPostData("opmodeId", opmodeId);
        apiParams.setSessionRequire(true);
        // The server's Boolean is handed back as it arrives. A false reply therefore comes through
        // onSuccess, not onError, so callers must check the value as well as the path. The same
        // holds for every Boolean method below.
        asyncRequest(apiParams, Boolean.class,
                new ResultListener<Boolean>() {
                    @Override
                    public void onFailure(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                        if (callback != null) {
                            callback.onError(bizResponse == null ? "" : bizResponse.getErrorCode(), bizResponse == null ? "" : bizResponse.getErrorMsg());
                        }
                        if (bizResponse != null) {
                            L.e("ThingZigBeeLockManager", "removeUnlockOpModeForMember onFailure: " + "code:" + bizResponse.getErrorCode()
                                    + ", message:" + bizResponse.getErrorMsg());
                        }

                    }

                    @Override
                    public void onSuccess(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                        if (callback != null) {
                            callback.onSuccess(bizResult);
                        }
                        L.i("ThingZigBeeLockManager", "removeUnlockOpModeForMember onSuccess " + "bizResult:" + bizResult);
                    }
                });
    }


    /**
     * 为门锁成员绑定指定类型开锁方式
     *
     * @param devId      设备devId
     * @param userId     门锁成员的用户id
     * @param unlockId   开锁id
     * @param unlockName 开锁方式名称
     * @param callback   接口返回结果回调
     */
    public void addUnlockOpModeForMember(String devId, String userId, String unlockId, String unlockName, final IThingResultCallback<OpModeAddBean> callback) {
        // Adding a member's unlock method uses version "2.0", while remove and update use "1.0".
        ApiParams apiParams = new ApiParams(API_MEMBER_OPEN_MODE_ADD, "2.0");
        apiParams.putPostData("devId", devId);
        // The signature takes userId before unlockId, while the body puts unlockId first. The
        // order of putPostData calls does not matter, but swapping the two string arguments at a
        // call site would not be caught by the compiler.
        apiParams.putPostData("unlockId", unlockId);
        apiParams.putPostData("userId", userId);
        apiParams.putPostData("unlockName", unlockName);
        apiParams.setSessionRequire(true);
        // The reply is parsed into OpModeAddBean, passed to the caller, and logged in full as JSON
        // text.
        asyncRequest(apiParams, OpModeAddBean.class,
                new ResultListener<OpModeAddBean>() {
                    @Override
                    public void onFailure(BusinessResponse bizResponse, OpModeAddBean bizResult, String apiName) {
                        if (callback != null) {
                            callback.onError(bizResponse == null ? "" : bizResponse.getErrorCode(), bizResponse == null ? "" : bizResponse.getErrorMsg());
                        }
                        if (bizResponse != null) {
                            L.e("ThingZigBeeLockManager", "addUnlockOpModeForMember onFailure: " + "code:" + bizResponse.getErrorCode()
                                    + ", message:" + bizResponse.getErrorMsg());
                        }

                    }

                    @Override
                    public void onSuccess(BusinessResponse bizResponse, OpModeAddBean bizResult, String apiName) {
                        if (callback != null) {
                            callback.onSuccess(bizResult);
                        }
                        L.i("ThingZigBeeLockManager", "addUnlockOpModeForMember onSuccess " + "bizResult:" + JSONObject.toJSONString(bizResult));
                    }
                });
    }


    /**
     * 编辑绑定用户开锁方式名称
     *
     * @param devId      设备devId
     * @param unlockName 新的开锁方式名称
     * @param opmodeId   要修改名称的开锁方式id
     * @param callback   接口返回结果回调
     */
    public void modifyUnlockOpModeForMember(String devId, String unlockName, long opmodeId, final IThingResultCallback<Boolean> callback) {
        // The rename is identified by devId and opmodeId only, and no userId is sent. opmodeId is
        // a primitive long here, so it cannot be null.
        ApiParams apiParams = new ApiParams(API_MEMBER_OPEN_MODE_UPDATE, "1.0");
        apiParams.putPostData("devId", devId);
        apiParams.putPostData("opmodeId", opmodeId);
        apiParams.putPostData("unlockName", unlockName);
        apiParams.setSessionRequire(true);
        // A false Boolean reply arrives through onSuccess, the same as in
        // removeUnlockOpModeForMember.
        asyncRequest(apiParams, Boolean.class,
                new ResultListener<Boolean>() {
                    @Override
                    public void onFailure(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                        if (callback != null) {
                            callback.onError(bizResponse == null ? "" : bizResponse.getErrorCode(), bizResponse == null ? "" : bizResponse.getErrorMsg());
                        }
                        if (bizResponse != null) {
                            L.e("ThingZigBeeLockManager", "modifyUnlockOpModeForMember onFailure: " + "code:" + bizResponse.getErrorCode()
                                    + ", message:" + bizResponse.getErrorMsg());
                        }

                    }

                    @Override
                    public void onSuccess(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                        if (callback != null) {
                            callback.onSuccess(bizResult);
                        }
                        L.i("ThingZigBeeLockManager", "modifyUnlockOpModeForMember onSuccess " + "bizResult:" + bizResult);
                    }
                });
    }


    /**
     * 配置劫持密码上送
     *
     * @param devId   设备devId
     * @param dpId    劫持密码id
     * @param dpValue 劫持密码密文
     * @param callback   接口返回结果回调
     */
    public void addHijackingConfig(String devId, String dpId, String dpValue, final IThingResultCallback<Boolean> callback) {
        // dpValue is put as given. Its parameter doc calls it ciphertext, and unlike the password
        // in addTemporaryPassword, no LockUtil.encryptPwd call is made on it here.
        ApiParams apiParams = new ApiParams(API_SCALE_HIJACKING_ADD_CONFIG, "1.0");
        apiParams.putPostData("devId", devId);
        apiParams.putPostData("dpId", dpId);
        apiParams.putPostData("dpValue", dpValue);
        apiParams.setSessionRequire(true);
        // The Boolean reply is passed on unchanged, so a false value comes through onSuccess.
        asyncRequest(apiParams, Boolean.class,
                new ResultListener<Boolean>() {
                    @Override
                    public void onFailure(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                        if (callback != null) {
                            callback.onError(bizResponse == null ? "" : bizResponse.getErrorCode(), bizResponse == null ? "" : bizResponse.getErrorMsg());
                        }
                        if (bizResponse != null) {
                            L.e("ThingZigBeeLockManager", "addHijackingConfig onFailure: " + "code:" + bizResponse.getErrorCode()
                                    + ", message:" + bizResponse.getErrorMsg());
                        }

                    }

                    @Override
                    public void onSuccess(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                        if (callback != null) {
                            callback.onSuccess(bizResult);
                        }
                        L.i("ThingZigBeeLockManager", "addHijackingConfig onSuccess " + "bizResult:" + bizResult);
                    }
                });

    }

    /**
     * 取消配置劫持密码上送
     *
     * @param devId   设备devId
     * @param dpId    劫持密码id
     * @param dpValue 劫持密码密文
     * @param callback   接口返回结果回调
     */
    public void removeHijackingConfig(String devId, String dpId, String dpValue, final IThingResultCallback<Boolean> callback) {
        // Builds the same three-field body as addHijackingConfig, and only the API name differs.
        // Any change to one body has to be mirrored in the other.
        ApiParams apiParams = new ApiParams(API_SCALE_HIJACKING_REMOVE_CONFIG, "1.0");
        apiParams.putPostData("devId", devId);
        apiParams.putPostData("dpId", dpId);
        apiParams.putPostData("dpValue", dpValue);
        apiParams.setSessionRequire(true);
        // As in addHijackingConfig, a false Boolean reply reaches the caller through onSuccess,
        // not onError.
        asyncRequest(apiParams, Boolean.class,
                new ResultListener<Boolean>() {
                    @Override
                    public void onFailure(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                        if (callback != null) {
                            callback.onError(bizResponse == null ? "" : bizResponse.getErrorCode(), bizResponse == null ? "" : bizResponse.getErrorMsg());
                        }
                        if (bizResponse != null) {
                            L.e("ThingZigBeeLockManager", "removeHijackingConfig onFailure: " + "code:" + bizResponse.getErrorCode()
                                    + ", message:" + bizResponse.getErrorMsg());
                        }

                    }

                    @Override
                    public void onSuccess(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                        if (callback != null) {
                            callback.onSuccess(bizResult);
                        }
                        L.i("ThingZigBeeLockManager", "removeHijackingConfig onSuccess " + "bizResult:" + bizResult);
                    }
                });
    }


    /**
     * 获取门锁内的临时密码列表
     *
     * @param devId   设备devId
     * @param useful  是否查询正在使用的密码; true:是 false:否;
     * @param offset  偏移的数据条数
     * @param limit   结果集的条数
     * @param callback   接口返回结果回调
     */
    public void getPasswordList(String devId, boolean useful, int offset, int limit, final IThingResultCallback<PasswordBean> callback) {
        // useful chooses which passwords are listed. Per the parameter doc, true asks for the
        // passwords currently in use.
        ApiParams apiParams = new ApiParams(API_LOCK_TEMP_PWD_LIST, "1.0");
        apiParams.putPostData("devId", devId);
        apiParams.putPostData("useful", useful);
        // Paging works as in getAlarmRecordList. For example, offset 0 with limit 20 fetches the
        // first twenty entries.
        apiParams.putPostData("offset", offset);
        apiParams.putPostData("limit", limit);
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, PasswordBean.class,
                new ResultListener<PasswordBean>() {
                    @Override
                    public void onFailure(BusinessResponse bizResponse, PasswordBean bizResult, String apiName) {
                        if (callback != null) {
                            callback.onError(bizResponse == null ? "" : bizResponse.getErrorCode(), bizResponse == null ? "" : bizResponse.getErrorMsg());
                        }
                        if (bizResponse != null) {
                            L.e("ThingZigBeeLockManager", "getPasswordList onFailure: " + "code:" + bizResponse.getErrorCode()
                                    + ", message:" + bizResponse.getErrorMsg());
                        }

                    }

                    @Override
                    public void onSuccess(BusinessResponse bizResponse, PasswordBean bizResult, String apiName) {
                        if (callback != null) {
                            // The PasswordBean page goes to the caller unchanged, and the log line
                            // that follows omits its contents.
                            callback.onSuccess(bizResult);
                        }
                        L.i("ThingZigBeeLockManager", "getPasswordList onSuccess");
                    }
                });
    }


    /**
     * 删除无效密码
     *
     * @param devId   设备devId
     * @param callback   接口返回结果回调
     */
    public void removeInvalidPassword(String devId, final IThingResultCallback<String> callback) {
        // Only devId is sent, so the server decides which passwords count as invalid. The caller
        // cannot choose which ones are removed.
        ApiParams apiParams = new ApiParams(API_LOCK_TEMP_PWD_LIST_REMOVE, "1.0");
        apiParams.putPostData("devId", devId);
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, String.class,
                new ResultListener<String>() {
                    @Override
                    public void onFailure(BusinessResponse bizResponse, String bizResult, String apiName) {
                        if (callback != null) {
                            callback.onError(bizResponse == null ? "" : bizResponse.getErrorCode(), bizResponse == null ? "" : bizResponse.getErrorMsg());
                        }
                        if (bizResponse != null) {
                            L.e("ThingZigBeeLockManager", "removeInvalidPassword onFailure: " + "code:" + bizResponse.getErrorCode()
                                    + ", message:" + bizResponse.getErrorMsg());
                        }

                    }

                    @Override
                    public void onSuccess(BusinessResponse bizResponse, String bizResult, String apiName) {
                        if (callback != null) {
                            // Whatever String the server returns is passed to the caller and also
                            // written to the log.
                            callback.onSuccess(bizResult);
                        }
                        L.i("ThingZigBeeLockManager", "removeInvalidPassword onSuccess "+ "bizResult:" + bizResult);
                    }
                });
    }

    /**
     * 获取用户开锁方式
     *
     * @param devId    设备devId
     * @param userId   门锁成员的用户id
     * @param opmode   开锁方式类型
     * @param callback 接口返回结果回调
     */
    public void getMemberOpmodeList(String devId, String userId, String opmode,final IThingResultCallback<ArrayList<OpModeBean>> callback) {
        // userId and opmode are both put without an emptiness check, unlike the userId in
        // getMemberInfo.
        ApiParams apiParams = new ApiParams(API_MEMBER_OPMODE_LIST, "1.0");
        apiParams.putPostData("devId", devId);
        apiParams.putPostData("userId", userId);
        apiParams.putPostData("opmode", opmode);
        apiParams.setSessionRequire(true);
        // asyncArrayList yields an ArrayList of OpModeBean for the listener, in the same way
        // getMemberList yields member beans.
        asyncArrayList(apiParams, OpModeBean.class,
                new ResultListener<ArrayList<OpModeBean>>() {
                    @Override
                    public void onFailure(BusinessResponse bizResponse, ArrayList<OpModeBean> bizResult, String apiName) {
                        if (callback != null) {
                            callback.onError(bizResponse == null ? "" : bizResponse.getErrorCode(), bizResponse == null ? "" : bizResponse.getErrorMsg());
                        }
                        if (bizResponse != null) {
                            L.e("ThingZigBeeLockManager", "getMemberOpmodeList onFailure: " + "code:" + bizResponse.getErrorCode()
                                    + ", message:" + bizResponse.getErrorMsg());
                        }
                    }

                    @Override
                    public void onSuccess(BusinessResponse bizResponse, ArrayList<OpModeBean> bizResult, String apiName) {
                        if (callback != null) {
                            // The list may be null. It is passed to the caller unchanged, and no
                            // size is logged.
                            callback.onSuccess(bizResult);
                        }
                        L.i("ThingZigBeeLockManager", "getMemberOpmodeList onSuccess");
                    }
                });
    }



    /**
     * 获取未绑定的开锁方式
     *
     * @param devId    设备devId
     * @param callback 接口返回结果回调
     */
    public void getUnAllocOpMode(String devId, final IThingDataCallback<ArrayList<UnAllocOpModeBean>> callback) {
        // Only devId is sent, so the list covers the whole device and is not tied to any one
        // member.
        ApiParams apiParams = new ApiParams(API_UNLOCK_ASSIGN_LIST, "1.0");
        apiParams.putPostData("devId", devId);
        apiParams.setSessionRequire(true);
        // The reply is collected into an ArrayList of UnAllocOpModeBean by asyncArrayList.
        asyncArrayList(apiParams, UnAllocOpModeBean.class,
                new ResultListener<ArrayList<UnAllocOpModeBean>>() {
                    @Override
                    public void onFailure(BusinessResponse bizResponse, ArrayList<UnAllocOpModeBean> bizResult, String apiName) {
                        if (callback != null) {
                            callback.onError(bizResponse == null ? "" : bizResponse.getErrorCode(), bizResponse == null ? "" : bizResponse.getErrorMsg());
                        }
                        if (bizResponse != null) {
                            L.e("ThingZigBeeLockManager", "getUnAllocOpMode onFailure: " + "code:" + bizResponse.getErrorCode()
                                    + ", message:" + bizResponse.getErrorMsg());
                        }

                    }

                    @Override
                    public void onSuccess(BusinessResponse bizResponse, ArrayList<UnAllocOpModeBean> bizResult, String apiName) {
                        if (callback != null) {
                            // The callback receives the list unchanged, and the success log leaves
                            // out its contents.
                            callback.onSuccess(bizResult);
                        }
                        L.i("ThingZigBeeLockManager", "getUnAllocOpMode onSuccess");
                    }
                });
    }



    /**
     * 分配开锁方式到用户
     *
     * @param devId      设备devId
     * @param userId     门锁成员的用户id
     * @param unlockIds  要分配的开锁方式id列表
     * @param listener   接口返回结果回调
     */
    public void allocUnlockOpMode(String devId, String userId, List<String> unlockIds, IThingResultCallback<Boolean> listener) {
        // The listener here is not final but is only read, so the anonymous class can still
        // capture it.
        ApiParams apiParams = new ApiParams(API_MEMBER_UNLOCK_ALLOCATE, "1.0");
        apiParams.putPostData("devId", devId);
        apiParams.putPostData("userId", userId);
        // unlockIds is turned into JSON array text before it is put. For example, the list
        // ["101","102"] becomes the string ["101","102"] with escaped quotes inside the post data,
        // and an empty list becomes [].
        apiParams.putPostData("unlockIds", JSONObject.toJSONString(unlockIds));
        apiParams.setSessionRequire(true);
        // A false Boolean reply comes through onSuccess, so callers must check the value.
        asyncRequest(apiParams, Boolean.class, new ResultListener<Boolean>() {

            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                if (listener != null) {
                    listener.onError(bizResponse == null ? "" : bizResponse.getErrorCode(), bizResponse == null ? "" : bizResponse.getErrorMsg());
                }
                if (bizResponse != null) {
                    L.e("ThingZigBeeLockManager", "allocProUnlockOpMode onFailure: " + "code:" + bizResponse.getErrorCode()
                            + ", message:" + bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                if (listener != null) {
                    listener.onSuccess(bizResult);
                }
                L.i("ThingZigBeeLockManager", "allocProUnlockOpMode onSuccess " + "bizResult:" + bizResult);
            }
        });

    }


    /**
     * 绑定门锁内已经下发的开锁方式
     *
     * @param devId     设备devId
     * @param userId    门锁成员的用户id
     * @param unlockIds 要绑定的开锁方式id列表
     * @param listener  接口返回结果回调
     */
    public void bindOpModeToMember(String devId, String userId, List<String> unlockIds, IThingResultCallback<Boolean> listener) {
        // Builds the same body as allocUnlockOpMode, again with unlockIds serialized to a JSON
        // string. Only the API name differs between the two methods.
        ApiParams apiParams = new ApiParams(API_MEMBER_UNLOCK_BIND, "1.0");
        apiParams.putPostData("devId", devId);
        apiParams.putPostData("userId", userId);
        // The ids go out as JSON array text, so the list order is kept in the sent string.
        apiParams.putPostData("unlockIds", JSONObject.toJSONString(unlockIds));
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, Boolean.class, new ResultListener<Boolean>() {

            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                if (listener != null) {
                    listener.onError(bizResponse == null ? "" : bizResponse.getErrorCode(), bizResponse == null ? "" : bizResponse.getErrorMsg());
                }
                if (bizResponse != null) {
                    L.e("ThingZigBeeLockManager", "bindOpModeToMember onFailure: " + "code:" + bizResponse.getErrorCode()
                            + ", message:" + bizResponse.getErrorMsg());
                }

            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                if (listener != null) {
                    // The Boolean result is forwarded as is, so false does not trigger onError.
                    listener.onSuccess(bizResult);
                }
                L.i("ThingZigBeeLockManager", "bindOpModeToMember onSuccess " + "bizResult:" + bizResult);
            }
        });

    }


    /**
     * 创建临时密码
     *
     * @param devId      设备devId
     * @param passwordRequest 添加密码请求体
     * @param callback   接口返回结果回调
     */
    public void addTemporaryPassword(String devId, PasswordRequest passwordRequest, final IThingResultCallback<String> callback) {
        // passwordRequest must not be null: its password, schedule, name and times are all read
        // through getters with no null check on the object.
        ApiParams apiParams = new ApiParams(API_TEMP_PWD_CREATE, "1.0");
        apiParams.putPostData("devId", devId);
        // A non-empty password is encrypted by LockUtil.encryptPwd, with devId as an input, before
        // it is put, so the plain text never enters the post data. A null or empty password is
        // sent as the empty string.
        if (!TextUtils.isEmpty(passwordRequest.getPassword())) {
            apiParams.putPostData("password", LockUtil.encryptPwd(devId, passwordRequest.getPassword()));
        } else {
            apiParams.putPostData("password", "");
        }
        // getSchedule() must return a non-empty list, because get(0) is read without a check, and
        // a null or empty list throws before any request is sent. Only the first entry's isAllDay
        // decides the outcome. If it is all-day, schedule is sent as "" and any further entries
        // are dropped; otherwise the whole list is sent.
        if (passwordRequest.getSchedule().get(0).isAllDay()) {
            apiParams.putPostData("schedule", "");
        } else {
            apiParams.putPostData("schedule", passwordRequest.getSchedule());
        }
        apiParams.putPostData("name", passwordRequest.getName());
        apiParams.putPostData("invalidTime", passwordRequest.getInvalidTime());
        apiParams.putPostData("effectiveTime", passwordRequest.getEffectiveTime());
        apiParams.putPostData("oneTime", passwordRequest.getOneTime());
        // sendMsg is fixed at 0 in every temporary-password method that uses the create or update
        // API.
        apiParams.putPostData("sendMsg", 0);
        apiParams.setSessionRequire(true);
        // The String reply is passed to the caller unchanged and logged as data.
        asyncRequest(apiParams, String.class, new ResultListener<String>() {

            @Override
            public void onFailure(BusinessResponse bizResponse, String bizResult, String apiName) {
                if (callback != null) {
                    callback.onError(bizResponse == null ? "" : bizResponse.getErrorCode(), bizResponse == null ? "" : bizResponse.getErrorMsg());
                }
                if (bizResponse != null) {
                    L.e("ThingZigBeeLockManager", "addTemporaryPassword onFailure: " + "code:" + bizResponse.getErrorCode()
                            + ", message:" + bizResponse.getErrorMsg());
                }

            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, String bizResult, String apiName) {
                if (callback != null) {
                    callback.onSuccess(bizResult);
                }
                L.i("ThingZigBeeLockManager", "addTemporaryPassword onSuccess data:" + bizResult);
            }
        });
    }


    /**
     * 更改临时密码
     *
     * @param devId      设备devId
     * @param passwordRequest 更改密码请求体
     * @param callback   接口返回结果回调
     */
    public void modifyTemporaryPassword(String devId, PasswordRequest passwordRequest, final IThingResultCallback<String> callback) {
        // Unlike creation, this update sends no password field at all.
        ApiParams apiParams = new ApiParams(API_TEMP_PWD_UPDATE, "1.0");
        apiParams.putPostData("devId", devId);
        // The record is chosen by passwordRequest.getId(). The password text is not sent, so this
        // call can change the name, times, schedule and one-time flag, but not the code itself.
        apiParams.putPostData("id", passwordRequest.getId());

        // The schedule rule is the same as in addTemporaryPassword: an all-day first entry sends
        // "", and an empty list throws at get(0).
        if (passwordRequest.getSchedule().get(0).isAllDay()) {
            apiParams.putPostData("schedule", "");
        } else {
            apiParams.putPostData("schedule", passwordRequest.getSchedule());
        }
        apiParams.putPostData("name", passwordRequest.getName());
        apiParams.putPostData("invalidTime", passwordRequest.getInvalidTime());
        apiParams.putPostData("effectiveTime", passwordRequest.getEffectiveTime());
        apiParams.putPostData("oneTime", passwordRequest.getOneTime());
        apiParams.putPostData("sendMsg", 0);
        // operate is 126 here, 125 in removeTemporaryPassword, and 127 or 128 in
        // freezeTemporaryPassword. All three methods post to API_TEMP_PWD_UPDATE, so changing this
        // value changes which operation the server carries out.
        apiParams.putPostData("operate", 126);
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, String.class, new ResultListener<String>() {

            @Override
            public void onFailure(BusinessResponse bizResponse, String bizResult, String apiName) {
                if (callback != null) {
                    callback.onError(bizResponse == null ? "" : bizResponse.getErrorCode(), bizResponse == null ? "" : bizResponse.getErrorMsg());
                }
                if (bizResponse != null) {
                    L.e("ThingZigBeeLockManager", "modifyTemporaryPassword onFailure: " + "code:" + bizResponse.getErrorCode()
                            + ", message:" + bizResponse.getErrorMsg());
                }

            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, String bizResult, String apiName) {
                if (callback != null) {
                    // The server's String reply is handed back as is, and also logged.
                    callback.onSuccess(bizResult);
                }
                L.i("ThingZigBeeLockManager", "modifyTemporaryPassword onSuccess data:" + bizResult);
            }
        });
    }

    /**
     * 修改锁端 临时密码和卡临时卡的名称
     *
     * @param devId      设备devId
     * @param name       密码名称
     * @param pwdId      密码id
     * @param callback   接口返回结果回调
     */
    public void updateTemporaryPassword(String devId, String name, long pwdId, final IThingResultCallback<Boolean> callback) {
        // Uses a separate name-update API identified by pwdId, so only the name is sent, with no
        // schedule, times or operate value. pwdId is a primitive long.
        ApiParams apiParams = new ApiParams(API_TEMP_PWD_NAME_UPDATE, "1.0");
        apiParams.putPostData("devId", devId);
        apiParams.putPostData("pwdId", pwdId);
        apiParams.putPostData("name", name);
        apiParams.setSessionRequire(true);
        // A false Boolean reply reaches the caller through onSuccess, the same as in the other
        // Boolean methods.
        asyncRequest(apiParams, Boolean.class, new ResultListener<Boolean>() {

            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                if (callback != null) {
                    callback.onError(bizResponse == null ? "" : bizResponse.getErrorCode(), bizResponse == null ? "" : bizResponse.getErrorMsg());
                }
                if (bizResponse != null) {
                    L.e("ThingZigBeeLockManager", "updateTemporaryPassword onFailure: " + "code:" + bizResponse.getErrorCode()
                            + ", message:" + bizResponse.getErrorMsg());
                }

            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                if (callback != null) {
                    callback.onSuccess(bizResult);
                }
                L.i("ThingZigBeeLockManager", "updateTemporaryPassword onSuccess data:" + bizResult);
            }
        });
    }

    /**
     * 删除临时密码
     *
     * @param devId      设备devId
     * @param removeRequest 删除密码请求体
     * @param callback   接口返回结果回调
     */
    public void removeTemporaryPassword(String devId, PasswordRemoveRequest removeRequest, final IThingResultCallback<String> callback) {
        // Deletion goes through the update API with operate 125, not through a separate delete
        // API. No schedule is sent, so the request needs no schedule list, but removeRequest
        // itself must not be null.
        ApiParams apiParams = new ApiParams(API_TEMP_PWD_UPDATE, "1.0");
        apiParams.putPostData("devId", devId);
        // Besides the id, the name, the one-time flag and both times are copied from removeRequest
        // into the same update body that the other edit calls build.
        apiParams.putPostData("id", removeRequest.getId());
        apiParams.putPostData("name", removeRequest.getName());
        apiParams.putPostData("oneTime", removeRequest.getOneTime());
        apiParams.putPostData("effectiveTime", removeRequest.getEffectiveTime());
        apiParams.putPostData("invalidTime", removeRequest.getInvalidTime());
        apiParams.putPostData("sendMsg", 0);
        apiParams.putPostData("operate", 125);
        apiParams.setSessionRequire(true);
        // The String reply goes to the caller unchanged.
        asyncRequest(apiParams, String.class, new ResultListener<String>() {

            @Override
            public void onFailure(BusinessResponse bizResponse, String bizResult, String apiName) {
                if (callback != null) {
                    callback.onError(bizResponse == null ? "" : bizResponse.getErrorCode(), bizResponse == null ? "" : bizResponse.getErrorMsg());
                }
                if (bizResponse != null) {
                    L.e("ThingZigBeeLockManager", "removeTemporaryPassword onFailure: " + "code:" + bizResponse.getErrorCode()
                            + ", message:" + bizResponse.getErrorMsg());
                }

            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, String bizResult, String apiName) {
                if (callback != null) {
                    callback.onSuccess(bizResult);
                }
                L.i("ThingZigBeeLockManager", "removeTemporaryPassword onSuccess data:" + bizResult);
            }
        });
    }

    /**
     * 冻结 解冻临时密码
     *
     * @param devId      设备devId
     * @param passwordRequest 更改密码请求体
     * @param freeze  false:解冻，true:冻结临时
     * @param callback   接口返回结果回调
     */
    public void freezeTemporaryPassword(String devId, PasswordRequest passwordRequest, boolean freeze, final IThingResultCallback<String> callback) {
        // Posts to the shared update API. The same passwordRequest fields as in
        // modifyTemporaryPassword are sent, and only the operate value differs.
        ApiParams apiParams = new ApiParams(API_TEMP_PWD_UPDATE, "1.0");
        apiParams.putPostData("devId", devId);
        apiParams.putPostData("id", passwordRequest.getId());
        apiParams.putPostData("name", passwordRequest.getName());
        apiParams.putPostData("invalidTime", passwordRequest.getInvalidTime());
        apiParams.putPostData("effectiveTime", passwordRequest.getEffectiveTime());
        // As in the other update calls, getSchedule() must be non-empty. The first entry's
        // isAllDay decides between sending "" and sending the full list.
        if (passwordRequest.getSchedule().get(0).isAllDay()) {
            apiParams.putPostData("schedule", "");
        } else {
            apiParams.putPostData("schedule", passwordRequest.getSchedule());
        }

        apiParams.putPostData("oneTime", passwordRequest.getOneTime());
        apiParams.putPostData("sendMsg", 0);
        // freeze true sends 127 and false sends 128. The rest of the body matches
        // modifyTemporaryPassword, so the name, times and schedule from passwordRequest are sent
        // along with it.
        apiParams.putPostData("operate", freeze? 127:128);
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, String.class, new ResultListener<String>() {

            @Override
            public void onFailure(BusinessResponse bizResponse, String bizResult, String apiName) {
                if (callback != null) {
                    callback.onError(bizResponse == null ? "" : bizResponse.getErrorCode(), bizResponse == null ? "" : bizResponse.getErrorMsg());
                }
                if (bizResponse != null) {
                    L.e("ThingZigBeeLockManager", "freezeTemporaryPassword onFailure: " + "code:" + bizResponse.getErrorCode()
                            + ", message:" + bizResponse.getErrorMsg());
                }

            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, String bizResult, String apiName) {
                if (callback != null) {
                    // The String reply is forwarded unchanged and logged as data.
                    callback.onSuccess(bizResult);
                }
                L.i("ThingZigBeeLockManager", "freezeTemporaryPassword onSuccess data:" + bizResult);
            }
        });
    }




    /**
     * 获取门锁面板配置信息
     *
     * @param devId     设备devId
     * @param productId 产品id
     * @param callback  接口返回结果回调
     */
    public void getLockDeviceConfig(String devId, String productId, IThingResultCallback<JSONObject> callback){
        // Fetches panel configuration with version "2.0", using both devId and productId.
        ApiParams apiParams = new ApiParams(API_PANEL_INFO_GET, "2.0");
        apiParams.putPostData("devId", devId);
        // options requests three sections as one comma-separated string, so asking for another
        // section means extending this string.
        apiParams.putPostData("options", "uiContent,cloudDp,powerCode");
        apiParams.putPostData("productId", productId);
        // Both timestamps are sent as 0 on every call.
        apiParams.putPostData("productConfigTimestamp", 0);
        apiParams.putPostData("productPanelPowerTimestamp", 0);
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, JSONObject.class,
                new ResultListener<JSONObject>() {
                    @Override
                    public void onFailure(BusinessResponse bizResponse, JSONObject bizResult, String apiName) {
                        if (callback != null) {
                            callback.onError(bizResponse == null ? "" : bizResponse.getErrorCode(), bizResponse == null ? "" : bizResponse.getErrorMsg());
                        }
                        if (bizResponse != null) {
                            L.e("ThingZigBeeLockManager", "getPanelInfo onFailure: " + "code:" + bizResponse.getErrorCode()
                                    + ", message:" + bizResponse.getErrorMsg());
                        }

                    }

                    @Override
                    public void onSuccess(BusinessResponse bizResponse, JSONObject bizResult, String apiName) {
                        if (callback != null) {
                            callback.onSuccess(bizResult);
                        }
                        // bizResult is concatenated directly here, which uses JSONObject's
                        // toString. fetchPropsFetch calls JSONObject.toJSONString instead, and
                        // both produce JSON text in the log.
                        L.i("ThingZigBeeLockManager", "getPanelInfo onSuccess:" + bizResult);
                    }
                });
    }

}
