/*
 * Drives one lock device, chosen by its device id: local and remote unlocking and locking, online
 * and offline temporary passwords, unlock methods, members, records and voice unlock. Most actions
 * that need the lock follow one pattern. The manager stores the caller's callback and request in
 * fields, starts a numbered timeout on a SafeHandler and publishes a DP command. It then waits for
 * the lock's answer, which the device listener turns from DP ids into codes and passes to
 * dealDpUpdate. A lock reply, a publish error, a cloud error or the timeout in handleMessage ends
 * the operation through its OnSuccess or OnError helper. Plain queries and cloud-only settings go
 * straight to the BleV2 business helpers.
 */
package com.calverex.smart.sdk.optimus.lock.manager;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calverex.smart.android.ble.builder.BleConnectBuilder;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.common.utils.SafeHandler;
import com.calverex.smart.android.device.bean.SchemaBean;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.bean.MemberBean;
import com.calverex.smart.home.sdk.bean.MemberWrapperBean;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.optimus.lock.api.IThingBleLockV2;
import com.calverex.smart.optimus.lock.api.bean.OfflineTempPassword;
import com.calverex.smart.optimus.lock.api.bean.OfflineTempPasswordItem;
import com.calverex.smart.optimus.lock.api.bean.ProRecord;
import com.calverex.smart.optimus.lock.api.bean.ProTempPasswordItem;
import com.calverex.smart.optimus.lock.api.bean.Record;
import com.calverex.smart.optimus.lock.api.callback.ConnectV2Listener;
import com.calverex.smart.optimus.lock.api.enums.OfflineTempPasswordStatus;
import com.calverex.smart.optimus.lock.api.enums.OfflineTempPasswordType;
import com.calverex.smart.optimus.lock.api.enums.ProPasswordListTypeEnum;
import com.calverex.smart.sdk.api.IDevListener;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.sdk.api.IThingDataCallback;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.optimus.lock.bean.DynamicPasswordBean;
import com.calverex.smart.sdk.optimus.lock.bean.ble.AddOpmodeResult;
import com.calverex.smart.sdk.optimus.lock.bean.ble.AllocOpModeBean;
import com.calverex.smart.sdk.optimus.lock.bean.ble.BLELockUser;
import com.calverex.smart.sdk.optimus.lock.bean.ble.BLELockUserV3;
import com.calverex.smart.sdk.optimus.lock.bean.ble.MemberInfoBean;
import com.calverex.smart.sdk.optimus.lock.bean.ble.OfflinePasswordRevokeRequest;
import com.calverex.smart.sdk.optimus.lock.bean.ble.OnlinePasswordDeleteRequest;
import com.calverex.smart.sdk.optimus.lock.bean.ble.OpModeDetailBean;
import com.calverex.smart.sdk.optimus.lock.bean.ble.OpModeRemoveRequest;
import com.calverex.smart.sdk.optimus.lock.bean.ble.OpModeRequest;
import com.calverex.smart.sdk.optimus.lock.bean.ble.PasswordRequest;
import com.calverex.smart.sdk.optimus.lock.bean.ble.RecordRequest;
import com.calverex.smart.sdk.optimus.lock.bean.ble.SyncBatchBean;
import com.calverex.smart.sdk.optimus.lock.bean.ble.SyncData;
import com.calverex.smart.sdk.optimus.lock.bean.ble.TempPasswordBeanV3;
import com.calverex.smart.sdk.optimus.lock.network.v2.BleV2MemberBusiness;
import com.calverex.smart.sdk.optimus.lock.network.v2.BleV2OpModeBusiness;
import com.calverex.smart.sdk.optimus.lock.network.v2.BleV2PasswordBusiness;
import com.calverex.smart.sdk.optimus.lock.network.v2.BleV2RecordBusiness;
import com.calverex.smart.sdk.optimus.lock.network.v2.BleV2RemoteSwitchBusiness;
import com.calverex.smart.sdk.optimus.lock.utils.DPDataUtils;
import com.calverex.smart.sdk.optimus.lock.utils.LockUtil;
import com.calverex.smart.sdk.optimus.lock.utils.LockV2Utils;
import com.calverex.smart.sdk.optimus.lock.utils.OpModeUtils;
import com.calverex.smart.sdk.optimus.lock.utils.StandardDpConverter;
import com.calverex.smart.sdk.optimus.lock.utils.TypeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 蓝牙锁2.0管理类
 */
public class ThingBleLockV2Manager extends ThingDeviceWrapper implements IThingBleLockV2, Handler.Callback {
    public static final String TAG = "ThingBleLockV2Manager";
    /**
     * Substring looked for in the product category. A category containing it marks the device as
     * pro, which switches unlocking, password validation and most cloud calls in this class to
     * their pro variants.
     */
    private static final String PRO_DEVICE_CATEGORY_CODE = "pro";
    /**
     * Carries the timeouts. Each pending operation posts a message whose what value names it (0
     * connect, 1 unlock, 2 manual lock, 3 remote lock, 4 remote unlock, 5 to 7 password create,
     * update and delete, 8 to 11 unlock method add, remove, cancel and update, 12 member time, 13
     * member remove). handleMessage fails the operation if the message is still queued when its
     * delay runs out.
     */
    private final SafeHandler mSafeHandler;
    /**
     * Set by autoConnect and cleared after the first status change, error or timeout, so one
     * connect attempt is reported to its listener once.
     */
    private ConnectV2Listener connectListener;
    /**
     * Each callback field here belongs to one kind of pending operation. It is set to null right
     * after it is answered, so a later duplicate reply or timeout finds null and reports nothing.
     * A second call of the same kind overwrites the field before the first is answered.
     */
    private IResultCallback unLockListener;
    private IResultCallback manualListener;
    private IResultCallback remoteUnLockCallback;
    private IResultCallback remoteLockCallback;
    /**
     * Answered by the stage 254 reply that arrives on the unlock_method_create DP, not by a DP of
     * its own. That same reply also fails any pending add.
     */
    private IResultCallback cancelOpModeCallback;
    private IThingResultCallback<AddOpmodeResult> opModeAddCallback;
    /**
     * Both this callback and removeMemberCallback are completed from unlock_method_delete replies.
     * dealLockResponse tells them apart by the unlock type code in the reply.
     */
    private IThingResultCallback<Boolean> removeOpModeCallback;
    /**
     * Shares the unlock_method_modify reply with updateMemberCallback. An unlock type code of 1
     * selects this one and 0 selects the member one.
     */
    private IThingResultCallback<Boolean> updateOpModeCallback;
    private IResultCallback removeMemberCallback;
    private IThingResultCallback<Boolean> updateMemberCallback;
    private IThingResultCallback<String> passwordCreateCallback;
    private IThingResultCallback<String> passwordUpdateCallback;
    private IThingResultCallback<String> passwordDeleteCallback;

    /**
     * Stays null until the device bean is first found. The wrapper type lets isProDevice tell "not
     * yet known" apart from false.
     */
    private Boolean isProDevice;
    /**
     * Last sync batch fetched from the cloud. Pro unlocking builds its command from it, and
     * bleUnlock fetches one first while it is null.
     */
    private SyncBatchBean mSyncBatchBean;
    /**
     * Request of the pending unlock method add. Replies on unlock_method_create are ignored while
     * it is null.
     */
    private OpModeRequest mOpModeAddRequest;
    private OpModeRemoveRequest removeOpModeRequest;
    private OpModeRequest updateOpModeRequest;
    /**
     * Member whose lock user is being removed. Read by the unlock type 0 delete reply to remove
     * the home member afterwards.
     */
    private MemberInfoBean removeMemberInfoBean;
    /**
     * Member whose time schedule is being changed. Read by the unlock type 0 modify reply to save
     * the schedule in the cloud.
     */
    private MemberInfoBean updateMemberInfoBean;
    private ThingBLEExtendManager bleExtendManager;
    /**
     * One request shared by temporary password create, update and delete. Each of their reply
     * handlers returns at once while it is null. A new call of any of the three replaces the
     * request, and every one of their helpers clears it.
     */
    private PasswordRequest innerTempPasswordBean;
    /**
     * Hijack change to apply once the lock confirms an unlock method. 1 adds the hijacking config,
     * -1 removes it and 0 does nothing. addHijackingConfig and removeHijackingConfig both reset it
     * to 0.
     */
    private int requestHijackFlag = 0;
    /**
     * Network helpers for remote switching, passwords, members, records and unlock methods. Every
     * call below passes them mDevId together with the caller's arguments.
     */
    private final BleV2RemoteSwitchBusiness bleV2RemoteSwitchBusiness;
    private final BleV2PasswordBusiness bleV2PasswordBusiness;
    private final BleV2MemberBusiness bleV2MemberBusiness;
    private final BleV2RecordBusiness bleV2RecordBusiness;
    private final BleV2OpModeBusiness bleV2OpModeBusiness;

    /**
     * Builds the helpers and the timeout handler, reads the pro flag when the device is already
     * known, and registers the listener that feeds DP updates and online changes into this
     * manager.
     */
    public ThingBleLockV2Manager(String devId) {
        super(devId);

        L.i(TAG, "ThingBleLockV2Manager:" + devId);
        bleV2RemoteSwitchBusiness = new BleV2RemoteSwitchBusiness();
        bleV2PasswordBusiness = new BleV2PasswordBusiness();
        bleV2MemberBusiness = new BleV2MemberBusiness();
        bleV2RecordBusiness = new BleV2RecordBusiness();
        bleV2OpModeBusiness = new BleV2OpModeBusiness();
        mSafeHandler = new SafeHandler(this);

        // If the device bean is not loaded yet, isProDevice is left null and resolved on a later
        // call.
        DeviceBean deviceBean = ThingHomeSdk.getDataInstance().getDeviceBean(devId);
        if (deviceBean != null) {
            isProDevice = deviceBean.getProductBean().getCategory().contains(PRO_DEVICE_CATEGORY_CODE);
        }

        registerDevListener(new IDevListener() {

            @Override
            public void onDpUpdate(String devId, String dpStr) {
                // Updates for other device ids are ignored. For this device, raw DP ids are turned
                // into codes through the schema so dealDpUpdate can match on names such as
                // lock_motor_state.
                if (TextUtils.equals(mDevId, devId)) {
                    Map<String, Object> dpCodes = StandardDpConverter.convertIdToCodeMap(dpStr, StandardDpConverter.getSchemaMap(mDevId));
                    L.i(TAG, "onDpUpdate dpCode = " + dpCodes);
                    dealDpUpdate(dpCodes);
                }
            }

            @Override
            public void onRemoved(String devId) {

            }

            @Override
            public void onStatusChanged(String devId, boolean online) {
                L.i(TAG, "onStatusChanged devId = " + devId + ", online:" + online);

                // Any status change, online or offline, completes a pending autoConnect and
                // cancels timer 0. With no connect pending, the change is only logged.
                if (TextUtils.equals(mDevId, devId) && connectListener != null) {
                    connectListener.onStatusChanged(online);
                    connectListener = null;
                    stopTimer(0);
                }
            }

            @Override
            public void onNetworkStatusChanged(String devId, boolean status) {

            }

            @Override
            public void onDevInfoUpdate(String devId) {

            }
        });
    }

