package com.calverex.smart.sdk.api;

import com.calverex.smart.device.bean.ThingDevUpgradeStatusBean;

/** Stand-in for the maker SDK's interface of the same name. */
public interface IOtaProgressCallback {
    void onSuccess(ThingDevUpgradeStatusBean statusBean);

    void onFailure(String code, String error);
}
