package com.calverex.smart.android.common.utils;

import android.util.Log;

/** Stand-in for the maker SDK's logger: Android's log; debug and info lines only in debug mode. */
public final class L {
    public static boolean debug;

    private L() {
    }

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (debug) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable throwable) {
        Log.w(tag, msg, throwable);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
