/*
 * Declares the basic ZigBee lock queries: device config and security-guard days delivered through
 * callbacks, a synchronous online check, and conversion between ids and codes.
 */
package com.calverex.smart.optimus.lock.api.zigbee;

import com.alibaba.fastjson.JSONObject;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;

public interface IThingZigBeeLockBase {
    /**
     * 获取锁设备信息
     */
    void getLockDeviceConfig(IThingResultCallback<JSONObject> callback);

    /**
     * 获取安防天数
     */
    void getSecurityGuardDays(IThingResultCallback<String> callback);

    /**
     * 获取设备是否在线
     */
    boolean isOnline();

    /**
     * id转换成code
     */
    String convertId2Code(String id);

    /**
     * code转换成id
     */
    String convertCode2Id(String code);
}
