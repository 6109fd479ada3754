/*
 * Wraps the cloud endpoints a Bluetooth lock's password screens rely on: fetching panel
 * configuration, validating, creating, updating and deleting online temporary passwords,
 * generating and revoking offline passwords, listing passwords, and fetching batch sync data. Each
 * public method builds an ApiParams with an endpoint name and version, adds the device id and
 * request fields as post data, and hands it to the inherited async request helpers of Business.
 * Results come back through an anonymous ResultListener that forwards them to the caller's
 * IThingResultCallback. The class keeps no state beyond constant names, so calls are independent
 * and may be made in any order. The "Pro" variants use higher endpoint versions and identify
 * entries by unlockBindingId instead of pwdId.
 */
package com.calverex.smart.sdk.optimus.lock.network.v2;

import android.text.TextUtils;

import com.calverex.smart.android.base.ApiParams;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.optimus.lock.api.bean.OfflineTempPassword;
import com.calverex.smart.optimus.lock.api.bean.OfflineTempPasswordItem;
import com.calverex.smart.optimus.lock.api.bean.ProTempPasswordItem;
import com.calverex.smart.optimus.lock.api.enums.OfflineTempPasswordStatus;
import com.calverex.smart.optimus.lock.api.enums.OfflineTempPasswordType;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.optimus.lock.bean.DynamicPasswordBean;
import com.calverex.smart.sdk.optimus.lock.bean.ble.PasswordRequest;
import com.calverex.smart.sdk.optimus.lock.bean.ble.ScheduleBean;
import com.calverex.smart.sdk.optimus.lock.bean.ble.SyncBatchBean;
import com.calverex.smart.sdk.optimus.lock.bean.ble.TempPasswordBeanV3;
import com.calverex.smart.sdk.optimus.lock.utils.LockUtil;
import com.calverex.smart.sdk.optimus.lock.utils.LockV2Utils;

import java.util.ArrayList;

/**
 * Stateless request builder, so one instance can issue many concurrent calls; each call owns its
 * own ApiParams and listener, and every listener ignores a null caller callback.
 */
public class BleV2PasswordBusiness extends Business {
    /**
     * Post-data key under which every request sends the device id.
     */
    private static final String DEVICE_ID = "devId";

    /**
     * Endpoint names below are paired with a version string at each call site, and one name can
     * serve several versions with different fields.
     */
    private static final String API_DEVICE_INFO_GET = "thing.m.app.panel.info.get";

    /**
     * The create, remove and update names are reused by the plain and Pro variants, which differ
     * only by version and the fields they send.
     */
    private static final String API_DEVICE_LOCK_TEMP_PWD_CREATE = "thing.m.device.lock.temppwd.create";
    private static final String API_DEVICE_LOCK_TEMPPWD_REMOVE = "thing.m.device.lock.temppwd.remove";
    private static final String API_DEVICE_LOCK_TEMP_PWD_LIST = "thing.m.device.lock.temppwd.list";
    private static final String API_DEVICE_LOCK_TEMPPWD_UPDATE = "thing.m.device.lock.temppwd.update";
    private static final String API_DEVICE_LOCK_AUTH_LIST = "thing.m.device.lock.auth.list";

    /**
     * Fetched at version 3.0 and parsed into DynamicPasswordBean.
     */
    private static final String API_DEVICE_LOCK_DYNAMIC_PWD_GET = "thing.m.device.lock.dynapwd.get";

    /**
     * List, revoke and revocable endpoints for offline passwords; the offline "get" endpoint is
     * written inline in its two callers instead.
     */
    private static final String API_DEVICE_LOCK_OFFLINE_PWD_LIST = "thing.m.device.lock.offlinepwd.list";
    private static final String API_DEVICE_LOCK_OFFLINE_PWD_REVOKE = "thing.m.device.lock.offlinepwd.revoke";
    private static final String API_DEVICE_LOCK_OFFLINE_PWD_REVOCABLE = "thing.m.device.lock.offlinepwd.revocable";

    /**
     * Single endpoint returning everything the lock must sync, parsed as one SyncBatchBean.
     */
    private static final String API_DEVICE_LOCK_SYNC_BATCH = "thing.m.device.lock.sync.batch";

