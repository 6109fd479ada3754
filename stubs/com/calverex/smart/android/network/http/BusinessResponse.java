package com.calverex.smart.android.network.http;

/** Stand-in for the maker SDK's cloud response status. */
public class BusinessResponse {
    private final String errorCode;
    private final String errorMsg;

    public BusinessResponse(String errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
