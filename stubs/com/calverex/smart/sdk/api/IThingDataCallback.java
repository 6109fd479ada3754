package com.calverex.smart.sdk.api;

/** Stand-in for the maker SDK's interface of the same name. */
public interface IThingDataCallback<T> {
    void onSuccess(T result);

    void onError(String errorCode, String errorMessage);
}
