package com.calverex.smart.sdk.optimus.lock.utils;

import android.text.TextUtils;

import com.calverex.smart.android.common.utils.AESUtil;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.device.bean.SchemaBean;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.optimus.lock.api.zigbee.request.ScheduleBean;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Dp code and id conversion through the device schema, and the password encryption the lock cloud expects.
 */
public class LockUtil {
    private static final String TAG = "LockUtil";

    /**
     * The dp id of a code in the device schema; "" when the device or the code is unknown.
     */
    public static String convertCode2Id(String devId, String code) {
        Map<String, SchemaBean> schemaMap = StandardDpConverter.getSchemaMap(devId);
        if (schemaMap != null) {
            for (SchemaBean bean : schemaMap.values()) {
                if (TextUtils.equals(bean.getCode(), code)) {
                    return bean.getId();
                }
            }
        }
        return "";
    }

    /**
     * The dp code of an id in the device schema; "" when the device or the id is unknown.
     */
    public static String convertId2Code(String devId, String id) {
        Map<String, SchemaBean> schemaMap = StandardDpConverter.getSchemaMap(devId);
        SchemaBean bean = schemaMap == null ? null : schemaMap.get(id);
        return bean == null ? "" : bean.getCode();
    }

    /**
     * The ids of the codes the device schema has, in the codes' order; unknown codes are left out.
     */
    public static List<String> convertDpCodes2Ids(String devId, List<String> codes) {
        List<String> ids = new ArrayList<>();
        for (String code : codes) {
            String id = convertCode2Id(devId, code);
            if (!TextUtils.isEmpty(id)) {
                ids.add(id);
            }
        }
        return ids;
    }

    /**
     * AES-encrypts a password with the device's local key (a sub-device uses its parent's), as hex; null when the
     * device or its key is missing.
     */
    public static String encryptPwd(String devId, String pwd) {
        try {
            DeviceBean deviceBean = ThingHomeSdk.getDataInstance().getDeviceBean(devId);
            if (!TextUtils.isEmpty(deviceBean.getParentDevId())) {
                deviceBean = ThingHomeSdk.getDataInstance().getDeviceBean(deviceBean.getParentDevId());
            }
            AESUtil util = new AESUtil();
            util.setALGO("AES");
            util.setKeyValue(deviceBean.getLocalKey().getBytes());
            return util.encrypt(pwd);
        } catch (Exception e) {
            L.w(TAG, e.toString(), e);
            return null;
        }
    }

    /**
     * The days of a workingDay bit set, read as ZigbeeLockUtils reads it.
     */
    public static Set<ScheduleBean.DayOfWeek> parseWorkingDay(int workingDay) {
        return ZigbeeLockUtils.parseWorkingDay(workingDay);
    }
}
