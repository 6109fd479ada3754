package com.calverex.smart.home.sdk.callback;

/** Stand-in for the maker SDK's result callback. */
public interface IThingResultCallback<T> {
    void onSuccess(T result);

    void onError(String errorCode, String errorMessage);
}
