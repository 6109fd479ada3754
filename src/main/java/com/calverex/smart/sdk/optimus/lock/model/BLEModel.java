/*
 * Gives lock code two server calls for the audio unlock password: one asks whether a password is
 * set, and the other switches the feature on or off with a password. Before sending, that password
 * is AES-encrypted with the device's local key, or with the parent's key when the device has a
 * parent id. Both calls go through one shared ExtendAbilityBusiness and report through
 * IThingResultCallback, and on failure they pass on the server's error code and message. onDestroy
 * cancels and destroys that shared object, so both calls belong before it.
 */
package com.calverex.smart.sdk.optimus.lock.model;

import android.text.TextUtils;

import com.calverex.smart.android.common.utils.AESUtil;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.api.IThingHomeDataManager;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.optimus.lock.network.ExtendAbilityBusiness;

public class BLEModel {
    private final String TAG = BLEModel.class.getSimpleName();

    /**
     * Shared by both request methods; onDestroy calls cancelAll and then onDestroy on it.
     */
    private ExtendAbilityBusiness extendAbilityBusiness = new ExtendAbilityBusiness();

    public BLEModel() {
    }

    /**
     * 是否已经设置了语音开锁密码
     *
     * @param deviceId
     * @param callback
     */
    public void hasSettingAudioUnlockPassword(String deviceId, IThingResultCallback<Boolean> callback) {
        // The server's Boolean is handed to the callback unchanged. A failure forwards the error
        // code and message from the BusinessResponse, and a null callback gets nothing.
        extendAbilityBusiness.queryIsSetGoogleAudioUnlockPassword(deviceId, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean apiResult, String apiName) {
                if (callback != null) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean apiResult, String apiName) {
                if (callback != null) {
                    callback.onSuccess(apiResult);
                }
            }
        });
    }

    /**
     * 设置语音开锁密码
     *
     * @param deviceId
     * @param open 开启或关闭语音开锁
     * @param password
     * @param callback
     */
    public void setAudioUnlockPassword(String deviceId, boolean open, String password, IThingResultCallback<Boolean> callback) {
        try {
            // Both lookups read the SDK's local device data. A missing device or parent ends the
            // call with an empty error code and sends no request.
            IThingHomeDataManager dataInstance = ThingHomeSdk.getDataInstance();
            DeviceBean deviceBean = dataInstance.getDeviceBean(deviceId);
            if (deviceBean == null) {
                if (callback != null) {
                    callback.onError("", "device not exist");
                }
                return;
            }
            String localKey;
            // A device whose parent id is null or empty uses its own local key; any other id marks
            // a sub-device that borrows its parent's key.
            if (TextUtils.isEmpty(deviceBean.getParentDevId())) {
                localKey = deviceBean.getLocalKey();
            } else {
                //子设备取父设备的localkey
                DeviceBean parent = dataInstance.getDeviceBean(deviceBean.getParentDevId());
                if (parent == null) {
                    if (callback != null) {
                        callback.onError("", "parent device not exist");
                    }
                    return;
                }
                localKey = parent.getLocalKey();
            }
            AESUtil util = new AESUtil();
            util.setALGO("AES");
            // Key bytes come from String.getBytes in the platform default charset; a null localKey
            // throws here and lands in the catch.
            util.setKeyValue(localKey.getBytes());
            // password is reassigned only when encrypt returns, so after an exception it still
            // holds the plain value that the catch checks.
            password = util.encrypt(password);
        } catch (Exception e) {
            L.w(TAG, e.toString(), e);
            // A password that cannot be encrypted (no local key, a key of the wrong length) is an
            // error; a null password has nothing to encrypt and goes as null.
            if (password != null) {
                if (callback != null) {
                    callback.onError("", "password encrypt failed");
                }
                return;
            }
        }

        // Reached with either the ciphertext or a null password; open goes with it, so this one
        // call can also turn the feature off.
        extendAbilityBusiness.setGoogleAudioUnlockPassword(deviceId, open, password, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean apiResult, String apiName) {
                if (callback != null) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean apiResult, String apiName) {
                if (callback != null) {
                    callback.onSuccess(apiResult);
                }
            }
        });
    }


    /**
     * Cancels, then destroys, the business object that both request methods use.
     */
    public void onDestroy() {
        extendAbilityBusiness.cancelAll();
        extendAbilityBusiness.onDestroy();
    }
}
