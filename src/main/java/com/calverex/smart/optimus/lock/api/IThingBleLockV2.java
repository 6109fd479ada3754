/*
 * Declares everything an app can call on one BLE v2 lock. isProDevice, isBLEConnected and isOnline
 * answer at once with a boolean. publishSyncBatchData and onDestroy return nothing and take no
 * callback. Every other method reports through a callback or listener argument. IResultCallback
 * reports only success or error. IThingResultCallback<T> carries a typed answer, and
 * createProLockMember alone takes an IThingDataCallback. Many operations come as a plain method
 * and a Pro twin, often with the same parameters, and isProDevice is the interface's only member
 * that tells the two kinds apart.
 */
package com.calverex.smart.optimus.lock.api;

import com.calverex.smart.home.sdk.bean.MemberBean;
import com.calverex.smart.home.sdk.bean.MemberWrapperBean;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.optimus.lock.api.bean.OfflineTempPassword;
import com.calverex.smart.optimus.lock.api.bean.OfflineTempPasswordItem;
import com.calverex.smart.optimus.lock.api.bean.ProRecord;
import com.calverex.smart.optimus.lock.api.bean.ProTempPasswordItem;
import com.calverex.smart.optimus.lock.api.bean.Record;
import com.calverex.smart.optimus.lock.api.callback.ConnectV2Listener;
import com.calverex.smart.optimus.lock.api.enums.OfflineTempPasswordStatus;
import com.calverex.smart.optimus.lock.api.enums.OfflineTempPasswordType;
import com.calverex.smart.optimus.lock.api.enums.ProPasswordListTypeEnum;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.sdk.api.IThingDataCallback;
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
import com.calverex.smart.sdk.optimus.lock.bean.ble.TempPasswordBeanV3;

import java.util.ArrayList;
import java.util.List;

/**
 * A BLE v2 lock: connection, unlock and lock, sync, temporary and offline passwords, records, unlock methods and
 * members. Lock commands finish when the lock replies; cloud calls when the cloud answers.
 */
public interface IThingBleLockV2 {
    void publishSyncBatchData();

    /**
     * The dp codes to sync are passed as a list. publishSyncBatchData, above, takes nothing and
     * gives the caller no result. getSyncBatchData hands the batch back as a SyncBatchBean.
     */
    void syncData(List<String> dpCodes, IResultCallback callback);

    boolean isProDevice();

    /**
     * lockUserId is a boxed Integer, so the signature lets a caller pass null, unlike the int
     * lockUserId of cancelUnlockOpModeForFinger.
     */
    void bleUnlock(Integer lockUserId, IResultCallback iResultCallback);

    void bleManualLock(IResultCallback iResultCallback);

    /**
     * This is the one call that reports through ConnectV2Listener rather than a result callback.
     */
    void autoConnect(ConnectV2Listener connectListener);

    boolean isBLEConnected();

    boolean isOnline();

    void getLockDeviceConfig(IThingResultCallback<String> callback);

    void getSyncBatchData(IThingResultCallback<SyncBatchBean> callback);

    void getLockDynamicPassword(IThingResultCallback<DynamicPasswordBean> callback);

    /**
     * type is one of OfflineTempPasswordType's MULTIPLE, SINGLE or CLEAR_ALL, and validDate and
     * invalidDate bound the validity. The Pro method below takes exactly the same arguments.
     */
    void getOfflinePassword(OfflineTempPasswordType type, long validDate, long invalidDate, String name, IThingResultCallback<OfflineTempPassword> callback);

    void getProOfflinePassword(OfflineTempPasswordType type, long validDate, long invalidDate, String name, IThingResultCallback<OfflineTempPassword> callback);

    /**
     * The plain call takes only a name, while the Pro twin takes an OfflinePasswordRevokeRequest.
     * Both answer with a String.
     */
    void getSingleRevokeOfflinePassword(String name, IThingResultCallback<String> callback);

    void getProSingleRevokeOfflinePassword(OfflinePasswordRevokeRequest request, IThingResultCallback<String> callback);

    /**
     * Custom online passwords all go through a PasswordRequest, and each Pro twin takes the same
     * type. Validation answers a Boolean; creating and updating answer a String.
     */
    void validateCustomPassword(PasswordRequest request, IThingResultCallback<Boolean> listener);

    void validateProCustomPassword(PasswordRequest request, IThingResultCallback<Boolean> listener);

    void getCustomOnlinePassword(PasswordRequest request, IThingResultCallback<String> listener);

    void getProCustomOnlinePassword(PasswordRequest request, IThingResultCallback<String> listener);

    /**
     * Online passwords are fetched one page at a time by number, as a list of TempPasswordBeanV3.
     */
    void getOnlinePasswordList(int page, IThingResultCallback<ArrayList<TempPasswordBeanV3>> listener);

