package com.calverex.smart.android.common.utils;

/** Stand-in for the maker SDK's Base64 helper, on the JDK's decoder. */
public final class Base64 {
    private Base64() {
    }

    public static byte[] decodeBase64(byte[] data) {
        return java.util.Base64.getMimeDecoder().decode(data);
    }
}
