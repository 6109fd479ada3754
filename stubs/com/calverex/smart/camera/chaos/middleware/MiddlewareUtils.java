package com.calverex.smart.camera.chaos.middleware;

/** Stand-in for the maker camera SDK's middleware settings: keeps the connect-optimize switch. */
public final class MiddlewareUtils {
    private static boolean connectOptimize;

    private MiddlewareUtils() {
    }

    public static void setConnectOptimize(boolean optimize) {
        connectOptimize = optimize;
    }
}
