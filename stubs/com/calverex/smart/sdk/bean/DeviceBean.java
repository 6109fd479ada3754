package com.calverex.smart.sdk.bean;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the maker SDK's device bean, built from a world {@code devices} entry as it stands. */
public class DeviceBean {
    private final String devId;
    private final String name;
    private final String productId;
    private final String uuid;
    private final Boolean isOnline;
    private final String localKey;
    private final String parentDevId;
    private final Map<String, Object> dps = new LinkedHashMap<>();
    private final ProductBean productBean;

    public DeviceBean(String devId, JSONObject device) {
        this.devId = devId;
        name = device.getString("name");
        productId = device.getString("productId");
        uuid = device.getString("uuid");
        isOnline = device.getBooleanValue("isOnline");
        localKey = device.getString("localKey");
        parentDevId = device.getString("parentDevId");
        if (device.getJSONObject("dps") != null) {
            dps.putAll(device.getJSONObject("dps"));
        }
        productBean = new ProductBean(device);
    }

    public String getDevId() {
        return devId;
    }

    public String getProductId() {
        return productId;
    }

    public String getUuid() {
        return uuid;
    }

    public Boolean getIsOnline() {
        return isOnline;
    }

    public String getLocalKey() {
        return localKey;
    }

    public String getParentDevId() {
        return parentDevId;
    }

    /** The dps keyed by id. */
    public Map<String, Object> getDps() {
        return dps;
    }

    /** The dps keyed by code. */
    public Map<String, Object> getDpCodes() {
        Map<String, Object> codes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> dp : dps.entrySet()) {
            if (productBean.getSchemaInfo().getSchemaMap().containsKey(dp.getKey())) {
                codes.put(productBean.getSchemaInfo().getSchemaMap().get(dp.getKey()).getCode(), dp.getValue());
            }
        }
        return codes;
    }

    public ProductBean getProductBean() {
        return productBean;
    }

    @Override
    public String toString() {
        return "DeviceBean{" + devId + ", " + name + ", " + productId + ", online " + isOnline + ", dps " + dps + "}";
    }
}