    /**
     * status takes one of OfflineTempPasswordStatus's TO_BE_USED, USED or EXPIRED, beside a type
     * and two int paging values.
     */
    void getOfflinePasswordList(OfflineTempPasswordType type, int requestCount, int queryTime, OfflineTempPasswordStatus status, IThingResultCallback<ArrayList<OfflineTempPasswordItem>> callback);

    /**
     * type is a list, so one call can ask for several kinds of pro password at once.
     */
    void getProPasswordList(List<ProPasswordListTypeEnum> type, IThingResultCallback<ArrayList<ProTempPasswordItem>> callback);

    void getSingleRevokePasswordList(IThingResultCallback<ArrayList<OfflineTempPassword>> callback);

    void deleteOnlinePassword(OnlinePasswordDeleteRequest request, IThingResultCallback<String> listener);

    void deleteProOnlinePassword(OnlinePasswordDeleteRequest request, IThingResultCallback<String> listener);

    void updateOnlinePassword(PasswordRequest passwordBean, IThingResultCallback<String> listener);

    void updateProOnlinePassword(PasswordRequest request, IThingResultCallback<String> listener);

    /**
     * The three plain record lists page by requestCount and pernum, and each answers one Record.
     * The Pro list instead takes a RecordRequest from the BLE bean package, not the ZigBee request
     * class of the same name.
     */
    void getAlarmRecordList(int requestCount, int pernum, IThingResultCallback<Record> callback);

    void getUnlockRecordList(int requestCount, int pernum, IThingResultCallback<Record> callback);

    void getHijackRecords(int requestCount, int pernum, IThingResultCallback<Record> callback);

    void getProUnlockRecordList(RecordRequest request, IThingResultCallback<ProRecord> callback);

    void isProNeedAllocUnlockOpMode(IThingResultCallback<Boolean> callback);

    void getProBoundUnlockOpModeList(String userId, IThingResultCallback<MemberInfoBean> callback);

    void getProUnboundUnlockOpModeList(IThingResultCallback<ArrayList<AllocOpModeBean>> callback);

    /**
     * The strings in unlocks are assigned to the member given by userId, and the answer is a
     * Boolean.
     */
    void allocProUnlockOpMode(String userId, List<String> unlocks, IThingResultCallback<Boolean> callback);

    void addUnlockOpModeForMember(OpModeRequest opModeAddRequest, IThingResultCallback<AddOpmodeResult> listener);

    void addProUnlockOpModeForMember(OpModeRequest opModeAddRequest, IThingResultCallback<AddOpmodeResult> listener);

    void validateOpModePassword(String password, IThingResultCallback<String> callback);

    void removeUnlockOpModeForMember(OpModeRemoveRequest request, IThingResultCallback<Boolean> listener);

    void removeProUnlockOpModeForMember(OpModeRemoveRequest request, IThingResultCallback<Boolean> listener);

    void modifyUnlockOpModeForMember(OpModeRequest request, IThingResultCallback<Boolean> callback);

    void modifyProUnlockOpModeForMember(OpModeRequest request, IThingResultCallback<Boolean> callback);

    void getProUnlockOpModeDetail(long unlockId, IThingResultCallback<OpModeDetailBean> listener);

    void cancelUnlockOpModeForFinger(int addType, int lockUserId, IResultCallback iResultCallback);

    /**
     * Hijack alarms are set per unlock method, named by its type and id as strings.
     */
    void addHijackingConfig(String unlockType, String unlockId, IThingResultCallback<Boolean> listener);

    void removeHijackingConfig(String unlockType, String unlockId, IThingResultCallback<Boolean> listener);

    /**
     * The plain call answers a BLELockUser and the Pro call a BLELockUserV3.
     */
    void getCurrentMemberDetail(IThingResultCallback<BLELockUser> callback);

    void getProCurrentMemberDetail(IThingResultCallback<BLELockUserV3> callback);

    void getProLockMemberList(IThingResultCallback<ArrayList<MemberInfoBean>> listener);

    /**
     * This is the only method here that answers through IThingDataCallback, handing back the
     * created MemberBean.
     */
    void createProLockMember(MemberWrapperBean userInfo, IThingDataCallback<MemberBean> callback);

    void removeProLockMember(MemberInfoBean memberInfoBean, IResultCallback listener);

    void updateProLockMemberInfo(MemberWrapperBean memberWrapperBean, IResultCallback callback);

    void updateProLockMemberTime(MemberInfoBean memberInfoBean, IThingResultCallback<Boolean> listener);

    void fetchRemoteUnlockType(IThingResultCallback<Boolean> listener);

    void setRemoteUnlockType(boolean enable, IResultCallback listener);

    void remoteSwitchLock(boolean open, IResultCallback listener);

    void fetchRemoteVoiceUnlock(IThingResultCallback<Boolean> listener);

    /**
     * Turning voice unlock on or off also sends a password string, and the answer is a Boolean.
     */
    void setRemoteVoiceUnlock(boolean isOpen, String password, IThingResultCallback<Boolean> listener);

    /**
     * It takes no callback, so the caller gets no sign of when it finishes.
     */
    void onDestroy();
}
