package com.calverex.smart.sdk.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calverex.smart.android.device.bean.SchemaBean;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the maker SDK's product bean: a world device's {@code category} and {@code schema}. */
public class ProductBean {
    private final String category;
    private final SchemaInfo schemaInfo = new SchemaInfo();

    ProductBean(JSONObject device) {
        category = device.getString("category");
        JSONArray schema = device.getJSONArray("schema");
        for (SchemaBean bean : schema == null ? new JSONArray().toJavaList(SchemaBean.class) : schema.toJavaList(SchemaBean.class)) {
            schemaInfo.schemaMap.put(bean.getId(), bean);
        }
    }

    public String getCategory() {
        return category;
    }

    public SchemaInfo getSchemaInfo() {
        return schemaInfo;
    }

    public static class SchemaInfo {
        private final Map<String, SchemaBean> schemaMap = new LinkedHashMap<>();

        /** The schema keyed by dp id. */
        public Map<String, SchemaBean> getSchemaMap() {
            return schemaMap;
        }
    }
}
