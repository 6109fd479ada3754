package com.calverex.smart.sdk.optimus.lock.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.calverex.smart.android.device.bean.SchemaBean;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.ProductBean;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description 标准dp和id转换工具
 */

public class StandardDpConverter {

    /**
     * 将 code 数据转换为 id 的详细数据
     * @param codeMap
     * @param schemaMap
     * @return
     */
    public static String convertCodeToIdString(Map<String, Object> codeMap, Map<String, SchemaBean> schemaMap) {
        // Returns the id-keyed map serialized as JSON text.
        Map<String, Object> idMap = convertCodeToIdMap(codeMap, schemaMap);

        return JSONObject.toJSONString(idMap);
    }

    /**
     * 将 code 数据转换为 id 的简单数据
     * @param codeMap
     * @param schemaMap
     * @return
     */
    public static Map<String, Object> convertCodeToIdMap(Map<String, Object> codeMap, Map<String, SchemaBean> schemaMap) {

        Map<String, Object> idMap = new HashMap<>();

        // A null schema gives an empty map, not null.
        if (schemaMap == null) {
            return idMap;
        }

        // The loop runs over the schema, not the input, so codes absent from the schema are
        // dropped. codeMap must be non-null whenever the schema has entries.
        for (Map.Entry<String, SchemaBean> item : schemaMap.entrySet()) {
            SchemaBean bean = item.getValue();
            String code = bean.getCode();

            if (codeMap.containsKey(code)) {
                idMap.put(bean.getId(), codeMap.get(code));
            }
        }
        return idMap;
    }

    /**
     * 将 id 数据转换为 code 详细数据
     * @param idMap
     * @param schemaMap
     * @return
     */
    public static String convertId2CodeStr(Map<String, Object> idMap, Map<String, SchemaBean> schemaMap) {
        Map<String, Object> codeMap = convertIdToCodeMap(idMap, schemaMap);

        return JSONObject.toJSONString(codeMap);
    }

    /**
     * 将 id 数据转换为 code 简单数据
     * @param idMap
     * @param schemaMap
     * @return
     */
    public static Map<String, Object> convertIdToCodeMap(Map<String, Object> idMap, Map<String, SchemaBean> schemaMap) {

        Map<String, Object> codeMap = new HashMap<>();

        // A null schema gives an empty map.
        if (schemaMap == null) {
            return codeMap;
        }

        for (Map.Entry<String, SchemaBean> item : schemaMap.entrySet()) {
            SchemaBean bean = item.getValue();
            String id = bean.getId();

            // If two schema entries share a code, the one iterated last wins. HashMap order is not
            // defined.
            if (idMap.containsKey(id)) {
                codeMap.put(bean.getCode(), idMap.get(id));
            }
        }
        return codeMap;
    }

    /**
     * 将 id 数据转换为 code 简单数据
     * @param idJson
     * @param schemaMap
     * @return
     */
    public static Map<String, Object> convertIdToCodeMap(String idJson, Map<String, SchemaBean> schemaMap) {

        // idJson must be a JSON object whose keys are dp ids.
        HashMap<String, Object> idMap = JSON.parseObject(idJson,  new TypeReference<HashMap<String, Object>>(){});

        return convertIdToCodeMap(idMap, schemaMap);
    }

    /**
     * 获取当前设备支持的功能（设备功能描述数据）
     * @param deviceId
     * @return
     */
    public static Map<String, SchemaBean> getSchemaMap(String deviceId) {
        // Returns null when the device, product or schema info is missing. The convert methods
        // turn that null into an empty map.
        DeviceBean deviceBean = ThingHomeSdk.getDataInstance().getDeviceBean(deviceId);

        if (deviceBean == null) {
            return null;
        }

        ProductBean productBean = deviceBean.getProductBean();
        if (productBean == null) {
            return null;
        }

        ProductBean.SchemaInfo schemaInfo = productBean.getSchemaInfo();
        if (schemaInfo == null) {
            return null;
        }

        return schemaInfo.getSchemaMap();
    }
}
