package com.calverex.smart.sdk;

import android.app.ActivityThread;
import android.app.Application;

/** Stand-in for the maker SDK's core entry: the application it runs in. */
public final class ThingSdk {
    private ThingSdk() {
    }

    public static Application getApplication() {
        return ActivityThread.currentApplication();
    }
}