    /**
     * Posts a 30 second timeout for the operation numbered what.
     */
    private void startTimer(int what) {
        Message message = mSafeHandler.obtainMessage(what);
        mSafeHandler.sendMessageDelayed(message, 30000L);
    }

    /**
     * Same as startTimer(what), with a delay given in seconds. For example startTimer(8, 60) fires
     * after 60000 ms.
     */
    private void startTimer(int what, long seconds) {
        L.i(TAG, "startTimer:" + what);
        Message message = mSafeHandler.obtainMessage(what);
        mSafeHandler.sendMessageDelayed(message, seconds * 1000);
    }

    /**
     * Removes every queued message with this what value. If the same operation was started twice,
     * both timeouts go at once.
     */
    private void stopTimer(int what) {
        mSafeHandler.removeMessages(what);
    }

    @Override
    public void publishSyncBatchData() {
        L.d(TAG, "onSyncBatchData");

        getSyncBatchData(new IThingResultCallback<SyncBatchBean>() {
            @Override
            public void onSuccess(SyncBatchBean result) {
                // Cached before the online check. An offline device still gets its batch for later
                // unlocks.
                mSyncBatchBean = result;

                if (isOnline()) {
                    publishSyncData(result);
                }
            }

            @Override
            public void onError(String errorCode, String error) {
                L.e(TAG, "onSyncBatchData onError errorCode:" + errorCode + ", error:" + error);
            }
        });
    }

