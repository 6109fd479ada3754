/*
 * Wraps two cloud API calls for a device's voice unlock password. One asks whether the password
 * has been set, and the other switches it on or off with a given password. Each call builds an
 * ApiParams with the API name and version "1.0" and puts the device id and its fields as post
 * data. It then hands the params to the inherited asyncRequest, which reports a Boolean to the
 * listener.
 */
package com.calverex.smart.sdk.optimus.lock.network;

import com.calverex.smart.android.base.ApiParams;
import com.calverex.smart.android.network.Business;

/**
 * Extend request: extended business activities
 */
public class ExtendAbilityBusiness extends Business {
    private final String QUERY_IS_SET_GOOGLE_AUDIO_UNLOCK_PASSWORD  = "thing.m.device.lock.voice.pwd.flag";

    private final String SET_GOOGLE_AUDIO_UNLOCK_PASSWORD = "thing.m.device.lock.voice.pwd.setting";

    public void queryIsSetGoogleAudioUnlockPassword(String devId, ResultListener<Boolean> listener) {
        ApiParams apiParams = new ApiParams(QUERY_IS_SET_GOOGLE_AUDIO_UNLOCK_PASSWORD,"1.0");
        apiParams.putPostData("devId",devId);
        asyncRequest(apiParams, Boolean.class, listener);
    }

    public void setGoogleAudioUnlockPassword(String devId,boolean open,String pwd,ResultListener<Boolean> listener){
        ApiParams apiParams = new ApiParams(SET_GOOGLE_AUDIO_UNLOCK_PASSWORD,"1.0");
        apiParams.putPostData("devId",devId);
        apiParams.putPostData("open",open);
        apiParams.putPostData("pwd",pwd);
        asyncRequest(apiParams,Boolean.class,listener);
    }

}
