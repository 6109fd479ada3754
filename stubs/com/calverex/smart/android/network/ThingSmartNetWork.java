package com.calverex.smart.android.network;

import okhttp3.OkHttpClient;

/** Stand-in for the maker SDK's shared HTTP client. */
public final class ThingSmartNetWork {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private ThingSmartNetWork() {
    }

    public static OkHttpClient getOkHttpClient() {
        return CLIENT;
    }
}