    @Override
    public void syncData(List<String> dpCodes, IResultCallback callback) {
        // The callback is called on error, or when the result is distributed and the publish
        // finishes. A null or non-distributed result has nothing to publish and succeeds at once.
        bleV2OpModeBusiness.syncData(mDevId, dpCodes, new IThingResultCallback<SyncData>() {

            @Override
            public void onSuccess(SyncData result) {
                L.d(TAG, "syncData success: " + result);

                if (result != null && result.distributed) {
                    // Builds a one-entry DP JSON by hand, with the value quoted as a string. For
                    // example dpId 70 and ins "ab01" give {"70":"ab01"}.
                    String dpValueString = "{\"" + result.dpId + "\":\"" + result.ins + "\"}";

                    publishDps(dpValueString, new IResultCallback() {
                        @Override
                        public void onError(String errorCode, String errorMessage) {
                            L.w(TAG, "syncData onError: " + errorCode);
                            if (callback != null) {
                                callback.onError(errorCode, errorMessage);
                            }
                        }

                        @Override
                        public void onSuccess() {
                            L.d(TAG, "syncData onSuccess");
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }
                    });
                } else if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                L.w(TAG, "syncData onFailure");
                if (callback != null) {
                    callback.onError(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * Publishes up to three DPs from the batch, each only when it applies: the offline password
     * active time, the lock record and the check code. Each publish is fire-and-forget with only a
     * log of its result. A failure of one does not stop the others, and the order is not tied to
     * any reply.
     */
    private void publishSyncData(SyncBatchBean syncBatchBean) {
        L.d(TAG, "publishSyncData syncBatchBean:" + syncBatchBean);

        if (syncBatchBean.activeTime.distributed) {
            Map<String, Object> param = new HashMap<>();
            // Each value is keyed by DP code and mapped to its DP id through the device schema
            // before publishing.
            param.put("password_offline_time", syncBatchBean.activeTime.ins);

            Map<String, SchemaBean> schemaMap = StandardDpConverter.getSchemaMap(mDevId);
            String dpList = StandardDpConverter.convertCodeToIdString(param, schemaMap);

            publishDps(dpList, new IResultCallback() {
                @Override
                public void onError(String errorCode, String errorMessage) {
                    L.w(TAG, "publishSyncData activeTimeDis onError code: " + errorCode + ", error:" + errorMessage);
                }

                @Override
                public void onSuccess() {
                    L.d(TAG, "publishSyncData activeTimeDis onSuccess");
                }
            });
        }

        // The lock record is sent only when the batch carries a non-empty one; null and "" both
        // skip it.
        if (!TextUtils.isEmpty(syncBatchBean.lockRecord)) {
            Map<String, Object> param = new HashMap<>();
            param.put("record", syncBatchBean.lockRecord);

            Map<String, SchemaBean> schemaMap = StandardDpConverter.getSchemaMap(mDevId);
            String dpList = StandardDpConverter.convertCodeToIdString(param, schemaMap);

            publishDps(dpList, new IResultCallback() {
                @Override
                public void onError(String errorCode, String errorMessage) {
                    L.w(TAG, "publishSyncData lockRecord onError code: " + errorCode + ", error:" + errorMessage);
                }

                @Override
                public void onSuccess() {
                    L.d(TAG, "publishSyncData lockRecord onSuccess");
                }
            });
        }

        if (syncBatchBean.lockRandom.distributed) {
            Map<String, Object> param = new HashMap<>();
            // The check code is one hex string made of fixed segments: "ffff", then devUnlockId, a
            // fixed run of zeros, "ffff" again, and then ins.
            param.put("check_code_set", "ffff" + syncBatchBean.lockRandom.devUnlockId + "000000000000000000ffff" + syncBatchBean.lockRandom.ins);

            Map<String, SchemaBean> schemaMap = StandardDpConverter.getSchemaMap(mDevId);
            String dpList = StandardDpConverter.convertCodeToIdString(param, schemaMap);

            publishDps(dpList, new IResultCallback() {
                @Override
                public void onError(String errorCode, String errorMessage) {
                    L.w(TAG, "publishSyncData lockRandom onError code: " + errorCode + ", error:" + errorMessage);
                }

                @Override
                public void onSuccess() {
                    L.d(TAG, "publishSyncData lockRandom onSuccess");
                }
            });
        }
    }

    /**
     * Routes each DP code of one update to its handler, and ignores codes it does not know. The
     * password and unlock method replies are handled only when their value is a String.
     */
    private void dealDpUpdate(Map<String, Object> dpCodes) {
        for (String dpCode : dpCodes.keySet()) {
            Object dpValue = dpCodes.get(dpCode);

            if (TextUtils.equals(dpCode, "temporary_password_creat")) {
                // 请求创建临时密码
                if (dpValue instanceof String) {
                    dealTempPasswordCreateReply((String) dpValue);
                }

            } else if (TextUtils.equals(dpCode, "temporary_password_delete")) {
                // 请求删除临时密码
                if (dpValue instanceof String) {
                    dealTempPasswordDeleteReply((String) dpValue);
                }

            } else if (TextUtils.equals(dpCode, "temporary_password_modify")) {
                // 请求修改密码
                if (dpValue instanceof String) {
                    dealTempPasswordModifyReply((String) dpValue);
                }

            } else if (TextUtils.equals(dpCode, "lock_motor_state")) {
                // The value is compared as text, so Boolean true and the string "true" both count.
                // "true" completes a pending local unlock (timer 1) and remote unlock (timer 4).
                // Any other value completes a pending manual lock (timer 2) and remote lock (timer
                // 3). The state is not linked to a particular request, so one motor change answers
                // every pending call of that direction.
                if (String.valueOf(dpValue).equals("true")) {
                    if (unLockListener != null) {
                        unLockListener.onSuccess();
                        unLockListener = null;
                        stopTimer(1);
                    }

                    if (remoteUnLockCallback != null) {
                        remoteUnLockCallback.onSuccess();
                        remoteUnLockCallback = null;
                        stopTimer(4);
                    }
                } else {
                    if (manualListener != null) {
                        manualListener.onSuccess();
                        manualListener = null;
                        stopTimer(2);
                    }

                    if (remoteLockCallback != null) {
                        remoteLockCallback.onSuccess();
                        remoteLockCallback = null;
                        stopTimer(3);
                    }
                }
            } else if (TextUtils.equals(dpCode, "unlock_method_create")) {
                // The three unlock method replies share one parser. The DP code is passed along so
                // dealLockResponse knows which pending request the reply answers.
                if (dpValue instanceof String) {
                    dealLockResponse((String) dpValue, "unlock_method_create");
                }
            } else if (TextUtils.equals(dpCode, "unlock_method_modify")) {
                if (dpValue instanceof String) {
                    dealLockResponse((String) dpValue, "unlock_method_modify");
                }
            } else if (TextUtils.equals(dpCode, "unlock_method_delete")) {
                if (dpValue instanceof String) {
                    dealLockResponse((String) dpValue, "unlock_method_delete");
                }
            }
        }
    }

    @Override
    public boolean isProDevice() {
        if (isProDevice == null) {
            DeviceBean deviceBean = ThingHomeSdk.getDataInstance().getDeviceBean(mDevId);
            if (deviceBean == null) {
                return false;
            }
            isProDevice = deviceBean.getProductBean().getCategory().contains(PRO_DEVICE_CATEGORY_CODE);
        }

        return isProDevice;
    }

    @Override
    public void bleUnlock(Integer lockUserId, IResultCallback iResultCallback) {
        L.d(TAG, "bleUnlock lockUserId:" + lockUserId);

        if (lockUserId == null) {
            throw new IllegalArgumentException("lockUserId is null");
        }

        if (String.valueOf(lockUserId).length() > 2) {
            throw new IllegalArgumentException("Illegal lockUserId");
        }

        // The offline error 10203 comes before any state is stored, so no listener is kept and no
        // timer runs.
        if (!isOnline()) {
            iResultCallback.onError("10203", "device is offline");
            return;
        }

        // Success does not come from publishDps. It comes later from lock_motor_state "true" in
        // dealDpUpdate, or timer 1 fails the request after 30 seconds.
        this.unLockListener = iResultCallback;

        startTimer(1);

        if (isProDevice()) {
            // Pro unlocking builds its command from the cached sync batch. Every error path here,
            // for the publish or the fetch, fails the unlock through unLockOnError.
            if (mSyncBatchBean != null) {
                publishDps(DPDataUtils.getProUnlockData(mDevId, mSyncBatchBean, lockUserId), new IResultCallback() {
                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        L.e(TAG, "bleUnlock pro publishDps onError errorCode:" + errorCode + ", errorMessage:" + errorMessage);
                        unLockOnError(errorCode, errorMessage);
                    }

                    @Override
                    public void onSuccess() {
                        L.i(TAG, "bleUnlock pro publishDps onSuccess");
                    }
                });
            } else {
                L.w(TAG, "bleUnlock pro mSyncBatchBean is null");
                // Timer 1 is already running, so fetching the batch and publishing the command
                // share the same 30 seconds.
                getSyncBatchData(new IThingResultCallback<SyncBatchBean>() {
                    @Override
                    public void onSuccess(SyncBatchBean result) {
                        mSyncBatchBean = result;

                        publishDps(DPDataUtils.getProUnlockData(mDevId, result, lockUserId), new IResultCallback() {
                            @Override
                            public void onError(String errorCode, String errorMessage) {
                                L.e(TAG, "bleUnlock pro publishDps onError errorCode:" + errorCode + ", errorMessage:" + errorMessage);
                                unLockOnError(errorCode, errorMessage);
                            }

                            @Override
                            public void onSuccess() {
                                L.i(TAG, "bleUnlock pro publishDps onSuccess");
                            }
                        });
                    }

                    @Override
                    public void onError(String errorCode, String error) {
                        L.e(TAG, "bleUnlock pro getSyncBatchData onError errorCode:" + errorCode + ", errorMessage:" + error);
                        unLockOnError(errorCode, error);
                    }
                });
            }
        } else {
            // Non-pro devices build the unlock command from the device id and user id alone, with
            // no sync batch.
            publishDps(DPDataUtils.getUnlockData(mDevId, lockUserId), new IResultCallback() {
                @Override
                public void onError(String errorCode, String errorMessage) {
                    L.e(TAG, "bleUnlock publishDps onError errorCode:" + errorCode + ", errorMessage:" + errorMessage);
                    unLockOnError(errorCode, errorMessage);
                }

                @Override
                public void onSuccess() {
                    L.i(TAG, "bleUnlock publishDps onSuccess");
                }
            });
        }
    }

    /**
     * Reports the error once and clears the listener. Timer 1 is stopped either way, including
     * when a timeout or late failure finds no listener.
     */
    private void unLockOnError(String errorCode, String errorMessage) {
        if (unLockListener != null) {
            unLockListener.onError(errorCode, errorMessage);
            unLockListener = null;
        }
        stopTimer(1);
    }

    @Override
    public void bleManualLock(IResultCallback iResultCallback) {
        L.d(TAG, "bleManualLock");

        if (!isOnline()) {
            iResultCallback.onError("10203", "device is offline");
            return;
        }

        this.manualListener = iResultCallback;

        startTimer(2);

        publishDps(DPDataUtils.getManualLockData(mDevId), new IResultCallback() {
            @Override
            public void onError(String errorCode, String errorMessage) {
                L.e(TAG, "bleManualLock publishDps onError errorCode:" + errorCode + ", errorMessage:" + errorMessage);

                manualOnError(errorCode, errorMessage);
            }

            @Override
            public void onSuccess() {
                L.i(TAG, "bleManualLock publishDps onSuccess");
            }
        });
    }

    private void manualOnError(String errorCode, String errorMessage) {
        if (manualListener != null) {
            manualListener.onError(errorCode, errorMessage);
            manualListener = null;
        }
        stopTimer(2);
    }

    @Override
    public void autoConnect(ConnectV2Listener connectListener) {
        L.i(TAG, "autoConnect");

        // Completed by onStatusChanged, or after 30 seconds by handleMessage with the device's
        // online state.
        this.connectListener = connectListener;

        startTimer(0);
        // Asks the BLE manager to connect only this device. The result arrives as a status change
        // or as the timer 0 check, not as a return value of this call.
        List<BleConnectBuilder> devIds = new ArrayList<>();
        BleConnectBuilder builder = new BleConnectBuilder();
        builder.setDevId(mDevId);
        devIds.add(builder);
        // 连接蓝牙设备
        ThingHomeSdk.getBleManager().connectBleDevice(devIds);
    }

    /**
     * Called only from the timer 0 timeout when the device is still offline.
     */
    private void connectOnError(String errorCode, String errorMessage) {
        if (connectListener != null) {
            connectListener.onError(errorCode, errorMessage);
            connectListener = null;
        }
        stopTimer(0);
    }

    @Override
    public boolean isBLEConnected() {
        return ThingHomeSdk.getBleManager().isBleLocalOnline(mDevId);
    }

    @Override
    public boolean isOnline() {
        // A device unknown to the data cache counts as offline, so the calls gated by this check
        // fail with 10203.
        DeviceBean deviceBean = ThingHomeSdk.getDataInstance().getDeviceBean(mDevId);
        if (deviceBean != null) {
            return deviceBean.getIsOnline();
        } else {
            return false;
        }
    }

    @Override
    public void getLockDeviceConfig(IThingResultCallback<String> callback) {
        bleV2PasswordBusiness.getLockDeviceConfig(mDevId, callback);
    }

    @Override
    public void getSyncBatchData(IThingResultCallback<SyncBatchBean> callback) {
        bleV2PasswordBusiness.getSyncBatchData(mDevId, callback);
    }

    @Override
    public void getLockDynamicPassword(IThingResultCallback<DynamicPasswordBean> callback) {
        bleV2PasswordBusiness.getLockDynamicPassword(mDevId, callback);
    }

    @Override
    public void getOfflinePassword(OfflineTempPasswordType type, long validDate, long invalidDate, String name, IThingResultCallback<OfflineTempPassword> callback) {
        // The enum is sent as its numeric type in string form.
        bleV2PasswordBusiness.getOfflinePassword(mDevId, String.valueOf(type.getType()), validDate, invalidDate, name, callback);
    }

    @Override
    public void getProOfflinePassword(OfflineTempPasswordType type, long validDate, long invalidDate, String name, IThingResultCallback<OfflineTempPassword> callback) {
        bleV2PasswordBusiness.getProOfflinePassword(mDevId, String.valueOf(type.getType()), validDate, invalidDate, name, callback);
    }

    @Override
    public void getSingleRevokeOfflinePassword(String name, IThingResultCallback<String> callback) {
        bleV2PasswordBusiness.getSingleRevokeOfflinePassword(mDevId, name, callback);
    }

    @Override
    public void getProSingleRevokeOfflinePassword(OfflinePasswordRevokeRequest request, IThingResultCallback<String> callback) {
        // Only the password id and name of the request are passed on; request must not be null.
        bleV2PasswordBusiness.getProSingleRevokeOfflinePassword(mDevId, request.getPasswordId(), request.getName(), callback);
    }

    @Override
    public void validateCustomPassword(PasswordRequest request, IThingResultCallback<Boolean> listener) {
        if (isProDevice()) {
            // pro密码校验接口
            bleV2PasswordBusiness.validateProPassword(mDevId, request, new IThingResultCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    L.i(TAG, "validateProPassword:" + result);
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    if (jsonObject.getBooleanValue("valid")) {
                        if (listener != null) {
                            listener.onSuccess(true);
                        }
                    } else {
                        String errorMessage = jsonObject.getString("errorCode");
                        L.e(TAG, "validatePassword onSuccess is:false, errorCode:" + errorMessage);
                        if (listener != null) {
                            listener.onError("13001", errorMessage);
                        }
                    }
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    if (listener != null) {
                        listener.onError(errorCode, errorMessage);
                    }
                }
            });
        } else {
            bleV2PasswordBusiness.validatePassword(mDevId, request, new IThingResultCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    L.i(TAG, "validatePassword:" + result);
                    if (result.equals("true")) {
                        if (listener != null) {
                            listener.onSuccess(true);
                        }
                    } else {
                        L.e(TAG, "validatePassword onSuccess is:false");
                        if (listener != null) {
                            listener.onError("13001", "validatePassword is false");
                        }
                    }
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    if (listener != null) {
                        listener.onError(errorCode, errorMessage);
                    }
                }
            });
        }
    }

    @Override
    public void validateProCustomPassword(PasswordRequest request, IThingResultCallback<Boolean> listener) {
        validateCustomPassword(request, listener);
    }

    @Override
    public void getCustomOnlinePassword(PasswordRequest request, IThingResultCallback<String> listener) {
        if (request == null) {
            throw new IllegalArgumentException("getCustomOnlinePassword request is null");
        }

        if (listener == null) {
            throw new IllegalArgumentException("getCustomOnlinePassword listener is null");
        }

        L.d(TAG, "getCustomOnlinePassword:" + request.toString());

        if (!isOnline()) {
            L.e(TAG, "getCustomOnlinePassword onError: device is offline");
            listener.onError("10203", "device is offline");
            return;
        }

        // The caller's own request object is stored, and the later steps change it in place: the
        // password is encrypted and the sn is set.
        this.innerTempPasswordBean = request;
        this.passwordCreateCallback = listener;
        startTimer(5);

        // The DP command is built before the password is encrypted, so it carries the password as
        // given. Validation and the later cloud registration see the encrypted form. Swapping
        // these steps changes what the lock receives.
        final String dpValue = LockV2Utils.parseTempPasswordBeanToCommand("temporary_password_creat", innerTempPasswordBean);

        String pwd = LockUtil.encryptPwd(mDevId, innerTempPasswordBean.getPassword());
        innerTempPasswordBean.setPassword(pwd);

        this.validateCustomPassword(innerTempPasswordBean, new IThingResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // 密码校验成功
                String dpId = LockUtil.convertCode2Id(mDevId, "temporary_password_creat");
                // A schema without this DP fails with 13003 and clears the shared request and
                // timer 5.
                if (TextUtils.isEmpty(dpId)) {
                    passcodeCreateOnError("13003", "dpCode temporary_password_creat is null");
                    return;
                }

                Map<String, String> dps = new HashMap<>();
                dps.put(dpId, dpValue);

                L.d(TAG, "getCustomOnlinePassword dpValue:" + dpValue);
                String dpsJson = JSONObject.toJSONString(dps);

                // 生成蓝牙锁密码，下发dp
                publishDps(dpsJson, new IResultCallback() {
                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        L.e(TAG, "getProCustomOnlinePassword publishDps onError" + errorCode + ", errorMessage:" + errorMessage);

                        passcodeCreateOnError(errorCode, errorMessage);
                    }

                    // A successful publish only means the command was handed over. Completion
                    // waits for the lock's reply in dealDpUpdate.
                    @Override
                    public void onSuccess() {
                    }
                });
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                // 密码校验失败
                L.e(TAG, "getCustomOnlinePassword validatePassword onError" + errorCode + ", errorMessage:" + errorMessage);
                passcodeCreateOnError(errorCode, errorMessage);
            }
        });
    }

    @Override
    public void getProCustomOnlinePassword(PasswordRequest request, IThingResultCallback<String> listener) {
        this.getCustomOnlinePassword(request, listener);
    }

    /**
     * Ends a create with an error: the callback is answered once, the shared request is dropped
     * and timer 5 stops. Clearing innerTempPasswordBean also drops an update or delete request
     * held in the same field.
     */
    private void passcodeCreateOnError(String errorCode, String errorMessage) {
        // 生成密码失败
        if (passwordCreateCallback != null) {
            passwordCreateCallback.onError(errorCode, errorMessage);
            passwordCreateCallback = null;
        }

        innerTempPasswordBean = null;
        stopTimer(5);
    }

    @Override
    public void getOnlinePasswordList(int page, IThingResultCallback<ArrayList<TempPasswordBeanV3>> listener) {
        bleV2PasswordBusiness.getOnlinePasswordList(mDevId, page, listener);
    }

    @Override
    public void getOfflinePasswordList(OfflineTempPasswordType type, int requestCount, int queryTime, OfflineTempPasswordStatus status, IThingResultCallback<ArrayList<OfflineTempPasswordItem>> callback) {
        bleV2PasswordBusiness.getOfflinePasswordList(mDevId, type, requestCount, queryTime, status, callback);
    }

    @Override
    public void getProPasswordList(List<ProPasswordListTypeEnum> type, IThingResultCallback<ArrayList<ProTempPasswordItem>> callback) {
        if (type == null) {
            type = new ArrayList<>();
            type.add(ProPasswordListTypeEnum.LOCK_TEMP_PWD);
            type.add(ProPasswordListTypeEnum.LOCK_OFFLINE_TEMP_PWD);
        }

        List<String> types = new ArrayList<>();
        for (ProPasswordListTypeEnum value : type) {
            types.add(value.getType());
        }

        String[] arr = types.toArray(new String[0]);
        bleV2PasswordBusiness.getProPasswordList(mDevId, arr, callback);
    }

    @Override
    public void getSingleRevokePasswordList(IThingResultCallback<ArrayList<OfflineTempPassword>> callback) {
        bleV2PasswordBusiness.getSingleRevokePasswordList(mDevId, callback);
    }

    @Override
    public void deleteOnlinePassword(OnlinePasswordDeleteRequest request, IThingResultCallback<String> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("deleteOnlinePassword listener is null");
        }

        // The sn is written as two hex digits in sendDeleteTempPasswordCommand, so values above
        // 255 throw. For example 255 is written as "ff".
        if (request.getSn() > 255) {
            throw new IllegalArgumentException("deleteOnlinePassword sn out of bound");
        }

        if (!isOnline()) {
            L.e(TAG, "deleteOnlinePassword onError: device is offline");
            listener.onError("10203", "device is offline");
            return;
        }

        this.passwordDeleteCallback = listener;

        startTimer(7);

        // Only the id and sn are copied into a fresh request, which is all the delete reply reads.
        // It replaces any create or update request in the shared field.
        PasswordRequest deleteRequest = new PasswordRequest();
        deleteRequest.setId(request.getPasswordId());
        deleteRequest.setSn(request.getSn());

        this.innerTempPasswordBean = deleteRequest;

        sendDeleteTempPasswordCommand(request.getSn(), new IResultCallback() {
            @Override
            public void onError(String errorCode, String errorMessage) {
                L.e(TAG, "deleteOnlinePassword sendDeleteTempPasswordCommand onError code:" + errorCode + ", message:" + errorMessage);
                passcodeDeleteOnError(errorCode, errorMessage);
            }

            @Override
            public void onSuccess() {
                L.i(TAG, "deleteOnlinePassword publishDps onSuccess");
            }
        });
    }

    @Override
    public void deleteProOnlinePassword(OnlinePasswordDeleteRequest request, IThingResultCallback<String> listener) {
        this.deleteOnlinePassword(request, listener);
    }

    /**
     * Ends a delete with an error, answering once, dropping the shared request and stopping timer
     * 7.
     */
    private void passcodeDeleteOnError(String errorCode, String errorMessage) {
        if (passwordDeleteCallback != null) {
            passwordDeleteCallback.onError(errorCode, errorMessage);
            passwordDeleteCallback = null;
        }
        innerTempPasswordBean = null;
        stopTimer(7);
    }

    @Override
    public void updateOnlinePassword(PasswordRequest passwordBean, IThingResultCallback<String> listener) {
        L.i(TAG, "updateOnlinePassword request:" + passwordBean.toString());

        if (listener == null) {
            throw new IllegalArgumentException("updateOnlinePassword listener is null");
        }

        if (passwordBean.getSn() > 255) {
            throw new IllegalArgumentException("updateOnlinePassword sn out of bound");
        }

        if (!isOnline()) {
            L.e(TAG, "updateOnlinePassword onError: device is offline");
            listener.onError("10203", "device is offline");
            return;
        }

        // An sn of 0 or below names no lock slot. It is reported as 13002 instead of thrown,
        // unlike an sn above 255.
        if (passwordBean.getSn() <= 0) {
            L.e(TAG, "updateOnlinePassword sn onError: " + passwordBean.getSn());
            listener.onError("13002", "updateOnlinePassword sn onError: " + passwordBean.getSn());
            return;
        }

        if (!isOnline()) {
            L.e(TAG, "updateOnlinePassword device is offline");
            listener.onError("10203", "device is offline");
            return;
        }

        this.passwordUpdateCallback = listener;

        startTimer(6);
        this.innerTempPasswordBean = passwordBean;

        // As in create, the command is built from the password as given, before it is encrypted
        // for validation and the cloud update.
        final String dpValue = LockV2Utils.parseTempPasswordBeanToCommand("temporary_password_modify", innerTempPasswordBean);

        if (!TextUtils.isEmpty(this.innerTempPasswordBean.getPassword())) {
            String pwd = LockUtil.encryptPwd(mDevId, this.innerTempPasswordBean.getPassword());
            this.innerTempPasswordBean.setPassword(pwd);
        }

        // Validation must pass before anything is published. A failed validation ends the update
        // through passcodeUpdateOnError with the validation's own code.
        this.validateCustomPassword(this.innerTempPasswordBean, new IThingResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                String dpId = LockUtil.convertCode2Id(mDevId, "temporary_password_modify");
                if (TextUtils.isEmpty(dpId)) {
                    L.e(TAG, "updateProOnlinePassword dpId is null");
                    passcodeUpdateOnError("13004", "dpId is null");
                    return;
                }

                L.i(TAG, "updateOnlinePassword dpValue:" + dpValue);

                Map<String, String> dps = new HashMap<>();
                dps.put(dpId, dpValue);

                String dpsJson = JSONObject.toJSONString(dps);

                publishDps(dpsJson, new IResultCallback() {
                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        L.e(TAG, "updateProOnlinePassword publishDps onError code:" + errorCode + ", message:" + errorMessage);
                        passcodeUpdateOnError(errorCode, errorMessage);
                    }

                    @Override
                    public void onSuccess() {
                    }
                });
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                L.e(TAG, "updateOnlinePassword validatePassword onError code:" + errorCode + ", message:" + errorMessage);

                passcodeUpdateOnError(errorCode, errorMessage);
            }
        });
    }

    @Override
    public void updateProOnlinePassword(PasswordRequest request, IThingResultCallback<String> listener) {
        this.updateOnlinePassword(request, listener);
    }

    /**
     * Ends an update with an error, answering once, dropping the shared request and stopping timer
     * 6.
     */
    private void passcodeUpdateOnError(String errorCode, String errorMessage) {
        if (passwordUpdateCallback != null) {
            passwordUpdateCallback.onError(errorCode, errorMessage);
            passwordUpdateCallback = null;
        }
        innerTempPasswordBean = null;
        stopTimer(6);
    }

    @Override
    public void getAlarmRecordList(int requestCount, int pernum, IThingResultCallback<Record> callback) {
        ArrayList<String> list = new ArrayList<>();
        list.add("alarm_lock");
        list.add("doorbell");
        List<String> dps = LockUtil.convertDpCodes2Ids(mDevId, list);
        bleV2RecordBusiness.getAlarmList(mDevId, dps, requestCount, pernum, callback);
    }

    @Override
    public void getUnlockRecordList(int requestCount, int pernum, IThingResultCallback<Record> callback) {
        // The unlock record query covers every code in TypeUtils.unlockTypes.
        List<String> dps = LockUtil.convertDpCodes2Ids(mDevId, TypeUtils.unlockTypes);
        bleV2RecordBusiness.getUnlockRecordList(mDevId, dps, requestCount, pernum, callback);
    }

    @Override
    public void getHijackRecords(int requestCount, int pernum, IThingResultCallback<Record> callback) {
        ArrayList<String> list = new ArrayList<>();
        list.add("hijack");
        List<String> dps = LockUtil.convertDpCodes2Ids(mDevId, list);
        bleV2RecordBusiness.getHijackRecords(mDevId, dps, requestCount, pernum, callback);
    }

    @Override
    public void getProUnlockRecordList(RecordRequest request, IThingResultCallback<ProRecord> callback) {
        bleV2RecordBusiness.getProUnlockRecordList(mDevId, request, callback);
    }

    @Override
    public void isProNeedAllocUnlockOpMode(IThingResultCallback<Boolean> callback) {
        bleV2OpModeBusiness.isProNeedAllocUnlockOpMode(mDevId, callback);
    }

    @Override
    public void getProBoundUnlockOpModeList(String userId, IThingResultCallback<MemberInfoBean> callback) {
        bleV2OpModeBusiness.getProBoundUnlockOpModeList(mDevId, userId, callback);
    }

    @Override
    public void getProUnboundUnlockOpModeList(IThingResultCallback<ArrayList<AllocOpModeBean>> callback) {
        bleV2OpModeBusiness.getProUnboundUnlockOpModeList(mDevId, callback);
    }

    @Override
    public void allocProUnlockOpMode(String userId, List<String> unlocks, IThingResultCallback<Boolean> callback) {
        // The unlock id list is sent as one JSON array string, for example ["12-01","12-02"].
        bleV2OpModeBusiness.allocProUnlockOpMode(mDevId, userId, JSONArray.toJSONString(unlocks), callback);
    }

    @Override
    public void addUnlockOpModeForMember(OpModeRequest opModeAddRequest, IThingResultCallback<AddOpmodeResult> listener) {
        if (opModeAddRequest == null) {
            throw new IllegalArgumentException("addUnlockOpModeForMember opModeAddRequest is null");
        }

        if (listener == null) {
            throw new IllegalArgumentException("addUnlockOpModeForMember listener is null");
        }

        if (opModeAddRequest.getLockUserId() == 0) {
            listener.onError("13002", "lockUserId == 0");
            return;
        }

        String dpId = LockUtil.convertCode2Id(mDevId, "unlock_method_create");
        if (TextUtils.isEmpty(dpId)) {
            listener.onError("13004", "unlock_method_createis not");
            return;
        }

        if (!isOnline()) {
            L.e(TAG, "addUnlockOpModeForMember device is offline");
            listener.onError("10203", "device is offline");
            return;
        }

        this.mOpModeAddRequest = opModeAddRequest;
        this.opModeAddCallback = listener;
        startTimer(8, 60);

        // Only unlockAttr 1 sets the flag; any other value clears what an earlier request left.
        boolean isHijack = opModeAddRequest.getUnlockAttr() == 1;
        if (isHijack) {
            requestHijackFlag = 1;
        } else {
            requestHijackFlag = 0;
        }

        // A non-empty password is encrypted into the unlock detail of the stored request, which is
        // the object publishDpUnlockMethodCreate turns into the command.
        if (!TextUtils.isEmpty(opModeAddRequest.getPassword())) {
            String password = LockUtil.encryptPwd(mDevId, opModeAddRequest.getPassword());
            this.mOpModeAddRequest.setUnlockDetail(password);
        }

        publishDpUnlockMethodCreate(dpId);
    }


    @Override
    public void addProUnlockOpModeForMember(OpModeRequest opModeAddRequest, IThingResultCallback<AddOpmodeResult> listener) {
        this.addUnlockOpModeForMember(opModeAddRequest, listener);
    }

    @Override
    public void validateOpModePassword(String password, IThingResultCallback<String> callback) {
        if (TextUtils.isEmpty(password)) {
            if (callback != null) {
                callback.onError("13001", "password is null");
            }
            return;
        }

        String pass = LockUtil.encryptPwd(mDevId, password);
        bleV2OpModeBusiness.validatePassword(mDevId, pass, new IThingResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onError(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * Reads mOpModeAddRequest to build the command, so it must run after that field is set. A
     * publish error ends the add at once through opModeAddOnError.
     */
    private void publishDpUnlockMethodCreate(String dpId) {
        Map<String, String> param = new HashMap<>();
        String dpValue = OpModeUtils.parseAddOpModeToCommand(this.mOpModeAddRequest);
        param.put(dpId, dpValue);

        String dps = JSON.toJSONString(param);
        publishDps(dps, new IResultCallback() {
            @Override
            public void onError(String errorCode, String errorMessage) {
                opModeAddOnError(errorCode, errorMessage);
            }

            @Override
            public void onSuccess() {
                L.d(TAG, "publish add unlockType command success");
            }
        });
    }

    /**
     * Ends an add with an error, answering once, dropping the stored request and stopping timer 8.
     */
    private void opModeAddOnError(String errorCode, String errorMessage) {
        if (opModeAddCallback != null) {
            opModeAddCallback.onError(errorCode, errorMessage);
            opModeAddCallback = null;
        }

        mOpModeAddRequest = null;
        stopTimer(8);
    }

    @Override
    public void removeUnlockOpModeForMember(OpModeRemoveRequest request, IThingResultCallback<Boolean> listener) {
        if (request == null) {
            throw new IllegalArgumentException("removeUnlockOpModeForMember opModeDetailBean is null");
        }

        if (listener == null) {
            throw new IllegalArgumentException("removeUnlockOpModeForMember listener is null");
        }

        if (TextUtils.isEmpty(request.getUnlockId())) {
            listener.onError("13004", "UnlockId is not");
            return;
        }

        String dpId = LockUtil.convertCode2Id(mDevId, "unlock_method_delete");
        if (TextUtils.isEmpty(dpId)) {
            listener.onError("13004", "dp unlock_method_delete is not");
            return;
        }

        if (!isOnline()) {
            L.e(TAG, "removeUnlockOpModeForMember device is offline");
            listener.onError("10203", "device is offline");
            return;
        }

        this.removeOpModeRequest = request;
        this.removeOpModeCallback = listener;
        startTimer(9);

        // The command needs the lock user, the user type and the unlock id, and all three come
        // from the stored request.
        int lockUserId = this.removeOpModeRequest.getLockUserId();
        int userType = this.removeOpModeRequest.getUserType();
        String unlockId = this.removeOpModeRequest.getUnlockId();

        Map<String, String> param = new HashMap<>();
        String dpValue = OpModeUtils.parseRemoveOpModeToCommand(mDevId, lockUserId, userType, unlockId);
        param.put(dpId, dpValue);

        String dps = JSON.toJSONString(param);
        publishDps(dps, new IResultCallback() {
            @Override
            public void onError(String errorCode, String errorMessage) {
                opModeRemoveOnError(errorCode, errorMessage);
            }

            @Override
            public void onSuccess() {
                L.d(TAG, "publish delete unlockType command success");
            }
        });
    }

    @Override
    public void removeProUnlockOpModeForMember(OpModeRemoveRequest request, IThingResultCallback<Boolean> listener) {
        this.removeUnlockOpModeForMember(request, listener);
    }

    /**
     * Ends a removal with an error, answering once, dropping the stored request and stopping timer
     * 9.
     */
    private void opModeRemoveOnError(String errorCode, String errorMessage) {
        if (removeOpModeCallback != null) {
            removeOpModeCallback.onError(errorCode, errorMessage);
            removeOpModeCallback = null;
        }
        removeOpModeRequest = null;
        stopTimer(9);
    }

    @Override
    public void modifyUnlockOpModeForMember(OpModeRequest request, IThingResultCallback<Boolean> callback) {
        if (request == null) {
            throw new IllegalArgumentException("modifyUnlockOpModeForMember opModeUpdateRequest is null");
        }

        if (callback == null) {
            throw new IllegalArgumentException("modifyUnlockOpModeForMember listener is null");
        }

        String dpId = LockUtil.convertCode2Id(mDevId, "unlock_method_modify");
        if (TextUtils.isEmpty(dpId)) {
            callback.onError("13004", "dp unlock_method_modify is not");
            return;
        }

        if (TextUtils.isEmpty(request.getUnlockId())) {
            callback.onError("13004", "UnlockId is not");
            return;
        }

        if (!isOnline()) {
            L.e(TAG, "modifyUnlockOpModeForMember device is offline");
            callback.onError("10203", "device is offline");
            return;
        }

        this.updateOpModeCallback = callback;
        this.updateOpModeRequest = request;

        startTimer(11);

        // An unlock id has the form typeId-snHex, so the part before the first dash is the DP id
        // of the unlock type. For example "12-0a" gives "12".
        String unlockTypeId = this.updateOpModeRequest.getUnlockId().split("-")[0];

        if (TextUtils.equals(LockUtil.convertId2Code(mDevId, unlockTypeId), "unlock_password") && !TextUtils.isEmpty(this.updateOpModeRequest.getPassword())) {
            // Sets the hijack change to apply when the lock confirms the new password: 1 adds the
            // config and any other attribute removes it.
            if (this.updateOpModeRequest.getUnlockAttr() != 1) {
                requestHijackFlag = -1;
            } else if (this.updateOpModeRequest.getUnlockAttr() == 1) {
                requestHijackFlag = 1;
            }

            // 加密新密码
            if (!TextUtils.isEmpty(this.updateOpModeRequest.getPassword())) {
                String password = LockUtil.encryptPwd(mDevId, this.updateOpModeRequest.getPassword());
                this.updateOpModeRequest.setUnlockDetail(password);
            }

            Map<String, String> param = new HashMap<>();
            String dpValue = OpModeUtils.parseUpdateOpModeToCommand(this.updateOpModeRequest);
            param.put(dpId, dpValue);

            String dps = JSON.toJSONString(param);
            publishDps(dps, new IResultCallback() {
                @Override
                public void onError(String errorCode, String errorMessage) {
                    opModeUpdateOnError(errorCode, errorMessage);
                }

                @Override
                public void onSuccess() {
                    L.d(TAG, "publish update password command success");
                }
            });
        } else {
            // In the cloud-only route the hijack config is sent without a callback and without
            // waiting, and the call resets requestHijackFlag to 0.
            if (this.updateOpModeRequest.getUnlockAttr() != 1) {
                removeHijackingConfig(unlockTypeId, this.updateOpModeRequest.getUnlockId(), null);
            } else if (this.updateOpModeRequest.getUnlockAttr() == 1) {
                addHijackingConfig(unlockTypeId, this.updateOpModeRequest.getUnlockId(), null);
            }

            bleV2OpModeBusiness.modifyUnlockOpModeForMember(mDevId, this.updateOpModeRequest.getUserId(),
                    this.updateOpModeRequest.getUnlockName(), this.updateOpModeRequest.getOpModeId(), new IThingResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean result) {
                            opModeUpdateOnSuccess(result);
                        }

                        @Override
                        public void onError(String errorCode, String errorMessage) {
                            opModeUpdateOnError(errorCode, errorMessage);
                        }
                    });
        }
    }

    @Override
    public void modifyProUnlockOpModeForMember(OpModeRequest request, IThingResultCallback<Boolean> callback) {
        this.modifyUnlockOpModeForMember(request, callback);
    }

    /**
     * Ends an update with an error, answering once, dropping the stored request and stopping timer
     * 11.
     */
    private void opModeUpdateOnError(String errorCode, String errorMessage) {
        if (updateOpModeCallback != null) {
            updateOpModeCallback.onError(errorCode, errorMessage);
            updateOpModeCallback = null;
        }

        updateOpModeRequest = null;
        stopTimer(11);
    }

    @Override
    public void getProUnlockOpModeDetail(long unlockId, IThingResultCallback<OpModeDetailBean> listener) {
        bleV2OpModeBusiness.getProUnlockOpModeData(mDevId, unlockId, listener);
    }

    @Override
    public void cancelUnlockOpModeForFinger(int addType, int lockUserId, IResultCallback iResultCallback) {
        if (iResultCallback == null) {
            throw new IllegalArgumentException("cancelUnlockOpMode iResultCallback is null");
        }

        String dpId = LockUtil.convertCode2Id(mDevId, "unlock_method_create");
        if (TextUtils.isEmpty(dpId)) {
            iResultCallback.onError("13004", "dp unlock_method_create is null");
            return;
        }

        this.cancelOpModeCallback = iResultCallback;
        startTimer(10);

        Map<String, String> param = new HashMap<>();
        String dpValue = OpModeUtils.parseCancelOpModeToCommand(lockUserId, addType);
        param.put(dpId, dpValue);

        String dps = JSON.toJSONString(param);
        publishDps(dps, new IResultCallback() {
            @Override
            public void onError(String errorCode, String errorMessage) {
                opModeCancelOnError(errorCode, errorMessage);
            }

            @Override
            public void onSuccess() {
                L.d(TAG, "publish cancel fingerprint command success");
            }
        });
    }

    /**
     * Ends a cancel with an error and stops timer 10. The pending add is left as it is.
     */
    private void opModeCancelOnError(String errorCode, String errorMessage) {
        if (cancelOpModeCallback != null) {
            cancelOpModeCallback.onError(errorCode, errorMessage);
            cancelOpModeCallback = null;
        }
        stopTimer(10);
    }

    @Override
    public void addHijackingConfig(String unlockType, String unlockId, IThingResultCallback<Boolean> listener) {
        requestHijackFlag = 0;
        bleV2OpModeBusiness.addHijackingConfig(mDevId, unlockType, unlockId, listener);
    }

    @Override
    public void removeHijackingConfig(String unlockType, String unlockId, IThingResultCallback<Boolean> listener) {
        requestHijackFlag = 0;
        bleV2OpModeBusiness.removeHijackingConfig(mDevId, unlockType, unlockId, listener);
    }

    @Override
    public void getCurrentMemberDetail(IThingResultCallback<BLELockUser> callback) {
        bleV2MemberBusiness.getCurrentMemberDetail(mDevId, callback);
    }

    @Override
    public void getProCurrentMemberDetail(IThingResultCallback<BLELockUserV3> callback) {
        bleV2MemberBusiness.getProCurrentMemberDetail(mDevId, callback);
    }

    @Override
    public void getProLockMemberList(IThingResultCallback<ArrayList<MemberInfoBean>> listener) {
        bleV2MemberBusiness.getProCurrentMemberDetail(mDevId, new IThingResultCallback<BLELockUserV3>() {
            @Override
            public void onSuccess(BLELockUserV3 result) {
                String dpCodes = null;
                if (!TextUtils.isEmpty(result.allOpenDps)) {
                    dpCodes = result.allOpenDps;
                } else {
                    dpCodes = getUnlockTypeDpIds();
                }
                bleV2MemberBusiness.getMemberList(mDevId, dpCodes, listener);
            }

            @Override
            public void onError(String errorCode, String error) {
                if (listener != null) {
                    listener.onError(errorCode, error);
                }
            }
        });
    }

    /**
     * Joins the schema ids whose code is an unlock type, separated by commas. For example ids 12
     * and 13 give "12,13". A missing schema or no match gives an empty string. The order follows
     * the schema map's iteration.
     */
    private String getUnlockTypeDpIds() {
        StringBuilder builder = new StringBuilder();
        Map<String, SchemaBean> schemaMap = StandardDpConverter.getSchemaMap(mDevId);
        if (schemaMap != null) {
            Iterator<Map.Entry<String, SchemaBean>> iterator = schemaMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, SchemaBean> entry = iterator.next();
                if (TypeUtils.unlockTypes.contains(entry.getValue().code)) {
                    if (builder.length() != 0) {
                        builder.append(",");
                    }
                    builder.append(entry.getValue().id);
                }
            }
        }
        return builder.toString();
    }

    @Override
    public void createProLockMember(MemberWrapperBean userInfo, IThingDataCallback<MemberBean> callback) {
        ThingHomeSdk.getMemberInstance().addMember(userInfo, callback);
    }

    @Override
    public void removeProLockMember(MemberInfoBean memberInfoBean, IResultCallback listener) {
        if (listener == null) {
            throw new IllegalArgumentException("modifyUnlockOpModeForMember listener is null");
        }
        String dpId = LockUtil.convertCode2Id(mDevId, "unlock_method_delete");
        if (TextUtils.isEmpty(dpId)) {
            listener.onError("13004", "dp unlock_method_modify is not");
            return;
        }
        if (!isOnline()) {
            L.e(TAG, "removeProLockMember device is offline");
            listener.onError("10203", "device is offline");
            return;
        }

        this.removeMemberInfoBean = memberInfoBean;
        this.removeMemberCallback = listener;
        startTimer(13);

        Map<String, String> param = new HashMap<>();

        // The remove command is built only from the lock user id and user type of the member.
        String dpCommand = OpModeUtils.parseRemoveMemberToCommand(this.removeMemberInfoBean.getLockUserId(), this.removeMemberInfoBean.getUserType());

        param.put(dpId, dpCommand);

        String dps = JSON.toJSONString(param);
        publishDps(dps, new IResultCallback() {
            @Override
            public void onError(String errorCode, String errorMessage) {
                onRemoveMemberOnError(errorCode, errorMessage);
            }

            @Override
            public void onSuccess() {
                L.d(TAG, "publish update member time command success");
            }
        });

    }

    /**
     * Ends a member removal with an error, answering once, dropping the stored member and stopping
     * timer 13.
     */
    private void onRemoveMemberOnError(String errorCode, String errorMessage) {
        if (this.removeMemberCallback != null) {
            this.removeMemberCallback.onError(errorCode, errorMessage);
            this.removeMemberCallback = null;
        }

        this.removeMemberInfoBean = null;
        stopTimer(13);
    }

    @Override
    public void updateProLockMemberInfo(MemberWrapperBean memberWrapperBean, IResultCallback callback) {
        ThingHomeSdk.getMemberInstance().updateMember(memberWrapperBean, callback);
    }

    @Override
    public void updateProLockMemberTime(MemberInfoBean memberInfoBean, IThingResultCallback<Boolean> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("modifyUnlockOpModeForMember listener is null");
        }

        String dpId = LockUtil.convertCode2Id(mDevId, "unlock_method_modify");
        if (TextUtils.isEmpty(dpId)) {
            listener.onError("13004", "dp unlock_method_modify is not");
            return;
        }

        if (!isOnline()) {
            L.e(TAG, "updateProLockMemberTime device is offline");
            listener.onError("10203", "device is offline");
            return;
        }

        this.updateMemberInfoBean = memberInfoBean;
        this.updateMemberCallback = listener;

        startTimer(12);

        Map<String, String> param = new HashMap<>();
        String dpCommand = OpModeUtils.parseUpdateMemberTimeToCommand(this.updateMemberInfoBean.getLockUserId(), this.updateMemberInfoBean.getUserType(),
                this.updateMemberInfoBean.getTimeScheduleInfo());
        param.put(dpId, dpCommand);

        String dps = JSON.toJSONString(param);
        publishDps(dps, new IResultCallback() {
            @Override
            public void onError(String errorCode, String errorMessage) {
                onUpdateMemberTimeOnError(errorCode, errorMessage);
            }

            @Override
            public void onSuccess() {
                L.d(TAG, "publish update member time command success");
            }
        });
    }

    /**
     * Ends a schedule change with an error, answering once, dropping the stored member and
     * stopping timer 12.
     */
    private void onUpdateMemberTimeOnError(String errorCode, String errorMessage) {
        if (updateMemberCallback != null) {
            updateMemberCallback.onError(errorCode, errorMessage);
            updateMemberCallback = null;
        }
        updateMemberInfoBean = null;
        stopTimer(12);
    }

    @Override
    public void fetchRemoteUnlockType(IThingResultCallback<Boolean> listener) {
        bleV2RemoteSwitchBusiness.fetchRemoteUnlockType(mDevId, listener);
    }

    @Override
    public void setRemoteUnlockType(boolean enable, IResultCallback listener) {
        bleV2RemoteSwitchBusiness.setRemoteUnlockType(mDevId, enable, listener);
    }

    @Override
    public void remoteSwitchLock(boolean open, IResultCallback listener) {
        if (open) {
            this.remoteUnLockCallback = listener;
            startTimer(4);
        } else {
            this.remoteLockCallback = listener;
            startTimer(3);
        }

        // Closing reuses the manual lock DP command, with no online check.
        if (!open) {
            publishDps(DPDataUtils.getManualLockData(mDevId), new IResultCallback() {
                @Override
                public void onError(String errorCode, String errorMessage) {
                    remoteLockOnError(errorCode, errorMessage);
                }

                @Override
                public void onSuccess() {
                }
            });
        } else {
            // 接口调用
            boolean hasNoDpKeyDps = false;
            // Remote opening is a cloud call, allowed only when the schema has a remote_no_dp_key
            // DP. The loop stops at the first match, and hasNoDpKeyDps records whether one was
            // found.
            Map<String, SchemaBean> schemaMap = StandardDpConverter.getSchemaMap(mDevId);
            if (schemaMap != null) {
                for (Map.Entry<String, SchemaBean> entry : schemaMap.entrySet()) {
                    if (entry.getValue().code.equals("remote_no_dp_key")) {
                        DeviceBean deviceBean = ThingHomeSdk.getDataInstance().getDeviceBean(mDevId);
                        if (deviceBean == null) {
                            remoteUnLockOnError("13003", "deviceBean is null");
                            return;
                        }
                        // Reads the online flag from the device bean directly. A missing bean
                        // gives its own error, 13003.
                        if (deviceBean.getIsOnline()) {
                            if (isProDevice()) {
                                bleV2RemoteSwitchBusiness.remoteProSwitchLock(mDevId, new IResultCallback() {
                                    @Override
                                    public void onError(String errorCode, String errorMessage) {
                                        remoteUnLockOnError(errorCode, errorMessage);
                                    }

                                    @Override
                                    public void onSuccess() {
                                    }
                                });
                            } else {
                                bleV2RemoteSwitchBusiness.remoteSwitchLock(mDevId, new IResultCallback() {
                                    @Override
                                    public void onError(String errorCode, String errorMessage) {
                                        remoteUnLockOnError(errorCode, errorMessage);
                                    }

                                    @Override
                                    public void onSuccess() {

                                    }
                                });
                            }
                        } else {
                            remoteUnLockOnError("10203", "device is offline");
                        }
                        hasNoDpKeyDps = true;
                        break;
                    }
                }

                // A schema without remote_no_dp_key fails with 13004.
                if (!hasNoDpKeyDps) {
                    remoteUnLockOnError("13004", "device is not remote_no_dp_key dp");
                }
            } else {
                // A missing schema is reported as offline, 10203.
                remoteUnLockOnError("10203", "device is offline");
            }
        }
    }

    private void remoteLockOnError(String errorCode, String errorMessage) {
        if (remoteLockCallback != null) {
            remoteLockCallback.onError(errorCode, errorMessage);
            remoteLockCallback = null;
        }
        stopTimer(3);
    }

    private void remoteUnLockOnError(String errorCode, String errorMessage) {
        if (remoteUnLockCallback != null) {
            remoteUnLockCallback.onError(errorCode, errorMessage);
            remoteUnLockCallback = null;
        }
        stopTimer(4);
    }

    @Override
    public void fetchRemoteVoiceUnlock(IThingResultCallback<Boolean> listener) {
        if (bleExtendManager == null) {
            bleExtendManager = new ThingBLEExtendManager(mDevId);
        }
        bleExtendManager.hasSettingAudioUnlockPassword(listener);
    }

    @Override
    public void setRemoteVoiceUnlock(boolean isOpen, String password, IThingResultCallback<Boolean> listener) {
        if (bleExtendManager == null) {
            bleExtendManager = new ThingBLEExtendManager(mDevId);
        }
        bleExtendManager.setAudioUnlockPassword(isOpen, password, listener);
    }

    /**
     * Handles the reply to temporary_password_creat. Its first two hex digits are the sn the lock
     * assigned and the next two the result code; for "0500" that gives sn 5 and result 0. On
     * result 0 the sn is stored and the password is registered in the cloud. If registration
     * fails, a delete for that sn is sent without a callback so the lock does not keep the slot,
     * and then the create fails.
     */
    private void dealTempPasswordCreateReply(String dpValue) {
        if (this.innerTempPasswordBean == null) {
            return;
        }

        L.i(TAG, "dealTempPasswordCreateReply:" + dpValue);

        final int sn = Integer.parseInt(dpValue.substring(0, 2), 16);
        int lockResultCode = Integer.parseInt(dpValue.substring(2, 4), 16);

        if (lockResultCode == 0) {
            this.innerTempPasswordBean.setSn(sn);

            if (isProDevice()) {
                bleV2PasswordBusiness.getProCustomOnlinePassword(mDevId, innerTempPasswordBean, new IThingResultCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        L.i(TAG, "getProCustomOfflinePassword onSuccess:" + result);
                        passcodeCreateOnSuccess(result);
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        L.e(TAG, "getProCustomOfflinePassword onError code:" + errorCode + ", message:" + errorMessage);
                        sendDeleteTempPasswordCommand(sn, null);
                        passcodeCreateOnError(errorCode, errorMessage);
                    }
                });
            } else {
                bleV2PasswordBusiness.getCustomOnlinePassword(mDevId, innerTempPasswordBean, new IThingResultCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        L.i(TAG, "getCustomOfflinePassword onSuccess:" + result);
                        passcodeCreateOnSuccess(result);
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        L.e(TAG, "getCustomOfflinePassword onError code:" + errorCode + ", message:" + errorMessage);
                        sendDeleteTempPasswordCommand(sn, null);
                        passcodeCreateOnError(errorCode, errorMessage);
                    }
                });
            }
        } else {
            L.e(TAG, "dealTempPasswordCreateReply lockResultCode is not 0");
            // Result 2 maps to 13012 and any other non-zero result to 13011.
            passcodeCreateOnError(lockResultCode == 2 ? "13012" : "13011", "lockResultCode is:" + lockResultCode);
        }
    }

    /**
     * Ends a create with success, giving the cloud result to the caller once, then clearing the
     * shared request and timer 5.
     */
    private void passcodeCreateOnSuccess(String result) {
        if (passwordCreateCallback != null) {
            passwordCreateCallback.onSuccess(result);
            passwordCreateCallback = null;
        }
        innerTempPasswordBean = null;
        stopTimer(5);
    }

    /**
     * Handles the reply to temporary_password_delete. The sn must match the one sent, or the
     * delete fails with 13002. The result code is the next two characters read in base 10, so
     * "0500" means sn 5 and result 0.
     */
    private void dealTempPasswordDeleteReply(String dpValue) {
        if (this.innerTempPasswordBean == null) {
            return;
        }

        L.i(TAG, "dealTempPasswordDeleteReply: " + dpValue);

        int sn = Integer.parseInt(dpValue.substring(0, 2), 16);
        if (this.innerTempPasswordBean.getSn() != sn) {
            passcodeDeleteOnError("13002", "sn different");
            return;
        }

        int lockResultCode = Integer.parseInt(dpValue.substring(2, 4));
        if (lockResultCode == 0) {
            // 删除密码成功
            if (isProDevice()) {
                // The pro delete call takes the password id as a string.
                bleV2PasswordBusiness.deleteProOnlinePassword(mDevId, this.innerTempPasswordBean.getId() + "", new IThingResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        L.i(TAG, "deleteProOnlineTempPassword onSuccess:" + result);
                        passcodeDeleteOnSuccess(result);
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        L.e(TAG, "deleteProOnlineTempPassword onError code:" + errorCode + ", message:" + errorMessage);

                        passcodeDeleteOnError(errorCode, errorMessage);
                    }
                });
            } else {
                bleV2PasswordBusiness.deleteOnlinePassword(mDevId, this.innerTempPasswordBean.getId(), new IThingResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        L.i(TAG, "deleteOnlineTempPassword onSuccess:" + result);
                        passcodeDeleteOnSuccess(result);
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        L.e(TAG, "deleteProOnlineTempPassword onError code:" + errorCode + ", message:" + errorMessage);
                        passcodeDeleteOnError(errorCode, errorMessage);
                    }
                });
            }
        } else {
            // 删除密码失败
            L.e(TAG, "dealTempPasswordDeleteReply lockResultCode is:" + lockResultCode);
            passcodeDeleteOnError("13010", "password delete dp lockResultCode is error:" + lockResultCode);
        }
    }

    /**
     * The Boolean result goes to the caller as text, for example "true".
     */
    private void passcodeDeleteOnSuccess(Boolean result) {
        if (passwordDeleteCallback != null) {
            passwordDeleteCallback.onSuccess(String.valueOf(result));
            passwordDeleteCallback = null;
        }
        innerTempPasswordBean = null;
        stopTimer(7);
    }

    /**
     * Handles the reply to temporary_password_modify, with the same layout as the delete reply.
     * Both fields are parsed before the sn is compared. A match with result 0 writes the change to
     * the cloud, and any other result fails with 13009.
     */
    private void dealTempPasswordModifyReply(String dpValue) {
        if (this.innerTempPasswordBean == null) {
            return;
        }

        L.i(TAG, "dealTempPasswordModifyReply: " + dpValue);

        int sn = Integer.parseInt(dpValue.substring(0, 2), 16);
        int lockResultCode = Integer.parseInt(dpValue.substring(2, 4));

        if (this.innerTempPasswordBean.getSn() != sn) {
            passcodeUpdateOnError("13002", "sn different");
            return;
        }

        if (lockResultCode == 0) {

            if (isProDevice()) {
                bleV2PasswordBusiness.updateProOnlinePassword(mDevId, innerTempPasswordBean, new IThingResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        L.i(TAG, "updateProOnlinePassword onSuccess:" + result);
                        passcodeUpdateOnSuccess(result);
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        L.e(TAG, "updateProOnlinePassword onError code:" + errorCode + ", message:" + errorMessage);
                        passcodeUpdateOnError(errorCode, errorMessage);
                    }
                });
            } else {
                bleV2PasswordBusiness.updateOnlinePassword(mDevId, innerTempPasswordBean, new IThingResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        L.i(TAG, "updateOnlinePassword onSuccess:" + result);
                        passcodeUpdateOnSuccess(result);
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        L.e(TAG, "updateOnlinePassword onError code:" + errorCode + ", message:" + errorMessage);
                        passcodeUpdateOnError(errorCode, errorMessage);
                    }
                });
            }
        } else {
            L.e(TAG, "dealTempPasswordModifyReply lockResultCode is:" + lockResultCode);
            passcodeUpdateOnError("13009", "lockResultCode is error:" + lockResultCode);
        }

    }

    private void passcodeUpdateOnSuccess(Boolean result) {
        if (passwordUpdateCallback != null) {
            passwordUpdateCallback.onSuccess(String.valueOf(result));
            passwordUpdateCallback = null;
        }
        innerTempPasswordBean = null;
        stopTimer(6);
    }

    /**
     * Writes the sn as lowercase hex padded to two digits, for example 5 gives "05" and 200 gives
     * "c8". A null callback is replaced by one that only logs, which is what the create rollback
     * uses.
     */
    private void sendDeleteTempPasswordCommand(final int sn, IResultCallback callback) {
        Map<String, String> dps = new HashMap<>();
        String sn2Hex = Integer.toHexString(sn);
        if (sn2Hex.length() == 1) {
            sn2Hex = "0" + sn2Hex;
        }
        dps.put(LockUtil.convertCode2Id(mDevId, "temporary_password_delete"), sn2Hex);

        IResultCallback deleteCallback = callback == null ? new IResultCallback() {
            @Override
            public void onError(String errorCode, String errorMessage) {
                L.e(TAG, "sendDeleteTempPasswordCommand onError code:" + errorCode + ", error:" + errorMessage);
            }

            @Override
            public void onSuccess() {
                L.i(TAG, "sendDeleteTempPasswordCommand onSuccess");
            }
        } : callback;

        publishDps(JSONObject.toJSONString(dps), deleteCallback);
    }

    /**
     * Parses an unlock method reply. It starts with two decimal digits of unlock type code,
     * followed by hex pairs for stage, admin flag, lockUserId, sn, times and status. For example
     * "01ff01030a00ff" gives type 1, stage 255, admin true, user 3, sn 10, times 0 and status 255.
     * The unlockId is the type's DP id followed by "-0a".
     */
    private void dealLockResponse(String dpValue, String dpCode) {
        int unlockTypeCode = Integer.parseInt(dpValue.substring(0, 2));
        L.d(TAG, "add unlock mode type: " + unlockTypeCode);
        int stage = Integer.parseInt(dpValue.substring(2, 4), 16);
        boolean isAdmin = Integer.parseInt(dpValue.substring(4, 6), 16) == 1;
        int lockUserId = Integer.parseInt(dpValue.substring(6, 8), 16);

        String snHex = dpValue.substring(8, 10);

        int sn = Integer.parseInt(snHex, 16);
        int times = Integer.parseInt(dpValue.substring(10, 12), 16);
        int status = Integer.parseInt(dpValue.substring(12, 14), 16);
        // This id can be empty when the schema has no DP for the type code. The success stage of
        // an add checks for that.
        String unlockTypeId = OpModeUtils.parseUnlockTypeId(mDevId, unlockTypeCode);
        String unlockId = unlockTypeId + "-" + snHex;

        L.d(TAG, "==================================================");
        L.d(TAG, "stage:" + stage);
        L.d(TAG, "admin:" + isAdmin);
        L.d(TAG, "lockUserId:" + lockUserId);
        L.d(TAG, "sn:" + sn);
        L.d(TAG, "times:" + times);
        L.d(TAG, "status:" + status);
        L.d(TAG, "unlockId:" + unlockId);
        L.d(TAG, "==================================================");

        if (TextUtils.equals(dpCode, "unlock_method_create")) {

            if (mOpModeAddRequest == null) {
                L.w(TAG, "mOpModeAddRequest is null");
                return;
            }

            // 252 with status 1 fails with 13005, and other 252 replies leave the add pending. 253
            // fails the add. 254 confirms a cancel and fails the add. 255 is success. Any other
            // stage is ignored and leaves timer 8 running.
            switch (stage) {
                case 252:
                    if (status == 1) {
                        opModeAddOnError("13005", "fingerprint incomplete");
                    }
                    break;

                case 253:
                    opModeAddOnError("13006", "Entry failed");
                    break;

                case 254:
                    if (cancelOpModeCallback != null) {
                        cancelOpModeCallback.onSuccess();
                        cancelOpModeCallback = null;
                        stopTimer(10);
                    }
                    opModeAddOnError("130013", "The user cancels adding an unlock method");
                    break;

                case 255:
                    L.d(TAG, "BleLockConstant.STAGE_SUCCESS");

                    if (TextUtils.isEmpty(unlockTypeId)) {
                        opModeAddOnError("13004", "device unlockTypeCode is not");
                        return;
                    }

                    if (TextUtils.isEmpty(mOpModeAddRequest.getUserId())) {
                        opModeAddOnError("13007", "userId is empty");
                        return;
                    }

                    // The hijack change is applied before the cloud registration, without waiting
                    // for its result.
                    if (requestHijackFlag == 1) {
                        addHijackingConfig(unlockTypeId, unlockId, null);
                    } else if (requestHijackFlag == -1) {
                        removeHijackingConfig(unlockTypeId, unlockId, null);
                    }

                    if (isProDevice()) {
                        L.d(TAG, "addProUnlockOpModeForMember");
                        bleV2OpModeBusiness.addProUnlockOpModeForMember(mDevId, mOpModeAddRequest, unlockId, new IThingResultCallback<AddOpmodeResult>() {
                            @Override
                            public void onSuccess(AddOpmodeResult result) {
                                opModeAddOnSuccess(result);
                            }

                            @Override
                            public void onError(String errorCode, String errorMessage) {
                                opModeAddOnError(errorCode, errorMessage);
                            }
                        });
                    } else {
                        L.d(TAG, "addUnlockOpModeForMember");
                        // The non-pro cloud call returns the new id as text. If it does not parse
                        // as an int, opModeId keeps the default of a new AddOpmodeResult, and
                        // success is still reported.
                        bleV2OpModeBusiness.addUnlockOpModeForMember(mDevId, mOpModeAddRequest.getUserId(), unlockId, mOpModeAddRequest.getUnlockName(), new IThingResultCallback<String>() {

                            @Override
                            public void onSuccess(String result) {
                                L.d(TAG, "addUnlockOpModeForMember result:" + result);
                                AddOpmodeResult addOpmodeResult = new AddOpmodeResult();
                                try {
                                    addOpmodeResult.opModeId = Integer.parseInt(result);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                opModeAddOnSuccess(addOpmodeResult);
                            }

                            @Override
                            public void onError(String errorCode, String errorMessage) {
                                L.d(TAG, "addUnlockOpModeForMember onError:" + errorMessage);
                                opModeAddOnError(errorCode, errorMessage);
                            }
                        });
                    }
                    break;

            }
        } else if (TextUtils.equals(dpCode, "unlock_method_modify")) {

            // For modify replies, unlock type 1 with status 255 confirms an unlock method change
            // and type 0 with status 255 confirms a member schedule change. Anything else fails
            // both kinds of pending modify with 13008, because the reply does not tell which one
            // it answers.
            if (unlockTypeCode == 1 && status == 255) {
                if (updateOpModeRequest == null) {
                    L.w(TAG, "updateOpModeRequest is null");
                    return;
                }
                // Finishing in the cloud needs both the unlock id and an opModeId other than 0.
                if (TextUtils.isEmpty(updateOpModeRequest.getUnlockId()) || updateOpModeRequest.getOpModeId() == 0) {
                    opModeUpdateOnError("13003", "UnlockMode is null");
                    return;
                }

                if (requestHijackFlag == 1) {
                    addHijackingConfig(unlockTypeId, unlockId, null);
                } else if (requestHijackFlag == -1) {
                    removeHijackingConfig(unlockTypeId, unlockId, null);
                }

                if (isProDevice()) {
                    bleV2OpModeBusiness.modifyProUnlockOpModeForMember(mDevId, updateOpModeRequest, new IThingResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean result) {
                            opModeUpdateOnSuccess(result);
                        }

                        @Override
                        public void onError(String errorCode, String errorMessage) {
                            opModeUpdateOnError(errorCode, errorMessage);
                        }
                    });
                } else {
                    bleV2OpModeBusiness.modifyUnlockOpModeForMember(mDevId, updateOpModeRequest.getUserId(), updateOpModeRequest.getUnlockName(),
                            updateOpModeRequest.getOpModeId(), new IThingResultCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean result) {
                                    opModeUpdateOnSuccess(result);
                                }

                                @Override
                                public void onError(String errorCode, String errorMessage) {
                                    opModeUpdateOnError(errorCode, errorMessage);
                                }
                            });
                }
            } else if (unlockTypeCode == 0 && status == 255) {
                if (updateMemberInfoBean == null) {
                    L.w(TAG, "updateOpModeRequest is null");
                    return;
                }

                bleV2MemberBusiness.onUpdateMemberSchedule(mDevId, updateMemberInfoBean.getUserId(), updateMemberInfoBean.isOfflineUnlock(),
                        updateMemberInfoBean.getTimeScheduleInfo(), new IThingResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean result) {
                                if (updateMemberCallback != null) {
                                    updateMemberCallback.onSuccess(result);
                                    updateMemberCallback = null;
                                }
                                updateMemberInfoBean = null;
                                stopTimer(12);
                            }

                            @Override
                            public void onError(String errorCode, String errorMessage) {
                                onUpdateMemberTimeOnError(errorCode, errorMessage);
                            }
                        });
            } else {
                opModeUpdateOnError("13008", "lock response failed");
                onUpdateMemberTimeOnError("13008", "lock response failed");
            }
        } else if (TextUtils.equals(dpCode, "unlock_method_delete")) {

            // For delete replies, unlock type 0 with status 255 confirms a member removal, and any
            // other type with status 255 confirms an unlock method removal. Anything else fails
            // both kinds of pending removal with 13008.
            if (unlockTypeCode == 0 && status == 255) {
                if (removeMemberInfoBean == null) {
                    return;
                }

                // The member's user id is parsed as a long for the home member API. Success
                // answers the caller, then clears the member and timer 13.
                ThingHomeSdk.getMemberInstance().removeMember(Long.parseLong(removeMemberInfoBean.getUserId()), new IResultCallback() {
                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        onRemoveMemberOnError(errorCode, errorMessage);
                    }

                    @Override
                    public void onSuccess() {
                        if (removeMemberCallback != null) {
                            removeMemberCallback.onSuccess();
                            removeMemberCallback = null;
                        }

                        removeMemberInfoBean = null;
                        stopTimer(13);
                    }
                });
            } else if (status == 255) {
                if (removeOpModeRequest == null) {
                    return;
                }

                // The cloud removal needs a user id and a non-null opModeId.
                if (TextUtils.isEmpty(removeOpModeRequest.getUserId()) || removeOpModeRequest.getOpModeId() == null) {
                    opModeRemoveOnError("13003", "UnlockMode is null");
                    return;
                }

                if (isProDevice()) {
                    bleV2OpModeBusiness.removeProUnlockOpModeForMember(mDevId, removeOpModeRequest.getOpModeId(), new IThingResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean result) {
                            opModeRemoveOnSuccess(result);
                        }

                        @Override
                        public void onError(String errorCode, String errorMessage) {
                            opModeRemoveOnError(errorCode, errorMessage);
                        }
                    });
                } else {
                    bleV2OpModeBusiness.removeUnlockOpModeForMember(mDevId, removeOpModeRequest.getOpModeId(), new IThingResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean result) {
                            opModeRemoveOnSuccess(result);
                        }

                        @Override
                        public void onError(String errorCode, String errorMessage) {
                            opModeRemoveOnError(errorCode, errorMessage);
                        }
                    });
                }
            } else {
                opModeRemoveOnError("13008", "lock response failed");
                onRemoveMemberOnError("13008", "lock response failed");
            }
        }
    }

    /**
     * The success helpers mirror the error helpers. Each answers its callback once, clears its
     * request field and stops its timer.
     */
    private void opModeUpdateOnSuccess(Boolean result) {
        if (updateOpModeCallback != null) {
            updateOpModeCallback.onSuccess(result);
            updateOpModeCallback = null;
        }
        updateOpModeRequest = null;
        stopTimer(11);
    }

    private void opModeAddOnSuccess(AddOpmodeResult result) {
        if (opModeAddCallback != null) {
            opModeAddCallback.onSuccess(result);
            opModeAddCallback = null;
        }
        mOpModeAddRequest = null;
        stopTimer(8);
    }

    private void opModeRemoveOnSuccess(Boolean result) {
        if (removeOpModeCallback != null) {
            removeOpModeCallback.onSuccess(result);
            removeOpModeCallback = null;
        }
        removeOpModeRequest = null;
        stopTimer(9);
    }

    /**
     * Wraps one DP code in a list and runs syncData on it, discarding both success and error.
     */
    private void syncData(String dpCode) {
        ArrayList<String> dpCodes = new ArrayList<>();
        dpCodes.add(dpCode);
        this.syncData(dpCodes, new IResultCallback() {
            @Override
            public void onError(String errorCode, String errorMessage) {

            }

            @Override
            public void onSuccess() {

            }
        });
    }


    @Override
    public boolean handleMessage(Message msg) {
        int what = msg.what;

        L.i(TAG, "handleMessage msg:" + JSONObject.toJSONString(msg.what));

        switch (what) {
            // A connect timeout reports an error if the device is still offline; a device that is
            // online, with no status change to report it, is reported online.
            case 0:
                if (!isOnline()) {
                    connectOnError("10204", "connect time out");
                } else if (connectListener != null) {
                    connectListener.onStatusChanged(true);
                    connectListener = null;
                }
                break;
            case 1:
                unLockOnError("10204", "unlock time out");
                break;
            case 2:
                manualOnError("10204", "manual time out");
                break;
            case 3:
                remoteLockOnError("10204", "remote lock time out");
                break;
            case 4:
                remoteUnLockOnError("10204", "remote unlock time out");
                break;
            case 5:
                passcodeCreateOnError("10204", "passcode create time out");
                break;
            case 6:
                passcodeUpdateOnError("10204", "passcode update time out");
                break;
            case 7:
                passcodeDeleteOnError("10204", "passcode delete time out");
                break;
            case 8:
                opModeAddOnError("10204", "opMode add time out");
                break;
            case 9:
                opModeRemoveOnError("10204", "opMode remove time out");
                break;
            case 10:
                opModeCancelOnError("10204", "opMode cancel time out");
                break;
            case 11:
                opModeUpdateOnError("10204", "opMode update time out");
                break;
            case 12:
                onUpdateMemberTimeOnError("10204", "member update aging time out");
                break;
            case 13:
                onRemoveMemberOnError("10204", "member remove time out");
                break;
            default:
                break;
        }
        // Returning false tells the Handler the message was not consumed here.
        return false;
    }

    @Override
    public void onDestroy() {

    }
}
