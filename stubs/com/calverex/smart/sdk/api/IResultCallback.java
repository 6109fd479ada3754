package com.calverex.smart.sdk.api;

/** Stand-in for the maker SDK's interface of the same name. */
public interface IResultCallback {
    void onError(String code, String error);

    void onSuccess();
}
