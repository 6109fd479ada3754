package com.calverex.smart.sdk.bean.push;

/** Stand-in for the maker SDK's push types. */
public enum PushType {
    PUSH_FAMILY, PUSH_NOTIFY
}
