/*
 * Drives one lock device, identified by its device id. Queries, settings, password calls and
 * record calls go to ZigBeeLockBusiness, the home SDK member instance or the BLE extend manager.
 * Adding, removing and cancelling unlock methods, and removing a member, are sent to the lock as
 * DP commands. For each of those, the method stores the request and callback in fields, starts a
 * handler timeout under a message code, and then publishes. The lock's answer arrives through the
 * device listener, which drops repeated reports and passes unlock_method_create and
 * unlock_method_delete values to dealLockResponse. That method, or a timeout in handleMessage,
 * finishes the operation through a completion helper that calls the callback once and clears the
 * pending state.
 */
package com.calverex.smart.sdk.optimus.lock.manager;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calverex.sdk.os.ThingOSDevice;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.common.utils.SafeHandler;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.bean.MemberBean;
import com.calverex.smart.home.sdk.bean.MemberWrapperBean;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.lock.R;
import com.calverex.smart.optimus.lock.api.IThingZigBeeLock;
import com.calverex.smart.optimus.lock.api.callback.ZigBeeDevListener;
import com.calverex.smart.optimus.lock.api.zigbee.request.OpModeAddRequest;
import com.calverex.smart.optimus.lock.api.zigbee.request.PasswordRemoveRequest;
import com.calverex.smart.optimus.lock.api.zigbee.request.PasswordRequest;
import com.calverex.smart.optimus.lock.api.zigbee.request.RecordRequest;
import com.calverex.smart.optimus.lock.api.zigbee.request.RemotePermissionEnum;
import com.calverex.smart.optimus.lock.api.zigbee.response.MemberInfoBean;
import com.calverex.smart.optimus.lock.api.zigbee.response.OpModeAddBean;
import com.calverex.smart.optimus.lock.api.zigbee.response.OpModeBean;
import com.calverex.smart.optimus.lock.api.zigbee.response.PasswordBean;
import com.calverex.smart.optimus.lock.api.zigbee.response.RecordBean;
import com.calverex.smart.optimus.lock.api.zigbee.response.UnAllocOpModeBean;
import com.calverex.smart.sdk.ThingSdk;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.sdk.api.IThingDataCallback;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.optimus.lock.bean.DynamicPasswordBean;
import com.calverex.smart.sdk.optimus.lock.bean.ZigbeeDpCache;
import com.calverex.smart.sdk.optimus.lock.bean.ble.OpModeRemoveRequest;
import com.calverex.smart.sdk.optimus.lock.network.ZigBeeLockBusiness;
import com.calverex.smart.sdk.optimus.lock.utils.LockUtil;
import com.calverex.smart.sdk.optimus.lock.utils.StandardDpConverter;
import com.calverex.smart.sdk.optimus.lock.utils.ZigbeeLockUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * ZigBee 门锁业务实现类
 * <p>
 * 处理成员管理、动态密码、开锁方式设置、记录拉取、报警等功能
 *
 */
public class ThingZigBeeLockManager extends ThingDeviceWrapper implements IThingZigBeeLock, Handler.Callback {

    public static final String TAG = "ThingZigBeeLockManager";

    /**
     * Debounce window in milliseconds. A report is dropped only when the time since the cached one
     * is strictly below this value, so a repeat exactly 500 ms later is processed.
     */
    private static final int DP_REPEAT_TIME = 500;

    /**
     * Last accepted value and time for each of the two debounced DP codes. The key is the device
     * id, an underscore and the code. onDpUpdate only runs for this manager's own device, so the
     * map holds at most two entries.
     */
    private final Map<String, ZigbeeDpCache> dpCacheData = new HashMap<>();

    /**
     * Built with this object as its Handler.Callback, so delayed timeout messages come back to
     * handleMessage. The message codes used are 8 for adding an unlock method, 9 for removing one,
     * 10 for cancelling an entry and 13 for removing a member.
     */
    private final SafeHandler mSafeHandler = new SafeHandler(this);

    /**
     * Callback of the member removal in progress. It is paired with removeMemberInfoBean and timer
     * 13, and cleared by whichever ends first: the lock's delete report, a publish error or the
     * timeout.
     */
    private IResultCallback removeMemberCallback;

    /**
     * Member being removed. dealLockResponse requires it and removeMemberCallback to be non-null
     * before it deletes the member through the home SDK.
     */
    private MemberInfoBean removeMemberInfoBean;

    /**
     * Pending opmode removal. It is set with removeOpModeRequest and cleared together with it on
     * success, error or timer 9.
     */
    private IThingResultCallback<Boolean> removeOpModeCallback;

    /**
     * Callback of the unlock-method add in progress. It is set together with mOpModeAddRequest and
     * timer 8, and each add completion clears all three.
     */
    private IThingResultCallback<OpModeAddBean> opModeAddCallback;

    /**
     * Callback of a pending entry cancel. No request object is kept for a cancel; only timer 10
     * and this callback track it.
     */
    private IResultCallback cancelOpModeCallback;

    private OpModeRemoveRequest removeOpModeRequest;

    /**
     * Non-null only while an add is waiting for the lock. dealLockResponse ignores every
     * unlock_method_create report while it is null.
     */
    private OpModeAddRequest mOpModeAddRequest;

    /**
     * Target of every call that is not sent as a DP command, and of the cloud step that follows a
     * successful lock reply.
     */
    private final ZigBeeLockBusiness zigBeeLockBusiness = new ZigBeeLockBusiness();

    /**
     * Handles the voice (smart speaker) unlock password. It is destroyed with the business object
     * when the device is removed.
     */
    private final ThingBLEExtendManager bleExtendManager;

