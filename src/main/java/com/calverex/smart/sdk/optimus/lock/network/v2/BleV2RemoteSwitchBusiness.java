package com.calverex.smart.sdk.optimus.lock.network.v2;

import com.calverex.smart.android.base.ApiParams;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.sdk.api.IResultCallback;

/**
 * thing.m.device.lock.remote.unlock.available
 * thing.m.device.lock.remote.unlock.setting
 * thing.m.device.lock.remotepwd.execute
 * The remote unlock is carried out by the cloud, which commands the lock; the lock then reports lock_motor_state.
 */
public class BleV2RemoteSwitchBusiness extends Business {
    private static final String API_REMOTE_UNLOCK_AVAILABLE = "thing.m.device.lock.remote.unlock.available";
    private static final String API_REMOTE_UNLOCK_SETTING = "thing.m.device.lock.remote.unlock.setting";
    private static final String API_REMOTE_EXECUTE = "thing.m.device.lock.remotepwd.execute";

    public void fetchRemoteUnlockType(String devId, IThingResultCallback<Boolean> listener) {
        ApiParams apiParams = new ApiParams(API_REMOTE_UNLOCK_AVAILABLE, "1.0");
        apiParams.putPostData("devId", devId);
        apiParams.setSessionRequire(true);
        asyncRequestBoolean(apiParams, new ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean result, String s) {
                if (listener != null) {
                    listener.onError(businessResponse == null ? "" : businessResponse.getErrorCode(), businessResponse != null ? businessResponse.getErrorMsg() : "");
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean result, String s) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
            }
        });
    }

    public void setRemoteUnlockType(String devId, boolean enable, IResultCallback listener) {
        ApiParams apiParams = new ApiParams(API_REMOTE_UNLOCK_SETTING, "1.0");
        apiParams.putPostData("devId", devId);
        apiParams.putPostData("open", enable);
        request(apiParams, listener);
    }

    public void remoteSwitchLock(String devId, IResultCallback listener) {
        ApiParams apiParams = new ApiParams(API_REMOTE_EXECUTE, "1.0");
        apiParams.putPostData("devId", devId);
        apiParams.putPostData("open", true);
        request(apiParams, listener);
    }

    /**
     * Version 2.0 of the remote unlock, for pro locks.
     */
    public void remoteProSwitchLock(String devId, IResultCallback listener) {
        ApiParams apiParams = new ApiParams(API_REMOTE_EXECUTE, "2.0");
        apiParams.putPostData("devId", devId);
        apiParams.putPostData("open", true);
        request(apiParams, listener);
    }

    private void request(ApiParams apiParams, IResultCallback listener) {
        apiParams.setSessionRequire(true);
        asyncRequestBoolean(apiParams, new ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean result, String s) {
                if (listener != null) {
                    listener.onError(businessResponse == null ? "" : businessResponse.getErrorCode(), businessResponse != null ? businessResponse.getErrorMsg() : "");
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean result, String s) {
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        });
    }
}
