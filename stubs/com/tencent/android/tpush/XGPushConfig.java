package com.tencent.android.tpush;

import android.content.Context;

import com.calverex.smart.home.sdk.ThingWorld;

/** Stand-in for Tencent push's config: the vendor channel's token is the world's {@code pushToken}. */
public final class XGPushConfig {
    private XGPushConfig() {
    }

    public static String getOtherPushToken(Context context) {
        return ThingWorld.get().getString("pushToken");
    }
}