    /**
     * The listener is registered here, so the manager starts reacting to DP reports as soon as it
     * is constructed.
     */
    public ThingZigBeeLockManager(String deviceId) {
        super(deviceId);

        bleExtendManager = new ThingBLEExtendManager(mDevId);

        registerDevListener(new ZigBeeDevListener() {
            @Override
            public void onDpUpdate(String devId, String dpStr) {
                super.onDpUpdate(devId, dpStr);
                // The listener can receive events for other devices, so only reports for this
                // manager's device are processed.
                if (TextUtils.equals(mDevId, devId)) {
                    // Incoming DP data is keyed by numeric DP id. The schema of this device turns
                    // those ids into the codes compared below.
                    Map<String, Object> standardDpMap = StandardDpConverter.convertIdToCodeMap(dpStr, StandardDpConverter.getSchemaMap(mDevId));
                    // 处理 Zigbee 特殊 DP 去重逻辑
                    if (standardDpMap.containsKey("unlock_method_create") && standardDpMap.get("unlock_method_create") != null) {
                        String dpValue = String.valueOf(standardDpMap.get("unlock_method_create"));
                        ZigbeeDpCache cache = dpCacheData.get(deviceId + "_" + "unlock_method_create");
                        if (cache != null && cache.getDpValue().equals(dpValue)) {
                            if ((System.currentTimeMillis() - cache.getTime()) < DP_REPEAT_TIME) {
                                L.i(TAG, "onDpUpdate unlock_method_create 相同dpValue 500ms内已上报，防抖去重：" + standardDpMap);
                                // Returning here discards the whole report, including any
                                // unlock_method_delete value in the same map, and skips
                                // dealAddUnlockMode.
                                return;
                            }
                        }
                        L.i(TAG, "onDpUpdate unlock_method_create 进行防抖缓存：" + standardDpMap);
                        // Only accepted reports refresh the cache, so the window is measured from
                        // the last processed report, not the last received one.
                        dpCacheData.put(deviceId + "_" + "unlock_method_create", new ZigbeeDpCache("unlock_method_create", dpValue, System.currentTimeMillis()));
                    }
                    // Same debounce for unlock_method_delete. It runs after the create check, so a
                    // create value in the same report has already been cached even if this one is
                    // then dropped.
                    if (standardDpMap.containsKey("unlock_method_delete") && standardDpMap.get("unlock_method_delete") != null) {
                        String dpValue = String.valueOf(standardDpMap.get("unlock_method_delete"));
                        ZigbeeDpCache cache = dpCacheData.get(deviceId + "_" + "unlock_method_delete");
                        if (cache != null && cache.getDpValue().equals(dpValue)) {
                            if ((System.currentTimeMillis() - cache.getTime()) < DP_REPEAT_TIME) {
                                L.i(TAG, "onDpUpdate unlock_method_delete 相同dpValue 500ms内已上报，防抖去重：" + standardDpMap);
                                return;
                            }
                        }
                        L.i(TAG, "onDpUpdate unlock_method_delete 进行防抖缓存：" + standardDpMap);
                        dpCacheData.put(deviceId + "_" + "unlock_method_delete", new ZigbeeDpCache("unlock_method_delete", dpValue, System.currentTimeMillis()));
                    }
                    L.i(TAG, "onDpUpdate dpData = " + standardDpMap);

                    // Reached only when neither debounced code was dropped. Other DP codes in the
                    // map are logged but otherwise ignored.
                    dealAddUnlockMode(standardDpMap);
                }
            }

            @Override
            public void onRemoved(String devId) {
                super.onRemoved(devId);
                if (TextUtils.equals(mDevId, devId)) {
                    // Teardown order on removal: the business object, then the BLE manager, then
                    // this manager's own onDestroy.
                    zigBeeLockBusiness.onDestroy();
                    bleExtendManager.onDestroy();
                    ThingZigBeeLockManager.this.onDestroy();
                }
            }
        });
    }

    /**
     * 处理开锁方式 dp 数据
     *
     * @param dpCodes
     */
    private void dealAddUnlockMode(Map<String, Object> dpCodes) {

        // A report can carry both codes. Each one is handled in the map's iteration order, and
        // every other code is skipped.
        Set<String> keySet = dpCodes.keySet();

        for (String dpCode : keySet) {

            // The value is passed on as text, because dealLockResponse reads it as a fixed-width
            // hex string.
            String dpValue = String.valueOf(dpCodes.get(dpCode));

            if (TextUtils.equals(dpCode, "unlock_method_delete")) {
                dealLockResponse(dpValue, "unlock_method_delete");
            } else if (TextUtils.equals(dpCode, "unlock_method_create")) {
                dealLockResponse(dpValue, "unlock_method_create");
            }
        }
    }

    /**
     * Every lock-command timeout except the add timeout uses this 60-second default.
     */
    private void startTimer(int msgWhat) {
        startTimer(msgWhat, 60);
    }

    /**
     * The default of 60 seconds schedules the timeout 60000 ms later. A new timer
     * does not remove an earlier one with the same code.
     */
    private void startTimer(int msgWhat, long seconds) {
        L.i(TAG, "startTimer:" + msgWhat);
        Message msg = mSafeHandler.obtainMessage(msgWhat);
        mSafeHandler.sendMessageDelayed(msg, seconds * 1000);
    }

    private void stopTimer(int msgWhat) {
        L.i(TAG, "stopTimer:" + msgWhat);
        // Removes every queued message with this code. Completion helpers call this, so a finished
        // operation does not also time out.
        mSafeHandler.removeMessages(msgWhat);
    }

    @Override
    public boolean isOnline() {
        // An unknown device id gives no bean and is treated as offline, which makes the
        // lock-command methods fail with -10002.
        DeviceBean deviceBean = ThingHomeSdk.getDataInstance().getDeviceBean(mDevId);
        if (deviceBean != null) {
            return deviceBean.getIsOnline();
        }
        L.e(TAG, "deviceBean is null");
        return false;
    }

    @Override
    public String convertCode2Id(String code) {
        // Looks up the DP id for a code in this device's schema. Callers treat an empty result as
        // the lock not supporting that function and fail with -10006.
        return LockUtil.convertCode2Id(mDevId, code);
    }

    @Override
    public String convertId2Code(String id) {
        // Reverse lookup of convertCode2Id, used to turn the id prefix of an unlockId back into a
        // code.
        return LockUtil.convertId2Code(mDevId, id);
    }

    @Override
    public void getSecurityGuardDays(IThingResultCallback<String> callback) {
        if (callback == null) throw new IllegalArgumentException("getSecurityGuardDays callback is null");
        L.i(TAG, "getSecurityGuardDays");
        // Pure query; no DP or online check is made before delegating.
        zigBeeLockBusiness.getActivePeriod(mDevId, callback);
    }

    @Override
    public void getLockDeviceConfig(IThingResultCallback<JSONObject> callback) {
        L.i(TAG, "getLockDeviceConfig");
        // The product id from the device bean is sent along with the device id, so the bean must
        // exist before the request can be made.
        DeviceBean deviceBean = ThingOSDevice.getDeviceBean(mDevId);
        if (deviceBean == null) {
            // An unknown or removed device counts as offline, as in isOnline.
            if (callback != null) callback.onError("-10002", getString(R.string.zigbee_error_device_offline));
            return;
        }
        zigBeeLockBusiness.getLockDeviceConfig(mDevId, deviceBean.getProductId(), callback);
    }

    @Override
    public void getMemberList(IThingDataCallback<ArrayList<MemberInfoBean>> callback) {
        if (callback == null) throw new IllegalArgumentException("getMemberList callback is null");
        // The four unlock-method DP ids are joined with commas, in the order card, fingerprint,
        // password, face, so the member list can include those method types.
        String dpIds = convertCode2Id("unlock_card") + "," + convertCode2Id("unlock_fingerprint") + "," + convertCode2Id("unlock_password") + "," + convertCode2Id("unlock_face");
        L.i(TAG, "getMemberList:" + dpIds);
        zigBeeLockBusiness.getMemberList(mDevId, dpIds, callback);
    }

    @Override
    public void addMember(MemberWrapperBean memberWrapperBean, IThingDataCallback<MemberBean> callback) {
        if (memberWrapperBean == null) throw new IllegalArgumentException("addMember memberWrapperBean is null");
        if (callback == null) throw new IllegalArgumentException("addMember callback is null");
        L.i(TAG, "addMember:" + JSONObject.toJSONString(memberWrapperBean));
        // Adding a member is a home SDK call only; nothing is sent to the lock.
        ThingHomeSdk.getMemberInstance().addMember(memberWrapperBean, callback);
    }

