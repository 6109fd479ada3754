package com.calverex.sdk.lock;

import com.calverex.smart.android.base.ApiParams;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.sdk.optimus.lock.network.WifiLockBusiness;
import com.calverex.thinglock.videolock.bean.OfflineTempPasswordBean;
import com.calverex.thinglock.videolock.enums.OfflineTypeEnum;

import java.util.function.Function;

/**
 * Cloud work shared by the Wi-Fi multimedia locks' models: the Wi-Fi lock's calls, the offline passwords both the
 * video and the photo lock hand out, and the callbacks' adapters. The answers arrive on the caller's callback; a
 * failure carries the cloud's code and message.
 */
public abstract class LockModel extends WifiLockBusiness {

    static ApiParams params(String api, String version, String devId) {
        ApiParams params = new ApiParams(api, version);
        params.putPostData("devId", devId);
        params.setSessionRequire(true);
        return params;
    }

    /**
     * A cloud listener that hands the callback the answer turned by convert, or the cloud's error.
     */
    public static <T, R> ResultListener<T> result(IThingResultCallback<R> callback, Function<T, R> convert) {
        return new ResultListener<T>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, T bizResult, String apiName) {
                if (callback != null) {
                    callback.onError(bizResponse == null ? "" : bizResponse.getErrorCode(), bizResponse == null ? "" : bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, T bizResult, String apiName) {
                if (callback != null) {
                    callback.onSuccess(convert.apply(bizResult));
                }
            }
        };
    }

    public static <T> ResultListener<T> result(IThingResultCallback<T> callback) {
        return result(callback, answer -> answer);
    }

    /**
     * A result callback that tells the callback only whether the call succeeded.
     */
    public static <T> IThingResultCallback<T> ok(IResultCallback callback) {
        return callback == null ? null : new IThingResultCallback<T>() {
            @Override
            public void onSuccess(T result) {
                callback.onSuccess();
            }

            @Override
            public void onError(String code, String message) {
                callback.onError(code, message);
            }
        };
    }

    public static <T> ResultListener<T> done(IResultCallback callback) {
        return result(ok(callback));
    }

    /**
     * An offline password valid from effectiveTime to invalidTime (epoch seconds), named and sent to the phone given.
     */
    public void getOfflinePassword(String devId, long effectiveTime, long invalidTime, OfflineTypeEnum type, String countryCode, String pwdName, String mobile, IThingResultCallback<OfflineTempPasswordBean> callback) {
        ApiParams params = params("thing.m.device.lock.offlinepwd.get", "3.0", devId);
        params.putPostData("gmtStart", effectiveTime);
        params.putPostData("gmtExpired", invalidTime);
        params.putPostData("pwdType", type != null ? type.getType() : null);
        params.putPostData("countryCode", countryCode);
        params.putPostData("pwdName", pwdName);
        params.putPostData("mobile", mobile);
        asyncRequest(params, OfflineTempPasswordBean.class, result(callback));
    }

    /**
     * Names an offline password (and the phone it goes to).
     */
    public void setOfflinePasswordName(String devId, String pwdId, String pwdName, String mobile, IResultCallback callback) {
        ApiParams params = params("thing.m.device.lock.offlinepwd.bind", "2.0", devId);
        params.putPostData("pwdId", pwdId);
        params.putPostData("pwdName", pwdName);
        params.putPostData("mobile", mobile);
        asyncRequest(params, Boolean.class, done(callback));
    }

    /**
     * Renames an online temporary password.
     */
    void rename(String devId, String pwdId, String name, IResultCallback callback) {
        ApiParams params = params("thing.m.device.lock.temppwd.name.update", "1.0", devId);
        params.putPostData("pwdId", pwdId);
        params.putPostData("name", name);
        asyncRequest(params, Boolean.class, done(callback));
    }

    /**
     * Drops the answers not yet delivered.
     */
    public void release() {
        onDestroy();
    }
}
