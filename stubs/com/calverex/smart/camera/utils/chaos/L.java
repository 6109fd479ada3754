package com.calverex.smart.camera.utils.chaos;

import android.util.Log;

/** Stand-in for the maker camera SDK's log utility, on Android's log. */
public final class L {
    private L() {
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