    @Override
    public void removeMember(MemberInfoBean memberInfoBean, IResultCallback callback) {
        if (memberInfoBean == null)
            throw new IllegalArgumentException("removeMember memberInfoBean is null");
        if (callback == null) throw new IllegalArgumentException("removeMember callback is null");

        // Checks run in a fixed order: DP support (-10006), then online (-10002). Nothing is
        // stored and no timer starts unless both pass.
        String unlockMethodDeleteDpId = convertCode2Id("unlock_method_delete");
        if (TextUtils.isEmpty(unlockMethodDeleteDpId)) {
            L.e(TAG, "removeMember:" + getString(R.string.zigbee_error_not_dp));
            callback.onError("-10006", getString(R.string.zigbee_error_not_dp));
            return;
        }

        if (!isOnline()) {
            L.e(TAG, "removeMember:" + getString(R.string.zigbee_error_device_offline));
            callback.onError("-10002", getString(R.string.zigbee_error_device_offline));
            return;
        }

        // Pending state is stored before publishing, so an answer that arrives quickly still finds
        // the member and callback. A new call replaces any earlier pending member removal.
        removeMemberInfoBean = memberInfoBean;
        removeMemberCallback = callback;

        startTimer(13);

        Map<String, Object> dpMap = new HashMap<>();
        // A member-wide delete: no DP code, the member's lock user id and type, the default sn,
        // and the true flag. When the lock answers with success and opType 0, dealLockResponse
        // takes the member branch.
        String dpValue = ZigbeeLockUtils.parseRemoveOpModeToCommand(null, removeMemberInfoBean.getLockUserId(), removeMemberInfoBean.getUserType(), ZigbeeLockUtils.SN_DEFAULT, true);
        dpMap.put(convertCode2Id("unlock_method_delete"), dpValue);
        String dpData = JSON.toJSONString(dpMap);
        L.i(TAG, "removeMember:" + dpData);

        // This callback only reports publish failures. Success here means the command was sent;
        // the result comes from the unlock_method_delete report.
        IResultCallback publishCallback = new IResultCallback() {

            @Override
            public void onError(String code, String error) {
                L.i(TAG, "removeMember onError:" + error);
                // A send failure ends the removal immediately through the same helper as a
                // timeout, clearing the pending fields and timer 13.
                onRemoveMemberOnError(code, error);
            }

            @Override
            public void onSuccess() {
                L.i(TAG, "removeMember publishDps onSuccess");
            }
        };

        publishDps(dpData, publishCallback);
    }

    @Override
    public void updateMember(MemberWrapperBean memberWrapperBean, IResultCallback callback) {
        if (memberWrapperBean == null) throw new IllegalArgumentException("updateMember memberWrapperBean is null");
        if (callback == null) throw new IllegalArgumentException("updateMember callback is null");
        L.i(TAG, "updateMember: " + JSONObject.toJSONString(memberWrapperBean));
        // Updating a member goes straight to the home SDK, with no lock command and no online
        // check.
        ThingHomeSdk.getMemberInstance().updateMember(memberWrapperBean, callback);
    }

    @Override
    public void getMemberInfo(String userId, IThingDataCallback<MemberInfoBean> callback) {
        if (callback == null) throw new IllegalArgumentException("getMemberInfo callback is null");
        L.i(TAG, "getMemberInfo userId:" + userId);
        // Looks up the member with this user id. The overload below passes null to mean the
        // current user.
        zigBeeLockBusiness.getMemberInfo(mDevId, userId, callback);
    }

    @Override
    public void getMemberInfo(IThingDataCallback<MemberInfoBean> callback) {
        if (callback == null) throw new IllegalArgumentException("getMemberInfo callback is null");
        L.i(TAG, "getMemberInfo current user");
        zigBeeLockBusiness.getMemberInfo(mDevId, null, callback);
    }

