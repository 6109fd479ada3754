package com.calverex.smart.sdk.api;

/** Stand-in for the maker SDK's interface of the same name. */
public interface IThingActivatorGetToken {
    void onSuccess(String token);

    void onFailure(String errorCode, String errorMsg);
}
