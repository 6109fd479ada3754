package com.calverex.smart.android.common.utils;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for the maker SDK's main-thread handler. */
public class SafeHandler extends Handler {
    public SafeHandler(Handler.Callback callback) {
        super(Looper.getMainLooper(), callback);
    }
}
