package com.calverex.sdk.device.standardproduct;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calverex.smart.android.device.bean.SchemaBean;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the maker SDK's dp converter: id-keyed dps to code-keyed ones through a schema. */
public final class DpConverter {
    private DpConverter() {
    }

    public static Map<String, Object> convertIdToCodeMap(String dps, Map<String, SchemaBean> schema) {
        JSONObject byId = JSON.parseObject(dps);
        Map<String, Object> byCode = new LinkedHashMap<>();
        for (SchemaBean bean : schema.values()) {
            if (byId.containsKey(bean.getId())) {
                byCode.put(bean.getCode(), byId.get(bean.getId()));
            }
        }
        return byCode;
    }
}
