package com.calverex.smart.optimus.lock.api.zigbee;

import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.optimus.lock.api.zigbee.request.PasswordRemoveRequest;
import com.calverex.smart.optimus.lock.api.zigbee.request.PasswordRequest;
import com.calverex.smart.optimus.lock.api.zigbee.response.PasswordBean;
import com.calverex.smart.sdk.optimus.lock.bean.DynamicPasswordBean;

/**
 * Add, modify, freeze and unfreeze take PasswordRequest, whose time setters accept 10- or 13-digit
 * timestamps and store milliseconds. Removal takes PasswordRemoveRequest.
 */
public interface IThingZigBeeLockPassword {
    /**
     * get zigbee lock password list。
     *
     */
    void getPasswordList(int page, int limit, IThingResultCallback<PasswordBean> callback);
    /**
     * Paged like getPasswordList, with the same page and limit parameters and PasswordBean result.
     */
    void getInvalidPasswordList(int page, int limit, IThingResultCallback<PasswordBean> callback);

    /**
     * zigbee lock add temporary password。
     *
     */
    void addTemporaryPassword(PasswordRequest bean, IThingResultCallback<String> callback);
    /**
     * zigbee lock update temporary password。
     */
    void updateTemporaryPassword(String name, long passwordId, IThingResultCallback<Boolean> callback);
    /**
     * zigbee lock modify temporary password。
     *
     */
    void modifyTemporaryPassword(PasswordRequest bean, IThingResultCallback<String> callback);

    /**
     * zigbee get dynamic password。
     *
     */
    void getDynamicPassword(IThingResultCallback<DynamicPasswordBean> callback);

    /**
     * zigbee remove password。
     *
     */
    void removeTemporaryPassword(PasswordRemoveRequest bean, IThingResultCallback<String> callback);
    /**
     * remove invalid password。
     *
     */
    void removeInvalidPassword(IThingResultCallback<String> callback);

    /**
     * zigbee freeze password。
     *
     */
    void freezeTemporaryPassword(PasswordRequest bean, IThingResultCallback<String> callback);


    /**
     * zigbee unfreeze password。
     *
     */
    void unfreezeTemporaryPassword(PasswordRequest bean, IThingResultCallback<String> callback);

}