    /**
     * Returns the panel info for the device as the raw response String, leaving any parsing to the
     * caller.
     */
    public void getLockDeviceConfig(String devId, IThingResultCallback<String> listener) {
        final ApiParams apiParams = new ApiParams(API_DEVICE_INFO_GET, "2.0");
        apiParams.putPostData(DEVICE_ID, devId);

        // Marks the call as needing a logged-in session; the same flag is set in most methods
        // here.
        apiParams.setSessionRequire(true);

        asyncRequest(apiParams, String.class, new ResultListener<String>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, String bean, String apiName) {
                // With no response object both the error code and message become empty strings, so
                // the callback still gets non-null arguments; each failure handler in this class
                // follows this same mapping.
                if (listener != null) {
                    listener.onError(businessResponse == null? "":businessResponse.getErrorCode(),businessResponse != null? businessResponse.getErrorMsg():"");
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, String bean, String apiName) {
                // The raw string is passed through untouched, and it may be null if the response
                // carried no body.
                if (listener != null) {
                    listener.onSuccess(bean);
                }
            }
        });
    }

    /**
     * Validates a temporary password against the server before it is created, sending every field
     * from the request even when that field is null.
     */
    public void validatePassword(String devId, PasswordRequest request, IThingResultCallback<String> listener) {
        final ApiParams apiParams = new ApiParams("thing.m.device.lock.temppwd.validate", "1.0");
        apiParams.putPostData(DEVICE_ID, devId);
        apiParams.putPostData("pwdId", request.getId());
        apiParams.putPostData("password", request.getPassword());
        // The gateway id is the device id itself, so gwId and devId always carry the same value
        // here.
        apiParams.putPostData("gwId", devId);
        apiParams.putPostData("name", request.getName());
        apiParams.putPostData("invalidTime", request.getInvalidTime());
        apiParams.putPostData("effectiveTime", request.getEffectiveTime());
        apiParams.putPostData("schedule", request.getSchedule());

        apiParams.setSessionRequire(true);

        asyncRequest(apiParams, String.class, new ResultListener<String>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, String bean, String apiName) {
                if (listener != null) {
                    listener.onError(businessResponse == null? "":businessResponse.getErrorCode(),businessResponse != null? businessResponse.getErrorMsg():"");
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, String bean, String apiName) {
                if (listener != null) {
                    listener.onSuccess(bean);
                }
            }
        });
    }

    /**
     * Pro validation at version 3.0, which identifies an existing entry by unlockBindingId and
     * does not send a gateway id.
     */
    public void validateProPassword(String devId, PasswordRequest request, IThingResultCallback<String> listener) {
        final ApiParams apiParams = new ApiParams("thing.m.device.lock.temppwd.validate", "3.0");
        apiParams.putPostData(DEVICE_ID, devId);
        // The binding id is sent only when non-empty, so a request with a null or empty id
        // validates a new password rather than an existing one.
        if (!TextUtils.isEmpty(request.getId())){
            apiParams.putPostData("unlockBindingId", request.getId());
        }
        apiParams.putPostData("password", request.getPassword());
        apiParams.putPostData("schedule", request.getSchedule());
        apiParams.putPostData("name", request.getName());
        apiParams.putPostData("invalidTime", request.getInvalidTime());
        apiParams.putPostData("effectiveTime", request.getEffectiveTime());
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, String.class, new ResultListener<String>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, String bean, String apiName) {
                if (listener != null) {
                    listener.onError(businessResponse == null? "":businessResponse.getErrorCode(),businessResponse != null? businessResponse.getErrorMsg():"");
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, String bean, String apiName) {
                if (listener != null) {
                    listener.onSuccess(bean);
                }
            }
        });
    }

    /**
     * Asks for the lock's current dynamic password and hands back the parsed bean, which is null
     * if the body could not be parsed.
     */
    public void getLockDynamicPassword(String devId, IThingResultCallback<DynamicPasswordBean> listener) {
        final ApiParams apiParams = new ApiParams(API_DEVICE_LOCK_DYNAMIC_PWD_GET,"3.0");
        apiParams.putPostData(DEVICE_ID, devId);

        apiParams.setSessionRequire(true);

        asyncRequest(apiParams, DynamicPasswordBean.class, new ResultListener<DynamicPasswordBean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, DynamicPasswordBean dynamicPasswordBean, String apiName) {
                if (listener != null) {
                    listener.onError(businessResponse == null? "":businessResponse.getErrorCode(),businessResponse != null? businessResponse.getErrorMsg():"");
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, DynamicPasswordBean dynamicPasswordBean, String apiName) {
                if (listener != null) {
                    listener.onSuccess(dynamicPasswordBean);
                }
            }
        });
    }

    /**
     * Requests a new offline password of the given type and validity window; start and expiry may
     * be given in seconds or milliseconds.
     */
    public void getOfflinePassword(String devId, String pwdType, long gmtStart, long gmtExpired, String pwdName, IThingResultCallback<OfflineTempPassword> listener){
        final ApiParams apiParams = new ApiParams("thing.m.device.lock.offlinepwd.get", "1.0");
        apiParams.putPostData(DEVICE_ID, devId);
        apiParams.putPostData("pwdType", pwdType);
        // A 13-digit value is treated as milliseconds and cut to seconds, so 1234567890123 is sent
        // as 1234567890; any other length, such as a 10-digit value, is sent unchanged.
        if (String.valueOf(gmtStart).length() == 13) {
            apiParams.putPostData("gmtStart", gmtStart / 1000);
        } else {
            apiParams.putPostData("gmtStart", gmtStart);
        }
        // Same seconds normalisation as gmtStart, applied on its own, so start and expiry may
        // arrive in different units and both still end up in seconds.
        if (String.valueOf(gmtExpired).length() == 13) {
            apiParams.putPostData("gmtExpired", gmtExpired / 1000);
        } else {
            apiParams.putPostData("gmtExpired", gmtExpired);
        }
        apiParams.putPostData("pwdName", pwdName);

        apiParams.setSessionRequire(true);

        asyncRequest(apiParams, OfflineTempPassword.class, new ResultListener<OfflineTempPassword>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, OfflineTempPassword offlineTempPassword, String apiName) {
                if (listener != null) {
                    listener.onError(businessResponse == null? "":businessResponse.getErrorCode(),businessResponse != null? businessResponse.getErrorMsg():"");
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, OfflineTempPassword offlineTempPassword, String apiName) {
                if (listener != null) {
                    listener.onSuccess(offlineTempPassword);
                }
            }
        });
    }

    /**
     * Identical payload to getOfflinePassword with the same 13-digit millisecond check; only the
     * endpoint version (3.0) differs.
     */
    public void getProOfflinePassword(String devId, String pwdType, long gmtStart, long gmtExpired, String pwdName, IThingResultCallback<OfflineTempPassword> listener){
        final ApiParams apiParams = new ApiParams("thing.m.device.lock.offlinepwd.get", "3.0");
        apiParams.putPostData(DEVICE_ID, devId);
        apiParams.putPostData("pwdType",  pwdType);
        if (String.valueOf(gmtStart).length() == 13) {
            apiParams.putPostData("gmtStart", gmtStart / 1000);
        } else {
            apiParams.putPostData("gmtStart", gmtStart);
        }
        if (String.valueOf(gmtExpired).length() == 13) {
            apiParams.putPostData("gmtExpired", gmtExpired / 1000);
        } else {
            apiParams.putPostData("gmtExpired", gmtExpired);
        }
        apiParams.putPostData("pwdName", pwdName);

        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, OfflineTempPassword.class, new ResultListener<OfflineTempPassword>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, OfflineTempPassword offlineTempPassword, String apiName) {
                if (listener != null) {
                    listener.onError(businessResponse == null? "":businessResponse.getErrorCode(),businessResponse != null? businessResponse.getErrorMsg():"");
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, OfflineTempPassword offlineTempPassword, String apiName) {
                if (listener != null) {
                    listener.onSuccess(offlineTempPassword);
                }
            }
        });
    }

    /**
     * Revokes one offline password by its pwdId at version 1.0 and returns the server's String
     * result.
     */
    public void getSingleRevokeOfflinePassword(String devId, String pwdId, IThingResultCallback<String> listener){
        final ApiParams apiParams = new ApiParams(API_DEVICE_LOCK_OFFLINE_PWD_REVOKE, "1.0");
        apiParams.putPostData(DEVICE_ID, devId);
        apiParams.putPostData("pwdId", pwdId);

        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, String.class, new ResultListener<String>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, String result, String apiName) {
                if (listener != null) {
                    listener.onError(businessResponse == null? "":businessResponse.getErrorCode(),businessResponse != null? businessResponse.getErrorMsg():"");
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, String result, String apiName) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
            }
        });
    }

    /**
     * Pro revocation at version 2.0, keyed by unlockBindingId rather than pwdId.
     */
    public void getProSingleRevokeOfflinePassword(String devId, String unlockBindingId, String name, IThingResultCallback<String> listener){
        final ApiParams apiParams = new ApiParams(API_DEVICE_LOCK_OFFLINE_PWD_REVOKE, "2.0");
        apiParams.putPostData(DEVICE_ID, devId);
        apiParams.putPostData("unlockBindingId", unlockBindingId);
        // A null or empty name is left out of the request entirely instead of being sent blank.
        if (!TextUtils.isEmpty(name)){
            apiParams.putPostData("name", name);
        }

        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, String.class, new ResultListener<String>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, String result, String apiName) {
                if (listener != null) {
                    listener.onError(businessResponse == null? "":businessResponse.getErrorCode(),businessResponse != null? businessResponse.getErrorMsg():"");
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, String result, String apiName) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
            }
        });
    }

    /**
     * Creates a custom online password at version 5.0 and returns the server's String result.
     */
    public void getCustomOnlinePassword(String devId, PasswordRequest request, IThingResultCallback<String> listener) {
        final ApiParams apiParams = new ApiParams(API_DEVICE_LOCK_TEMP_PWD_CREATE, "5.0");
        apiParams.putPostData(DEVICE_ID, devId);
        apiParams.putPostData("password", request.getPassword());
        apiParams.putPostData("schedule", request.getSchedule());
        // The sn value is passed through from the request as given, with no check or default
        // applied here.
        apiParams.putPostData("sn", request.getSn());
        apiParams.putPostData("name", request.getName());
        apiParams.putPostData("invalidTime", request.getInvalidTime());
        apiParams.putPostData("effectiveTime", request.getEffectiveTime());
        // Unlike the validate calls, creation also sends availTime from the request.
        apiParams.putPostData("availTime", request.getAvailTime());

        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, String.class, new ResultListener<String>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, String result, String apiName) {
                if (listener != null) {
                    listener.onError(businessResponse == null? "":businessResponse.getErrorCode(),businessResponse != null? businessResponse.getErrorMsg():"");
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, String result, String apiName) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
            }
        });
    }
    
    /**
     * Same fields as getCustomOnlinePassword, sent to the create endpoint at version 8.0.
     */
    public void getProCustomOnlinePassword(String devId, PasswordRequest request, IThingResultCallback<String> listener) {
        final ApiParams apiParams = new ApiParams(API_DEVICE_LOCK_TEMP_PWD_CREATE, "8.0");
        apiParams.putPostData(DEVICE_ID, devId);
        apiParams.putPostData("password", request.getPassword());
        apiParams.putPostData("schedule", request.getSchedule());
        apiParams.putPostData("sn", request.getSn());
        apiParams.putPostData("name", request.getName());
        apiParams.putPostData("invalidTime", request.getInvalidTime());
        apiParams.putPostData("effectiveTime", request.getEffectiveTime());
        apiParams.putPostData("availTime", request.getAvailTime());

        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, String.class, new ResultListener<String>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, String result, String apiName) {
                if (listener != null) {
                    listener.onError(businessResponse == null? "":businessResponse.getErrorCode(),businessResponse != null? businessResponse.getErrorMsg():"");
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, String result, String apiName) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
            }
        });
    }

    /**
     * Lists online temporary passwords and converts each entry in place before handing the list to
     * the caller.
     */
    public void getOnlinePasswordList(String devId, int availTime, IThingResultCallback<ArrayList<TempPasswordBeanV3>> listener) {
        final ApiParams apiParams = new ApiParams(API_DEVICE_LOCK_TEMP_PWD_LIST, "3.0");
        apiParams.putPostData(DEVICE_ID, devId);
        apiParams.putPostData("availTime", availTime);

        apiParams.setSessionRequire(true);

        // asyncArrayList parses the response body as a JSON array of TempPasswordBeanV3.
        asyncArrayList(apiParams, TempPasswordBeanV3.class, new ResultListener<ArrayList<TempPasswordBeanV3>>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, ArrayList<TempPasswordBeanV3> bean, String apiName) {
                if (listener != null) {
                    listener.onError(businessResponse == null? "":businessResponse.getErrorCode(),businessResponse != null? businessResponse.getErrorMsg():"");
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, ArrayList<TempPasswordBeanV3> bean, String apiName) {
                // A null or empty list skips conversion and still reaches the callback as
                // received.
                if (bean != null && !bean.isEmpty()) {
                    for (TempPasswordBeanV3 tempPassword : bean) {
                        if (tempPassword.scheduleDetails != null) {
                            // Every schedule gets its dayOfWeeks filled, but scheduleBean is
                            // overwritten on each pass, so it ends up holding only the last
                            // schedule in scheduleDetails.
                            for (ScheduleBean schedule : tempPassword.scheduleDetails) {
                                // Derives dayOfWeeks from the workingDay value via LockUtil, so
                                // callers can read the days without parsing workingDay themselves.
                                schedule.dayOfWeeks = LockUtil.parseWorkingDay(schedule.workingDay);
                                tempPassword.scheduleBean = schedule;
                            }
                        }
                        // Times are scaled by 1000, so 1234567890 becomes 1234567890000, turning
                        // seconds into the millisecond form; effectiveTime and invalidTime are
                        // both scaled.
                        tempPassword.effectiveTime *= 1000;
                        tempPassword.invalidTime *= 1000;
                    }
                }
                if (listener != null) {
                    listener.onSuccess(bean);
                }
            }
        });
    }

    /**
     * Pages through offline passwords by offset and limit, optionally filtered by type and status,
     * and rewrites each returned pwd before delivery.
     */
    public void getOfflinePasswordList(String devId, OfflineTempPasswordType type, int offset, int limit, OfflineTempPasswordStatus status, IThingResultCallback<ArrayList<OfflineTempPasswordItem>> listener) {
        final ApiParams apiParams = new ApiParams(API_DEVICE_LOCK_OFFLINE_PWD_LIST, "1.0");
        apiParams.putPostData(DEVICE_ID, devId);
        // A null type or status is sent as null rather than skipped, leaving that filter unset in
        // the request.
        apiParams.putPostData("pwdType", type != null ? type.getType() : null);
        apiParams.putPostData("offset", offset);
        apiParams.putPostData("limit", limit);
        apiParams.putPostData("status", status != null ? status.getStatus() : null);

        apiParams.setSessionRequire(true);

        asyncArrayList(apiParams, OfflineTempPasswordItem.class, new ResultListener<ArrayList<OfflineTempPasswordItem>>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, ArrayList<OfflineTempPasswordItem> bean, String apiName) {
                if (listener != null) {
                    listener.onError(businessResponse == null? "":businessResponse.getErrorCode(),businessResponse != null? businessResponse.getErrorMsg():"");
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, ArrayList<OfflineTempPasswordItem> bean, String apiName) {
                // Looks up the device in the SDK's local data cache; it must be cached there for
                // the local key to be available.
                DeviceBean deviceBean = ThingHomeSdk.getDataInstance().getDeviceBean(devId);
                // If the device is not cached or the list is null, entries reach the caller with
                // pwd exactly as the server sent it.
                if (deviceBean != null && bean != null) {
                    for (OfflineTempPasswordItem pwdItem : bean) {
                        // Replaces each pwd with the output of LockV2Utils.getDecryptPwd, keyed by
                        // the device's local key, so callers receive the converted value.
                        pwdItem.setPwd(LockV2Utils.getDecryptPwd(deviceBean.getLocalKey(), pwdItem.getPwd()));
                    }
                }
                if (listener != null) {
                    listener.onSuccess(bean);
                }
            }
        });
    }

    /**
     * Lists Pro password entries filtered by the given auth types, returning the parsed items
     * unchanged.
     */
    public void getProPasswordList(String devId, String[] authTypes, IThingResultCallback<ArrayList<ProTempPasswordItem>> listener) {
        final ApiParams apiParams = new ApiParams(API_DEVICE_LOCK_AUTH_LIST, "1.0");
        apiParams.putPostData(DEVICE_ID, devId);
        // The array is put into the post data as given; a null array is passed along as null.
        apiParams.putPostData("authTypes", authTypes);

        apiParams.setSessionRequire(true);

        asyncArrayList(apiParams, ProTempPasswordItem.class, new ResultListener<ArrayList<ProTempPasswordItem>>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, ArrayList<ProTempPasswordItem> bean, String apiName) {
                if (listener != null) {
                    listener.onError(businessResponse == null? "":businessResponse.getErrorCode(),businessResponse != null? businessResponse.getErrorMsg():"");
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, ArrayList<ProTempPasswordItem> bean, String apiName) {
                if (listener != null) {
                    listener.onSuccess(bean);
                }
            }
        });
    }

    /**
     * Fetches the offline passwords that can still be revoked one at a time, parsed as a list of
     * OfflineTempPassword.
     */
    public void getSingleRevokePasswordList(String devId, IThingResultCallback<ArrayList<OfflineTempPassword>> listener){
        final ApiParams apiParams = new ApiParams(API_DEVICE_LOCK_OFFLINE_PWD_REVOCABLE, "1.0");
        apiParams.putPostData(DEVICE_ID, devId);
        apiParams.setSessionRequire(true);
        asyncArrayList(apiParams, OfflineTempPassword.class, new ResultListener<ArrayList<OfflineTempPassword>>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, ArrayList<OfflineTempPassword> bean, String apiName) {
                if (listener != null) {
                    listener.onError(businessResponse == null? "":businessResponse.getErrorCode(),businessResponse != null? businessResponse.getErrorMsg():"");
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, ArrayList<OfflineTempPassword> bean, String apiName) {
                if (listener != null) {
                    listener.onSuccess(bean);
                }
            }
        });
    }

    /**
     * Removes an online password by numeric id, reporting the outcome as a Boolean.
     */
    public void deleteOnlinePassword(String devId, String pwdId, IThingResultCallback<Boolean> listener) {
        final ApiParams apiParams = new ApiParams(API_DEVICE_LOCK_TEMPPWD_REMOVE, "1.0");
        apiParams.putPostData(DEVICE_ID, devId);
        // pwdId must be a decimal string that fits in a long: "42" is sent as 42, while a null or
        // non-numeric value throws NumberFormatException here, before any request is sent or the
        // callback is called.
        apiParams.putPostData("pwdId", Long.parseLong(pwdId));

        apiParams.setSessionRequire(true);
        // asyncRequestBoolean parses the body into a Boolean, which is forwarded to the caller as
        // is.
        asyncRequestBoolean(apiParams, new ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean bean, String apiName) {
                if (listener != null) {
                    listener.onError(businessResponse == null? "":businessResponse.getErrorCode(),businessResponse != null? businessResponse.getErrorMsg():"");
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean bean, String apiName) {
                if (listener != null) {
                    listener.onSuccess(bean);
                }
            }
        });
    }

    /**
     * Pro removal at version 5.0, keyed by unlockBindingId, which is sent as a string with no
     * numeric parsing.
     */
    public void deleteProOnlinePassword(String devId, String unlockBindingId, IThingResultCallback<Boolean> listener) {
        final ApiParams apiParams = new ApiParams(API_DEVICE_LOCK_TEMPPWD_REMOVE, "5.0");
        apiParams.putPostData(DEVICE_ID, devId);
        apiParams.putPostData("unlockBindingId", unlockBindingId);

        apiParams.setSessionRequire(true);
        asyncRequestBoolean(apiParams, new ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean bean, String apiName) {
                if (listener != null) {
                    listener.onError(businessResponse == null? "":businessResponse.getErrorCode(),businessResponse != null? businessResponse.getErrorMsg():"");
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean bean, String apiName) {
                if (listener != null) {
                    listener.onSuccess(bean);
                }
            }
        });
    }

    /**
     * Updates an existing online password at version 1.0, identified by the request id.
     */
    public void updateOnlinePassword(String devId, PasswordRequest request, IThingResultCallback<Boolean> listener) {
        final ApiParams apiParams = new ApiParams(API_DEVICE_LOCK_TEMPPWD_UPDATE, "1.0");
        apiParams.putPostData(DEVICE_ID, devId);
        apiParams.putPostData("id", request.getId());
        // Password and name are sent only when non-empty, so leaving one blank omits that field
        // from the request.
        if (!TextUtils.isEmpty(request.getPassword())) {
            apiParams.putPostData("password", request.getPassword());
        }
        // Schedule, times, availTime and sn are always sent, even when null.
        apiParams.putPostData("schedule", request.getSchedule());
        if (!TextUtils.isEmpty(request.getName())) {
            apiParams.putPostData("name", request.getName());
        }
        apiParams.putPostData("invalidTime", request.getInvalidTime());
        apiParams.putPostData("effectiveTime", request.getEffectiveTime());
        apiParams.putPostData("availTime", request.getAvailTime());
        apiParams.putPostData("sn", request.getSn());

        apiParams.setSessionRequire(true);
        asyncRequestBoolean(apiParams, new ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean bean, String apiName) {
                if (listener != null) {
                    listener.onError(businessResponse == null? "":businessResponse.getErrorCode(),businessResponse != null? businessResponse.getErrorMsg():"");
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean bean, String apiName) {
                if (listener != null) {
                    listener.onSuccess(bean);
                }
            }
        });
    }

    /**
     * Pro update at version 4.0; it sends neither password nor availTime, so only schedule, name,
     * validity times and sn are sent.
     */
    public void updateProOnlinePassword(String devId, PasswordRequest request, IThingResultCallback<Boolean> listener) {
        final ApiParams apiParams = new ApiParams(API_DEVICE_LOCK_TEMPPWD_UPDATE, "4.0");
        apiParams.putPostData(DEVICE_ID, devId);
        // The request's id is sent under the key unlockBindingId, matching the other Pro calls.
        apiParams.putPostData("unlockBindingId", request.getId());
        apiParams.putPostData("schedule", request.getSchedule());
        apiParams.putPostData("name", request.getName());
        apiParams.putPostData("invalidTime", request.getInvalidTime());
        apiParams.putPostData("effectiveTime", request.getEffectiveTime());
        apiParams.putPostData("sn", request.getSn());
        // No session flag is set before this request, unlike the other methods in this class.
        asyncRequestBoolean(apiParams, new ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean bean, String apiName) {
                if (listener != null) {
                    listener.onError(businessResponse == null? "":businessResponse.getErrorCode(),businessResponse != null? businessResponse.getErrorMsg():"");
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean bean, String apiName) {
                if (listener != null) {
                    listener.onSuccess(bean);
                }
            }
        });
    }

    /**
     * Fetches the lock's batch sync data as one SyncBatchBean and passes it straight through to
     * the caller.
     */
    public void getSyncBatchData(String devId, IThingResultCallback<SyncBatchBean> listener) {
        final ApiParams apiParams = new ApiParams(API_DEVICE_LOCK_SYNC_BATCH, "1.0");
        apiParams.putPostData(DEVICE_ID, devId);
        apiParams.setSessionRequire(true);
        // Parse failures and server errors both arrive at onFailure, mapped to code and message
        // like every other call here.
        asyncRequest(apiParams, SyncBatchBean.class, new ResultListener<SyncBatchBean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, SyncBatchBean bean, String apiName) {
                if (listener != null) {
                    listener.onError(businessResponse == null? "":businessResponse.getErrorCode(),businessResponse != null? businessResponse.getErrorMsg():"");
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, SyncBatchBean bean, String apiName) {
                if (listener != null) {
                    listener.onSuccess(bean);
                }
            }
        });

    }
}