    @Override
    public void remoteUnlock(IResultCallback callback) {
        L.i(TAG, "remoteUnlock");
        if (callback == null)
            throw new IllegalArgumentException("remoteUnlock callback is null");

        // This unlock needs no password. It is gated on the remote_no_dp_key DP and the online
        // state, then sent as a cloud request with true; remoteLock makes the same request with
        // false.
        String dpId = convertCode2Id("remote_no_dp_key");
        if (TextUtils.isEmpty(dpId)) {
            L.e(TAG, "remoteUnlock:" + getString(R.string.zigbee_error_not_dp));
            callback.onError("-10006", getString(R.string.zigbee_error_not_dp));
            return;
        }

        if (!isOnline()) {
            L.e(TAG, "remoteUnlock:" + getString(R.string.zigbee_error_device_offline));
            callback.onError("-10002", getString(R.string.zigbee_error_device_offline));
            return;
        }
        zigBeeLockBusiness.remoteSwitchLock(mDevId, true, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                callback.onError(code, error);
            }

            @Override
            public void onSuccess() {
                callback.onSuccess();
            }
        });
    }

    @Override
    public void remoteUnlock(String password, IResultCallback callback) {
        L.i(TAG, "remoteUnlock");
        if (callback == null)
            throw new IllegalArgumentException("remoteUnlock callback is null");

        // The password variant needs the remote_unlock DP and, unlike the no-password path,
        // publishes the converted password on that DP directly.
        String dpId = convertCode2Id("remote_unlock");
        if (TextUtils.isEmpty(dpId)) {
            L.e(TAG, "remoteUnlock:" + getString(R.string.zigbee_error_not_dp));
            callback.onError("-10006", getString(R.string.zigbee_error_not_dp));
            return;
        }

        if (!isOnline()) {
            L.e(TAG, "remoteUnlock:" + getString(R.string.zigbee_error_device_offline));
            callback.onError("-10002", getString(R.string.zigbee_error_device_offline));
            return;
        }
        Map<String, Object> dpMap = new HashMap<>();
        dpMap.put(dpId, ZigbeeLockUtils.getPassword(password));
        publishDps(JSONObject.toJSONString(dpMap), new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                callback.onError(code, error);
            }

            @Override
            public void onSuccess() {
                callback.onSuccess();
            }
        });
    }

    @Override
    public void remoteLock(IResultCallback callback) {
        L.i(TAG, "remoteLock");
        if (callback == null)
            throw new IllegalArgumentException("remoteLock callback is null");

        // Same gate as the no-password unlock. The lock request goes through the cloud with false.
        String dpId = convertCode2Id("remote_no_dp_key");
        if (TextUtils.isEmpty(dpId)) {
            L.e(TAG, "remoteLock:" + getString(R.string.zigbee_error_not_dp));
            callback.onError("-10006", getString(R.string.zigbee_error_not_dp));
            return;
        }

        if (!isOnline()) {
            L.e(TAG, "remoteLock:" + getString(R.string.zigbee_error_device_offline));
            callback.onError("-10002", getString(R.string.zigbee_error_device_offline));
            return;
        }

        zigBeeLockBusiness.remoteSwitchLock(mDevId, false, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                callback.onError(code, error);
            }

            @Override
            public void onSuccess() {
                callback.onSuccess();
            }
        });
    }

    @Override
    public void fetchRemoteUnlockType(IThingResultCallback<Boolean> callback) {
        if (callback == null)
            throw new IllegalArgumentException("fetchRemoteUnlockType callback is null");
        L.i(TAG, "fetchRemoteUnlockType");

        // Reads the isRemoteOpen property. Its three possible results are described at the next
        // check.
        zigBeeLockBusiness.fetchPropsFetch(mDevId, "isRemoteOpen", new IThingResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                Boolean remoteUnlockType = null;
                // Gives three possible results: null when the property is absent or empty,
                // otherwise its boolean value. For example "true" gives Boolean.TRUE.
                if (!TextUtils.isEmpty(result.getString("isRemoteOpen"))) {
                    remoteUnlockType = result.getBooleanValue("isRemoteOpen");
                }
                callback.onSuccess(remoteUnlockType);
            }

            @Override
            public void onError(String code, String error) {
                callback.onError(code, error);
            }
        });
    }

    @Override
    public void setRemoteUnlockType(boolean isAllow, IResultCallback callback) {
        if (callback == null)
            throw new IllegalArgumentException("setRemoteUnlockType callback is null");
        L.i(TAG, "setRemoteUnlockType:" + isAllow);

        Map<String, String> dpMap = new HashMap<>();
        // The flag is stored as a string, for example {"isRemoteOpen":"false"}, which
        // fetchRemoteUnlockType reads back with getBooleanValue.
        dpMap.put("isRemoteOpen", String.valueOf(isAllow));
        String dpData = JSONObject.toJSONString(dpMap);

        zigBeeLockBusiness.setPropsSave(mDevId, dpData, callback);
    }

    @Override
    public void getRemoteUnlockPermissionValue(IThingResultCallback<RemotePermissionEnum> callback) {
        // The callback is optional here: with null, the result is fetched and then discarded.
        L.i(TAG, "getRemoteUnlockPermissionValue");

        zigBeeLockBusiness.fetchPropsFetch(mDevId, "remoteOpenState", new IThingResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (callback != null) {
                    // A missing remoteOpenState object is reported as -10005, not as a default
                    // permission.
                    JSONObject jsonObject = result.getJSONObject("remoteOpenState");
                    if (jsonObject == null) {
                        callback.onError("-10005", "remoteOpenBean is null");
                        return;
                    }
                    // Maps the two fields to the enum. Any way other than remote_unlock, including
                    // a missing one, counts as the no-DP-key mode, and any user other than admin
                    // counts as all. So way=remote_unlock with user=all gives REMOTE_UNLOCK_ALL.
                    if (TextUtils.equals(jsonObject.getString("way"), "remote_unlock")) {
                        if (TextUtils.equals(jsonObject.getString("user"), "admin")) {
                            callback.onSuccess(RemotePermissionEnum.REMOTE_UNLOCK_ADMIN);
                        } else {
                            callback.onSuccess(RemotePermissionEnum.REMOTE_UNLOCK_ALL);
                        }
                    } else {
                        if (TextUtils.equals(jsonObject.getString("user"), "admin")) {
                            callback.onSuccess(RemotePermissionEnum.REMOTE_NOT_DP_KEY_ADMIN);
                        } else {
                            callback.onSuccess(RemotePermissionEnum.REMOTE_NOT_DP_KEY_ALL);
                        }
                    }
                }
            }

            @Override
            public void onError(String code, String error) {
                if (callback != null) {
                    callback.onError(code, error);
                }
            }
        });
    }

    @Override
    public void setRemoteUnlockPermissionValue(RemotePermissionEnum remotePermissionEnum, IResultCallback callback) {
        if (callback == null)
            throw new IllegalArgumentException("setRemoteUnlockPermissionValue callback is null");
        L.i(TAG, "setRemoteUnlockPermissionValue:" + remotePermissionEnum);

        JSONObject remoteUnlockTypeJson = new JSONObject();
        // The type is always password. way and user below are written so that
        // getRemoteUnlockPermissionValue maps them back to the same enum value.
        remoteUnlockTypeJson.put("type", "password");
        // A null enum makes the switch throw NullPointerException. Any value without a case leaves
        // only the type field.
        switch (remotePermissionEnum) {
            case REMOTE_UNLOCK_ADMIN:
                remoteUnlockTypeJson.put("way", "remote_unlock");
                remoteUnlockTypeJson.put("user", "admin");
                break;
            case REMOTE_NOT_DP_KEY_ADMIN:
                remoteUnlockTypeJson.put("way", "remote_no_dp_key");
                remoteUnlockTypeJson.put("user", "admin");
                break;
            case REMOTE_UNLOCK_ALL:
                remoteUnlockTypeJson.put("way", "remote_unlock");
                remoteUnlockTypeJson.put("user", "all");
                break;
            case REMOTE_NOT_DP_KEY_ALL:
                remoteUnlockTypeJson.put("way", "remote_no_dp_key");
                remoteUnlockTypeJson.put("user", "all");
                break;
            default:
                break;
        }
        Map<String, String> dpMap = new HashMap<>();
        // The permission object is stored as a JSON string inside the outer map, so it is encoded
        // twice. getRemoteUnlockPermissionValue reads it back with getJSONObject.
        dpMap.put("remoteOpenState", JSONObject.toJSONString(remoteUnlockTypeJson));
        String dpData = JSONObject.toJSONString(dpMap);

        zigBeeLockBusiness.setPropsSave(mDevId, dpData, callback);
    }

    @Override
    public void fetchRemoteVoiceUnlock(IThingResultCallback<Boolean> callback) {
        if (callback == null)
            throw new IllegalArgumentException("fetchRemoteVoiceUnlock callback is null");

        // Only the DP check is made here; the answer comes from the BLE extend manager.
        String dpId = convertCode2Id("unlock_voice_remote");
        if (TextUtils.isEmpty(dpId)) {
            L.e(TAG, "fetchRemoteVoiceUnlock:" + getString(R.string.zigbee_error_not_dp));
            callback.onError("-10006", getString(R.string.zigbee_error_not_dp));
            return;
        }
        L.i(TAG, "fetchRemoteVoiceUnlock");
        bleExtendManager.hasSettingAudioUnlockPassword(callback);
    }

    @Override
    public void setRemoteVoiceUnlock(boolean isAllow, String smartSpeakerPassword, IThingResultCallback<Boolean> callback) {
        L.d(TAG, "setRemoteVoiceUnlock:" + isAllow);
        // No DP, online or null checks are made before delegating to the BLE extend manager.
        bleExtendManager.setAudioUnlockPassword(isAllow, smartSpeakerPassword, callback);
    }

    @Override
    public void getDynamicPassword(IThingResultCallback<DynamicPasswordBean> callback) {
        if (callback == null)
            throw new IllegalArgumentException("getDynamicPassword callback is null");
        // No online check is made: the password comes from the business call, not from a command
        // to the lock.
        if (TextUtils.isEmpty(convertCode2Id("unlock_dynamic"))) {
            callback.onError("-10006", getString(R.string.zigbee_error_not_dp));
            return;
        }
        L.i(TAG, "getDynamicPassword");
        zigBeeLockBusiness.getLockDynamicPassword(mDevId, callback);
    }

    @Override
    public void getPasswordList(int offset, int num, IThingResultCallback<PasswordBean> callback) {
        L.i(TAG, "getPasswordList offset:" + offset + ", limit:" + num);
        // true selects valid passwords; getInvalidPasswordList makes the same call with false.
        zigBeeLockBusiness.getPasswordList(mDevId, true, offset, num, callback);
    }

    @Override
    public void getInvalidPasswordList(int offset, int num, IThingResultCallback<PasswordBean> callback) {
        L.i(TAG, "getInvalidPasswordList offset:" + offset + ", limit:" + num);
        zigBeeLockBusiness.getPasswordList(mDevId, false, offset, num, callback);
    }

    @Override
    public void removeInvalidPassword(IThingResultCallback<String> callback) {
        L.i(TAG, "removeInvalidPassword");
        // Clears the invalid passwords through the business call, with no DP or online check.
        zigBeeLockBusiness.removeInvalidPassword(mDevId, callback);
    }

    @Override
    public void addTemporaryPassword(PasswordRequest passwordRequest, IThingResultCallback<String> callback) {
        if (passwordRequest == null)
            throw new IllegalArgumentException("addTemporaryPassword request is null");
        if (callback == null)
            throw new IllegalArgumentException("addTemporaryPassword callback is null");
        L.i(TAG, "addTemporaryPassword:" + passwordRequest);

        // Every temporary password needs password_creat. A one-time password (getOneTime() == 1)
        // also needs single_use_password. Both are checked before the online state.
        String passwordCreateDpId = convertCode2Id("password_creat");
        String singlePasswordDpId = convertCode2Id("single_use_password");
        if (TextUtils.isEmpty(passwordCreateDpId)) {
            L.e(TAG, "addTemporaryPassword PASSWORD_CREAT is not");
            callback.onError("-10006", getString(R.string.zigbee_error_not_dp));
            return;
        }

        if (passwordRequest.getOneTime() == 1 && TextUtils.isEmpty(singlePasswordDpId)) {
            L.e(TAG, "addTemporaryPassword singlePassword is no supported");
            callback.onError("-10006", getString(R.string.zigbee_error_not_dp));
            return;
        }

        if (!isOnline()) {
            L.e(TAG, "addTemporaryPassword onError: device is offline");
            callback.onError("-10002", getString(R.string.zigbee_error_device_offline));
            return;
        }
        // The answer is forwarded unchanged; no timer or pending state is involved because the
        // business call returns the result itself.
        zigBeeLockBusiness.addTemporaryPassword(mDevId, passwordRequest, new IThingResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(String code, String error) {
                callback.onError(code, error);
            }
        });
    }

    @Override
    public void modifyTemporaryPassword(PasswordRequest passwordRequest, IThingResultCallback<String> callback) {
        if (passwordRequest == null)
            throw new IllegalArgumentException("modifyTemporaryPassword request is null");
        if (callback == null)
            throw new IllegalArgumentException("modifyTemporaryPassword callback is null");
        L.i(TAG, "modifyTemporaryPassword:" + passwordRequest);

        // Changing a password needs password_update and an online lock. The answer comes straight
        // from the business call.
        String passwordUpdateDpId = convertCode2Id("password_update");

        if (TextUtils.isEmpty(passwordUpdateDpId)) {
            L.e(TAG, "modifyTemporaryPassword PASSWORD_UPDATE is not");
            callback.onError("-10006", getString(R.string.zigbee_error_not_dp));
            return;
        }

        if (!isOnline()) {
            L.e(TAG, "modifyTemporaryPassword onError: device is offline");
            callback.onError("-10002", getString(R.string.zigbee_error_device_offline));
            return;
        }
        zigBeeLockBusiness.modifyTemporaryPassword(mDevId, passwordRequest, new IThingResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(String code, String error) {
                callback.onError(code, error);
            }
        });

    }

    @Override
    public void updateTemporaryPassword(String name, long passwordId, IThingResultCallback<Boolean> callback) {
        L.i(TAG, "updateTemporaryPassword unlockName:" + name + ", opModeId:" + passwordId);
        // Only renames the password. No DP support or online check is made.
        zigBeeLockBusiness.updateTemporaryPassword(mDevId, name, passwordId, callback);
    }

    @Override
    public void removeTemporaryPassword(PasswordRemoveRequest passwordRemoveRequest, IThingResultCallback<String> callback) {
        // The request itself is not checked for null; only the callback is required.
        if (callback == null)
            throw new IllegalArgumentException("addTemporaryPassword callback is null");

        L.i(TAG, "removeTemporaryPassword:" + passwordRemoveRequest);

        // Deleting a password needs password_delete and an online lock. The answer comes straight
        // from the business call.
        String passwordDeleteDpId = convertCode2Id("password_delete");

        if (TextUtils.isEmpty(passwordDeleteDpId)) {
            L.e(TAG, "addTemporaryPassword PASSWORD_DELETE is not");
            callback.onError("-10006", getString(R.string.zigbee_error_not_dp));
            return;
        }
        if (!isOnline()) {
            L.e(TAG, "removeTemporaryPassword onError: device is offline");
            callback.onError("-10002", getString(R.string.zigbee_error_device_offline));
            return;
        }
        zigBeeLockBusiness.removeTemporaryPassword(mDevId, passwordRemoveRequest, new IThingResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(String code, String error) {
                callback.onError(code, error);
            }
        });
    }

    @Override
    public void freezeTemporaryPassword(PasswordRequest passwordRequest, IThingResultCallback<String> callback) {
        L.i(TAG, "freezeTemporaryPassword:" + passwordRequest);
        // Freezing and unfreezing share one business call; true freezes and false unfreezes.
        zigBeeLockBusiness.freezeTemporaryPassword(mDevId, passwordRequest, true, callback);
    }

    @Override
    public void unfreezeTemporaryPassword(PasswordRequest passwordRequest, IThingResultCallback<String> callback) {
        L.i(TAG, "unfreezeTemporaryPassword:" + passwordRequest);
        zigBeeLockBusiness.freezeTemporaryPassword(mDevId, passwordRequest, false, callback);
    }

    @Override
    public void getUnreadAlarmNumber(IThingResultCallback<String> callback) {
        L.i(TAG, "getUnreadAlarmNumber");
        // Read-only queries like this one and the two record lists below are passed through with
        // no DP or online checks.
        zigBeeLockBusiness.getUnreadAlarmNumber(mDevId, callback);
    }

    @Override
    public void getAlarmRecordList(List<String> dpCodes, int offset, int num, IThingResultCallback<RecordBean> callback) {
        L.i(TAG, "getAlarmRecordList dpIds:" + JSONObject.toJSONString(dpCodes));
        zigBeeLockBusiness.getAlarmRecordList(mDevId, dpCodes, offset, num, callback);
    }

    @Override
    public void getUnlockRecordList(RecordRequest recordRequest, IThingResultCallback<RecordBean> callback) {
        L.i(TAG, "getUnlockRecordList:" + recordRequest);
        zigBeeLockBusiness.getUnlockRecordList(mDevId, recordRequest, callback);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Runs when a timer started by startTimer expires. Each known code ends its operation with
        // -10003; completion helpers stop the timers, so a finished operation does not get here.
        // Unknown codes are ignored.
        int what = msg.what;
        L.i(TAG, "handleMessage msg:" + JSONObject.toJSONString(msg.what));
        switch (what) {
            case 8:
                opModeAddOnError("-10003", getString(R.string.zigbee_error_time_out));
                break;
            case 9:
                opModeRemoveOnError("-10003", getString(R.string.zigbee_error_time_out));
                break;
            case 10:
                opModeCancelOnError("-10003", getString(R.string.zigbee_error_time_out));
                break;
            case 13:
                onRemoveMemberOnError("-10003", getString(R.string.zigbee_error_time_out));
                break;
            default:
                break;
        }
        // Returning false leaves the message unconsumed, so the handler's own handleMessage also
        // receives it.
        return false;
    }

    /**
     * Safe to call when nothing is pending: the callback is called only if present, and the fields
     * and timer are cleared either way. dealLockResponse relies on this when it fails both kinds
     * of removal at once.
     */
    private void onRemoveMemberOnError(String code, String error) {
        if (removeMemberCallback != null) {
            removeMemberCallback.onError(code, error);
            removeMemberCallback = null;
        }
        removeMemberInfoBean = null;
        stopTimer(13);
    }

    /**
     * Ends an unlock-method removal with an error. The callback runs at most once, because it is
     * cleared right after the call.
     */
    private void opModeRemoveOnError(String code, String error) {
        if (removeOpModeCallback != null) {
            removeOpModeCallback.onError(code, error);
            removeOpModeCallback = null;
        }
        removeOpModeRequest = null;
        stopTimer(9);
    }

    /**
     * Success counterpart of opModeRemoveOnError, called after the cloud record of the method is
     * removed.
     */
    private void opModeRemoveOnSuccess(Boolean result) {
        if (removeOpModeCallback != null) {
            removeOpModeCallback.onSuccess(result);
            removeOpModeCallback = null;
        }
        removeOpModeRequest = null;
        stopTimer(9);
    }

    /**
     * Clears mOpModeAddRequest, so later create reports for the same entry are ignored by
     * dealLockResponse.
     */
    private void opModeAddOnError(String code, String error) {
        if (opModeAddCallback != null) {
            opModeAddCallback.onError(code, error);
            opModeAddCallback = null;
        }
        mOpModeAddRequest = null;
        stopTimer(8);
    }

    /**
     * Called only after the cloud has recorded the new method, not when the lock first reports
     * success.
     */
    private void opModeAddOnSuccess(OpModeAddBean opModeAddBean) {
        if (opModeAddCallback != null) {
            opModeAddCallback.onSuccess(opModeAddBean);
            opModeAddCallback = null;
        }
        mOpModeAddRequest = null;
        stopTimer(8);
    }

    /**
     * The cancel has no request field, so only the callback and timer 10 are cleared.
     */
    private void opModeCancelOnError(String code, String error) {
        if (cancelOpModeCallback != null) {
            cancelOpModeCallback.onError(code, error);
            cancelOpModeCallback = null;
        }
        stopTimer(10);
    }

    /**
     * Reached only from a 0xFE create report, which dealLockResponse handles only while an add is
     * pending. Without one, a cancel ends by publish error or timeout.
     */
    private void opModeCancelOnSuccess() {
        if (cancelOpModeCallback != null) {
            cancelOpModeCallback.onSuccess();
            cancelOpModeCallback = null;
        }
        stopTimer(10);
    }

    @Override
    public void getMemberOpmodeList(String userId, IThingResultCallback<ArrayList<OpModeBean>> callback) {
        // Uses the same four DP ids as getMemberList, so only card, fingerprint, password and face
        // methods are requested for the member.
        String opModeDpIds = convertCode2Id("unlock_card") + "," + convertCode2Id("unlock_fingerprint") + "," + convertCode2Id("unlock_password") + "," + convertCode2Id("unlock_face");
        L.i(TAG, "getMemberOpmodeList opmode:" + opModeDpIds);
        zigBeeLockBusiness.getMemberOpmodeList(mDevId, userId, opModeDpIds, callback);
    }

    @Override
    public void addUnlockOpmodeForMember(OpModeAddRequest opModeAddRequest, IThingResultCallback<OpModeAddBean> callback) {
        addUnlockOpmode(opModeAddRequest, false, callback);
    }

    @Override
    public void addPasswordOpmodeForMember(OpModeAddRequest opModeAddRequest, IThingResultCallback<OpModeAddBean> callback) {
        addUnlockOpmode(opModeAddRequest, true, callback);
    }

    /**
     * Shared by both public add methods; isPassword selects the password command builder and
     * requires a non-empty password.
     */
    private void addUnlockOpmode(OpModeAddRequest opModeAddRequest, boolean isPassword, IThingResultCallback<OpModeAddBean> callback) {
        if (opModeAddRequest == null)
            throw new IllegalArgumentException("addUnlockOpModeForMember opModeAddRequest is null");
        if (callback == null)
            throw new IllegalArgumentException("addUnlockOpModeForMember callback is null");
        L.i(TAG, "addUnlockOpmodeForMember:" + opModeAddRequest + ", isPwd:" + isPassword);

        // Validation order decides the error returned: missing password (-11014), lockUserId 0
        // (-10004), empty userId (-10005), no unlock_method_create DP (-10006), offline (-10002).
        if (isPassword && TextUtils.isEmpty(opModeAddRequest.getPassword())) {
            L.e(TAG, "addUnlockOpmodeForMember password is null");
            callback.onError("-11014", getString(R.string.zigbee_please_enter_password));
            return;
        }
        if (opModeAddRequest.getLockUserId() == 0) {
            L.e(TAG, "addUnlockOpmodeForMember lockUserId == 0");
            callback.onError("-10004", getString(R.string.zigbee_error_data_failed));
            return;
        }
        if (TextUtils.isEmpty(opModeAddRequest.getUserId())) {
            L.e(TAG, "addUnlockOpmodeForMember UserId is null");
            callback.onError("-10005", getString(R.string.zigbee_error_request_not_data));
            return;
        }
        if (TextUtils.isEmpty(convertCode2Id("unlock_method_create"))) {
            L.e(TAG, "addUnlockOpModeForMember DP_KEY_NOT");
            callback.onError("-10006", getString(R.string.zigbee_error_not_dp));
            return;
        }
        if (!isOnline()) {
            L.e(TAG, "addUnlockOpModeForMember device is offline");
            callback.onError("-10002", getString(R.string.zigbee_error_device_offline));
            return;
        }

        // Stored before publishing so the create report can find the request. A second add
        // replaces the first request and callback.
        mOpModeAddRequest = opModeAddRequest;
        opModeAddCallback = callback;

        // The lock may need the user to present a finger or card several times, so the add waits
        // up to 60 seconds for a final status.
        startTimer(8, 60);
        Map<String, Object> dpMap = new HashMap<>();

        if (!isPassword) {
            // The command is built from the stored request, the same object dealLockResponse later
            // reads for the unlock type, attribute, name and user id.
            dpMap.put(convertCode2Id("unlock_method_create"), ZigbeeLockUtils.parseAddOpModeToCommand(mOpModeAddRequest));
        } else {
            dpMap.put(convertCode2Id("unlock_method_create"), ZigbeeLockUtils.parseAddOpModePwdToCommand(mOpModeAddRequest));
        }
        String dpData = JSON.toJSONString(dpMap);
        L.i(TAG, "addUnlockOpmodeForMember publishDps:" + dpData);
        // Publish success only means the command was sent; the result comes from the
        // unlock_method_create report.
        IResultCallback publishCallback = new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                opModeAddOnError(code, error);
            }

            @Override
            public void onSuccess() {
            }
        };
        publishDps(dpData, publishCallback);
    }

    @Override
    public void modifyUnlockOpmodeForMember(String unlockName, long opModeId, int unlockAttr, String unlockId, IThingResultCallback<Boolean> callback) {
        L.i(TAG, "modifyUnlockOpModeForMember, unlockName:" + unlockName + ", opModeId:" + opModeId);
        if (callback == null)
            throw new IllegalArgumentException("modifyUnlockOpmodeForMember callback is null");
        // unlockId must be non-empty because its prefix before the first "-" is used as the unlock
        // code.
        if (TextUtils.isEmpty(unlockId)) {
            L.e(TAG, "modifyUnlockOpModeForMember:" + getString(R.string.zigbee_error_data_failed));
            callback.onError("-10004", getString(R.string.zigbee_error_data_failed));
            return;
        }
        if (!isOnline()) {
            L.e(TAG, "modifyUnlockOpModeForMember device is offline");
            callback.onError("-10002", getString(R.string.zigbee_error_device_offline));
            return;
        }

        // unlockIds are built as the DP id, a dash and the sn, so for "12-10" the prefix is "12".
        String unlockCode = unlockId.split("-")[0];
        // Attribute 0 removes the hijacking setting and any other value adds it. Both calls pass a
        // null callback, so the rename below goes ahead whatever they return.
        if (unlockAttr == 0) {
            removeHijacking(unlockCode, unlockId, null);
        } else {
            addHijackingConfig(unlockCode, unlockId, null);
        }

        // The callback reports only the rename result.
        zigBeeLockBusiness.modifyUnlockOpModeForMember(mDevId, unlockName, opModeId, new IThingResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(String code, String error) {
                callback.onError(code, error);
            }
        });
    }

    @Override
    public void removeUnlockOpmodeForMember(OpModeRemoveRequest request, IThingResultCallback<Boolean> callback) {

        // Checks, in order: unlockId (-10004), userId (-10005), opModeId (-10005),
        // unlock_method_delete DP (-10006) and online (-10002). Only after all pass is pending
        // state stored.
        if (request == null)
            throw new IllegalArgumentException("removeUnlockOpModeForMember opModeDetailBean is null");
        if (callback == null)
            throw new IllegalArgumentException("removeUnlockOpmodeForMember callback is null");
        L.i(TAG, "removeUnlockOpmodeForMember:" + request);
        if (TextUtils.isEmpty(request.getUnlockId())) {
            L.e(TAG, "removeUnlockOpmodeForMember UnlockId is not");
            callback.onError("-10004", getString(R.string.zigbee_error_data_failed));
            return;
        }

        if (TextUtils.isEmpty(request.getUserId())) {
            L.e(TAG, "removeUnlockOpmodeForMember UserId is not");
            callback.onError("-10005", getString(R.string.zigbee_error_request_not_data));
            return;
        }

        if (request.getOpModeId() == null) {
            L.e(TAG, "removeUnlockOpmodeForMember OpModeId is not");
            callback.onError("-10005", getString(R.string.zigbee_error_request_not_data));
            return;
        }

        String deleteDpId = LockUtil.convertCode2Id(mDevId, "unlock_method_delete");
        if (TextUtils.isEmpty(deleteDpId)) {
            L.e(TAG, "removeUnlockOpmodeForMember UNLOCK_METHOD_DELETE is not");
            callback.onError("-10006", getString(R.string.zigbee_error_not_dp));
            return;
        }
        if (!isOnline()) {
            L.e(TAG, "removeUnlockOpModeForMember device is offline");
            callback.onError("-10002", getString(R.string.zigbee_error_device_offline));
            return;
        }

        // dealLockResponse reads the stored request for getOpModeId().
        this.removeOpModeRequest = request;
        this.removeOpModeCallback = callback;
        startTimer(9);

        // Values are read from the stored field, which is the same object as the request argument.
        int lockUserId = this.removeOpModeRequest.getLockUserId();
        int opUserType = this.removeOpModeRequest.getUserType();
        String unlockId = this.removeOpModeRequest.getUnlockId();
        // The unlockId prefix is a DP id; it is converted back to a code for the command, for
        // example "12-10" gives the code whose id is 12.
        String dpCode = convertId2Code(unlockId.split("-")[0]);

        Map<String, Object> dpMap = new HashMap<>();
        // The false flag and the method's own code and unlockId mark this as a single-method
        // delete, unlike the member-wide delete in removeMember.
        dpMap.put(deleteDpId, ZigbeeLockUtils.parseRemoveOpModeToCommand(dpCode, lockUserId, opUserType, unlockId, false));
        String dpData = JSON.toJSONString(dpMap);
        L.i(TAG, "removeUnlockOpmodeForMember publishDps:" + dpData);
        // Publish success only means the command was sent. The removal ends on the lock's
        // unlock_method_delete report, a publish error or timer 9.
        publishDps(dpData, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                L.e(TAG, "removeUnlockOpmodeForMember onError:" + error);
                opModeRemoveOnError(code, error);
            }

            @Override
            public void onSuccess() {
                L.d(TAG, "publish delete unlockType command success");
            }
        });

    }

    @Override
    public void addHijackingConfig(String unlockCode, String unlockId, IThingResultCallback<Boolean> callback) {
        zigBeeLockBusiness.addHijackingConfig(mDevId, unlockCode, unlockId, callback);
    }

    @Override
    public void removeHijacking(String unlockCode, String unlockId, IThingResultCallback<Boolean> callback) {
        zigBeeLockBusiness.removeHijackingConfig(mDevId, unlockCode, unlockId, callback);
    }

    @Override
    public void cancelUnlockOpMode(String dpCode, int userId, int opUserType, IResultCallback callback) {
        if (callback == null)
            throw new IllegalArgumentException("cancelUnlockOpMode callback is null");

        L.i(TAG, "cancelUnlockOpModeForFinger dpCode:" + dpCode + ", lockUserId:" + userId + ", userType:" + opUserType);
        // The cancel is published on the unlock_method_create DP, so the lock's answer arrives as
        // a create report with status 0xFE.
        String unlockMethodCreateId = convertCode2Id("unlock_method_create");
        if (TextUtils.isEmpty(unlockMethodCreateId)) {
            L.e(TAG, "cancelUnlockOpModeForFinger dp unlock_method_create is null");
            callback.onError("-10006", getString(R.string.zigbee_error_not_dp));
            return;
        }
        // No online check is made. Pending state is set before publishing, and a new cancel
        // replaces the earlier callback.
        cancelOpModeCallback = callback;
        startTimer(10);
        Map<String, Object> dpMap = new HashMap<>();
        dpMap.put(unlockMethodCreateId, ZigbeeLockUtils.parseCancelOpModeToCommand(dpCode, userId, opUserType));
        String dpData = JSON.toJSONString(dpMap);
        L.i(TAG, "cancelUnlockOpModeForFinger publishDps:" + dpData);
        publishDps(dpData, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                L.e(TAG, "publish cancel onError:" + error + ", code:" + code);
                opModeCancelOnError(code, error);
            }

            @Override
            public void onSuccess() {
                L.d(TAG, "publish cancel fingerprint command success");
            }
        });

    }

    @Override
    public void getUnAllocOpMode(IThingDataCallback<ArrayList<UnAllocOpModeBean>> callback) {
        L.i(TAG, "getUnAllocOpMode");
        // The unallocated-method list and the two assignment calls below go straight to the
        // business object with no lock command.
        zigBeeLockBusiness.getUnAllocOpMode(mDevId, callback);
    }

    @Override
    public void allocUnlockOpMode(String userId, List<String> unlockIds, IThingResultCallback<Boolean> callback) {
        L.i(TAG, "allocUnlockOpMode userId:" + userId + ", unlockIds:" + JSONObject.toJSONString(unlockIds));
        zigBeeLockBusiness.allocUnlockOpMode(mDevId, userId, unlockIds, callback);
    }

    @Override
    public void bindOpModeToMember(String userId, List<String> unlockIds, IThingResultCallback<Boolean> callback) {
        L.i(TAG, "bindOpModeToMember userId:" + userId + ", unlockIds:" + JSONObject.toJSONString(unlockIds));
        zigBeeLockBusiness.bindOpModeToMember(mDevId, userId, unlockIds, callback);
    }

    /**
     * Parses one report of the unlock_method_create or unlock_method_delete DP and completes the
     * matching pending operation. The value must have at least 18 characters in the layout below;
     * a shorter or non-numeric value throws.
     */
    private void dealLockResponse(String dpData, String dpCode) {
        // Layout: opType (2, read as decimal), status (2 hex), admin (2 hex), lockUserId (4 hex),
        // sn (4 hex), count (2 hex), errorCode (2 hex). Example "00FF010005000A0001" gives opType
        // 0, status 255, admin true, lockUserId 5, sn 10, count 0 and errorCode 1.
        int opType = Integer.parseInt(dpData.substring(0, 2));
        int opStatus = Integer.parseInt(dpData.substring(2, 4), 16);
        boolean isAdmin = Integer.parseInt(dpData.substring(4, 6), 16) == 1;
        int lockUserId = Integer.parseInt(dpData.substring(6, 10), 16);
        int unlockSn = Integer.parseInt(dpData.substring(10, 14), 16);
        int errorTime = Integer.parseInt(dpData.substring(14, 16), 16);
        int errorCode = Integer.parseInt(dpData.substring(16, 18), 16);

        L.i(TAG, "==================================================");
        L.i(TAG, "type: " + opType);
        L.i(TAG, "stage:" + opStatus);
        L.i(TAG, "admin:" + isAdmin);
        L.i(TAG, "lockUserId:" + lockUserId);
        L.i(TAG, "sn:" + unlockSn);
        L.i(TAG, "count:" + errorTime);
        L.i(TAG, "status:" + errorCode);
        L.i(TAG, "==================================================");

        if (TextUtils.equals(dpCode, "unlock_method_create")) {
            // Create reports are acted on only while an add is pending. This also covers the
            // cancel path, since 0xFE is handled inside this branch.
            if (mOpModeAddRequest == null) {
                L.w(TAG, "mOpModeAddRequest is null");
                return;
            }

            // Under 0xFC only errorCode 1 ends the add. Any other code leaves it pending until a
            // later report or timer 8.
            if (opStatus == 0xFC) {
                if (errorCode == 1) {
                    opModeAddOnError("-11002", getString(R.string.zigbee_error_fingerprint_incomplete));
                }
            } else if (opStatus == 0xFD) {

                // Under 0xFD every errorCode ends the add with an error. Codes not listed fall
                // back to -11003, the same as code 1.
                switch (errorCode) {
                    case 0:
                        opModeAddOnError("-10003", getString(R.string.zigbee_error_time_out));
                        break;
                    case 1:
                        opModeAddOnError("-11003", getString(R.string.zigbee_error_unlock_entry_failed));
                        break;
                    case 2:
                        opModeAddOnError("-11007", getString(R.string.zigbee_error_duplicate_entry));
                        break;
                    case 3:
                        opModeAddOnError("-11008", getString(R.string.zigbee_error_number_assigned));
                        break;
                    case 4:
                        opModeAddOnError("-11009", getString(R.string.zigbee_error_non_numeric));
                        break;
                    case 5:
                        opModeAddOnError("-11010", getString(R.string.zigbee_error_password_length));
                        break;
                    case 6:
                        opModeAddOnError("-11011", getString(R.string.zigbee_error_add_opmode_not_support));
                        break;
                    case 7:
                        opModeAddOnError("-11012", getString(R.string.zigbee_error_current_finger_entry));
                        break;
                    case 0xFE:
                        opModeAddOnError("-11013", getString(R.string.zigbee_error_wrong_number));
                        break;
                    default:
                        opModeAddOnError("-11003", getString(R.string.zigbee_error_unlock_entry_failed));
                        break;
                }
            } else if (opStatus == 0xFE) {
                // One report ends both the pending cancel, as a success, and the pending add, as
                // -11001.
                opModeCancelOnSuccess();
                opModeAddOnError("-11001", getString(R.string.zigbee_error_user_cancel));
            } else if (opStatus == 0xFF) {
                // Only 0xFF leads to a successful add. The unlockId joins the type's DP id and the
                // sn printed in decimal; with id 12 and sn 10 it is "12-10".
                String unlockCode = convertCode2Id(mOpModeAddRequest.getUnlockType());
                String unlockId = unlockCode + "-" + unlockSn;

                // Attribute 1 adds the hijacking setting, 0 removes it, and any other value leaves
                // it unchanged. The result is not awaited.
                if (mOpModeAddRequest.getUnlockAttr() == 1) {
                    addHijackingConfig(unlockCode, unlockId, null);
                } else if (mOpModeAddRequest.getUnlockAttr() == 0) {
                    removeHijacking(unlockCode, unlockId, null);
                }

                L.i(TAG, "dealLockResponse device add opMode success unlockId:" + unlockId);
                // The add completes only when the cloud accepts the new method. A cloud error ends
                // it with that error, even though the lock has already stored the method.
                zigBeeLockBusiness.addUnlockOpModeForMember(mDevId, mOpModeAddRequest.getUserId(), unlockId, mOpModeAddRequest.getUnlockName(), new IThingResultCallback<OpModeAddBean>() {
                    @Override
                    public void onSuccess(OpModeAddBean result) {
                        opModeAddOnSuccess(result);
                    }

                    @Override
                    public void onError(String code, String error) {
                        opModeAddOnError(code, error);
                    }
                });
            }
        } else if (TextUtils.equals(dpCode, "unlock_method_delete")) {
            // Delete reports are judged by errorCode alone: 0 fails, 1 or 0xFF succeeds, 2 fails
            // the method removal only, and any other code is ignored.
            switch (errorCode) {
                case 0:
                    L.e(TAG, "remove opMode failed");
                    // The report does not say which removal it answers, so both are failed. The
                    // helpers do nothing to a removal that is not pending.
                    opModeRemoveOnError("-11004", getString(R.string.zigbee_error_remove_failed));
                    onRemoveMemberOnError("-11004", getString(R.string.zigbee_error_remove_failed));
                    break;
                case 1:
                case 0xFF:
                    // opType 0 answers a member-wide delete; any other opType answers a
                    // single-method delete.
                    if (opType == 0) {
                        if (removeMemberInfoBean == null || removeMemberCallback == null) {
                            L.w(TAG, "removeMemberInfoBean or removeMemberCallback is null");
                            return;
                        }
                        // The member's user id must be numeric, since it is parsed to a long for
                        // the home SDK call.
                        ThingHomeSdk.getMemberInstance().removeMember(Long.parseLong(removeMemberInfoBean.getUserId()), new IResultCallback() {
                            @Override
                            public void onError(String code, String error) {
                                L.e(TAG, "removeMember onError:" + error);
                                onRemoveMemberOnError(code, error);
                            }

                            @Override
                            public void onSuccess() {
                                L.i(TAG, "removeMember onSuccess");
                                // Success is reported only after the home SDK removes the member,
                                // and the member fields and timer 13 are cleared as in the error
                                // path.
                                if (removeMemberCallback != null) {
                                    removeMemberCallback.onSuccess();
                                    removeMemberCallback = null;
                                }
                                removeMemberInfoBean = null;
                                stopTimer(13);
                            }
                        });
                    } else {
                        // Without a pending method removal the report is ignored and nothing is
                        // removed from the cloud.
                        if (removeOpModeRequest == null) {
                            L.w(TAG, "removeOpModeRequest is null");
                            return;
                        }
                        // Removes the cloud record with the opModeId of the stored request, then
                        // finishes through the success or error helper.
                        zigBeeLockBusiness.removeUnlockOpModeForMember(mDevId, removeOpModeRequest.getOpModeId(), new IThingResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean result) {
                                opModeRemoveOnSuccess(result);
                            }

                            @Override
                            public void onError(String code, String error) {
                                opModeRemoveOnError(code, error);
                            }
                        });
                    }
                    break;
                // Only the method removal is failed here; a pending member removal stays until
                // timer 13 expires.
                case 2:
                    opModeRemoveOnError("-11005", getString(R.string.zigbee_error_cannot_be_deleted));
                    break;
            }
        }
    }

    /**
     * Error messages are resolved through the application context, so they follow the app's
     * current locale.
     */
    private String getString(int id) {
        return ThingSdk.getApplication().getString(id);
    }

    /**
     * Called from the onRemoved listener after the business and BLE managers have been destroyed.
     */
    @Override
    public void onDestroy() {

    }
}
