/*
 * Cordova plugin that turns JavaScript actions into calls on the smart home and lock SDKs. It
 * covers login and home loading, BLE scanning and Wi-Fi provisioning, lock status and settings,
 * temporary passwords, members and unlock keys, logs, firmware upgrades and push registration.
 * execute dispatches each action to a private method, which starts an asynchronous SDK request and
 * later answers the same CallbackContext, usually with keep-callback set. State shared across
 * calls lives in fields: saved credentials, the home's device list and its loaded flag, the last
 * scan match, the pending camera activator and per-device upgrade lists. Some actions depend on
 * earlier ones: oauthLogin before getLockInfo, startScan then configNetwork then connectWiFi, and
 * checkFirmwareUpgrade before startFirmwareUpgrade. Device changes reach the rest of the app as
 * local broadcasts, not plugin results.
 */
package com.siemens.plugins.TuyaThingSmart;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.android.tpush.XGPushConfig;
import com.calverex.smart.android.ble.api.BleScanResponse;
import com.calverex.smart.android.ble.api.LeScanSetting;
import com.calverex.smart.android.ble.api.ScanDeviceBean;
import com.calverex.smart.android.ble.api.ScanType;
import com.calverex.smart.android.device.bean.UpgradeInfoBean;
import com.calverex.smart.android.user.api.IUidLoginCallback;
import com.calverex.smart.android.user.bean.User;
import com.calverex.smart.device.bean.ThingDevUpgradeStatusBean;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.api.IThingHomeChangeListener;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.home.sdk.callback.IThingGetHomeListCallback;
import com.calverex.smart.home.sdk.callback.IThingHomeResultCallback;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.optimus.lock.api.IThingBleLockV2;
import com.calverex.smart.optimus.lock.api.IThingLockManager;
import com.calverex.smart.optimus.lock.api.IThingWifiLock;
import com.calverex.smart.optimus.lock.api.callback.RemoteUnlockListener;
import com.calverex.smart.optimus.lock.api.zigbee.response.UnAllocLockBean;
import com.calverex.smart.optimus.lock.api.zigbee.response.UnAllocOpModeBean;
import com.calverex.smart.optimus.sdk.ThingOptimusSdk;
import com.calverex.smart.sdk.api.IDevListener;
import com.calverex.smart.sdk.api.IGetOtaInfoCallback;
import com.calverex.smart.sdk.api.IMultiModeActivatorListener;
import com.calverex.smart.sdk.api.IOtaProgressCallback;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.sdk.api.IThingActivatorGetToken;
import com.calverex.smart.sdk.api.IThingCameraDevActivator;
import com.calverex.smart.sdk.api.IThingDataCallback;
import com.calverex.smart.sdk.api.IThingDevice;
import com.calverex.smart.sdk.api.WifiSignalListener;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.GroupBean;
import com.calverex.smart.sdk.bean.MultiModeActivatorBean;
import com.calverex.smart.sdk.bean.push.PushType;
import com.calverex.thinglock.videolock.api.ILockBaseAbilityManager;
import com.calverex.thinglock.videolock.api.IVideoLock;
import com.calverex.thinglock.videolock.bean.LogsListBean;
import com.calverex.thinglock.videolock.bean.OfflineTempPasswordBean;
import com.calverex.thinglock.videolock.bean.ScheduleBean;
import com.calverex.thinglock.videolock.bean.VideoLockTempPasswordBean;
import com.calverex.thinglock.videolock.bean.WifiLockUserBean;
import com.calverex.thinglock.videolock.enums.OfflineTypeEnum;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.LOG;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TuyaThingSmart extends CordovaPlugin {
    private static final String TAG = "TuyaThingSmart";
    /**
     * The login arguments are saved on each oauthLogin so that updateHomeDetail can log in again
     * with them after a failed home load. Being static, they are shared by every instance of this
     * plugin in the process.
     */
    private static String countryCode;
    private static String tuyaUid;
    private static String tuyaPwd;
    private CallbackContext netConfigCallBack;
    /**
     * Set by each connectWiFi call. The camera activator built in configNetwork reports through
     * this field, so its result goes to whichever context called connectWiFi last.
     */
    private CallbackContext connectWiFiCallBack;
    /**
     * The most recent scan result that passed startScan's product filter. configNetwork provisions
     * this device, so a later match replaces the target. It stays null until startScan has matched
     * something.
     */
    private ScanDeviceBean mScanDeviceBean;
    /**
     * Created by configNetwork once the activation token arrives, and started only by connectWiFi.
     */
    private IThingCameraDevActivator mTuyaActivator;
    /**
     * Cleared by oauthLogin and set by a successful updateHomeDetail. getLockInfo waits on it
     * before reading lockList. Unlike lockList, this is an instance field.
     */
    private boolean homeDevicesLoaded = false;
    /**
     * Device beans of the current home from the last successful home detail load. It is null from
     * each login until that load finishes.
     */
    private static List<DeviceBean> lockList;
    private static HomeBean currentHomeBean;
    /**
     * Kept static so the next login can unregister the previous listener before adding its own.
     */
    private static IThingHomeChangeListener homeChangeListener;
    /**
     * Device handles that carry the change listeners registered in updateHomeDetail. Each reload
     * calls onDestroy on all of them and clears the list before building new ones.
     */
    private static final List<IThingDevice> homeDevices = new ArrayList<>();
    /**
     * Maps a devId to the full upgrade list from its last checkFirmwareUpgrade that included a
     * network module entry. Entries are overwritten by later checks and never removed.
     */
    private static final Map<String, List<UpgradeInfoBean>> upgradeModelList = new HashMap<>();

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        switch (action) {
            case "oauthLogin" :
                countryCode = args.getString(0);
                tuyaUid = args.getString(1);
                tuyaPwd = args.getString(2);
                // Clearing these makes getLockInfo wait for this login's home, instead of
                // answering from the previous account's device list.
                homeDevicesLoaded = false;
                lockList = null;
                oauthLogin(countryCode, tuyaUid, tuyaPwd, callbackContext);
                return true;
            case "startScan" :
                startScan(callbackContext);
                return true;
            case "configNetwork" :
                String homeId = args.getString(0);
                String wifiSsid = args.getString(1);
                String wifiPwd = args.getString(2);
                this.netConfigCallBack = callbackContext;
                configNetwork(homeId, wifiSsid, wifiPwd, callbackContext);
                return true;
            case "stopConfigNetwork" :
                stopConfigNetwork(callbackContext);
                return true;
            case "connectWiFi" :
                // Stored before the activator starts, because the listener set up in configNetwork
                // sends its result through this field, not through a parameter.
                this.connectWiFiCallBack = callbackContext;
                connectWiFi(callbackContext);
                return true;
            case "goToLivePlayer" :
                goToLivePlayer(args.getString(0), callbackContext);
                return true;
            case "goToAlarm" :
                goToAlarm(args.getString(0), callbackContext);
                return true;
            case "removeIPCLock" :
                removeIPCLock(args.getString(0), callbackContext);
                return true;
            case "getLockInfo" :
                getLockInfo(args.getString(0), callbackContext);
                return true;
            case "getLockNetStatus" :
                getLockNetStatus(args.getString(0), callbackContext);
                return true;
            case "getLockHibernationStatus" :
                getLockHibernationStatus(args.getString(0), callbackContext);
                return true;
            case "setLockHibernationStatus" :
                setLockHibernationStatus(args.getString(0), args.getString(1), callbackContext);
                return true;
            case "setLockHibernationTime" :
                setLockHibernationTime(args.getString(0), args.getString(1), callbackContext);
                return true;
            case "getLockMemberList" :
                getLockMemberList(args.getString(0), callbackContext, null);
                return true;
            case "getLockTempPwdList" :
                getLockTempPwdList(args.getString(0), callbackContext);
                return true;
            case "createLockTempPwd" :
                createLockTempPwd(args.getString(0), args.getString(1), args.getString(2), callbackContext);
                return true;
            case "createOnlineLockTempPwd" :
                createOnlineLockTempPwd(args.getString(0), args.getString(1), args.getString(2), args.getString(3), callbackContext);
                return true;
            case "deleteLockTempPwd" :
                deleteLockTempPwd(args.getString(0), args.getString(1), callbackContext);
                return true;
            case "deleteOnlineLockTempPwd":
                deleteOnlineLockTempPwd(args.getString(0), args.getString(1), callbackContext);
                return true;
            case "getDeviceLogs":
                getDeviceLogs(args.getString(0), args.getString(1), args.getString(2), callbackContext);
                return true;
            case "showMediaInMessage":
                showMediaInMessage(args.getString(0), args.getString(1), args.getString(2), args.getString(3), args.getString(4), callbackContext);
                return true;
            case "addLockNormalUser":
                addLockNormalUser(args.getString(0), args.getString(1), callbackContext);
                return true;
            case "updateLockNormalUser":
                updateLockNormalUser(args.getString(0), args.getString(1), args.getString(2), callbackContext);
                return true;
            case "deleteLockUser":
                deleteLockUser(args.getString(0), args.getString(1), callbackContext);
                return true;
            case "getUnlockModes":
                getUnlockModes(args.getString(0), callbackContext);
                return true;
            case "getOnlineUnlockModes":
                getOnlineUnlockModes(args.getString(0), callbackContext);
                return true;
            case "bindLockKey":
                bindLockKey(args.getString(0), args.getString(1), args.getString(2), callbackContext);
                return true;
            case "setRemoteUnlockListener":
                setRemoteUnlockListener(args.getString(0), callbackContext);
                return true;
            case "remoteLock":
                remoteLock(args.getString(0), args.getBoolean(1), callbackContext);
                return true;
            case "getLockVersion":
                getLockVersion(args.getString(0), callbackContext);
                return true;
            case "registerPush":
                registerPush(args.getString(0), callbackContext);
                return true;
            case "checkFirmwareUpgrade":
                checkFirmwareUpgrade(args.getString(0), callbackContext);
                return true;
            case "startFirmwareUpgrade":
                startFirmwareUpgrade(args.getString(0), callbackContext);
                return true;
            case "getFirmwareUpgradingStatus":
                getFirmwareUpgradingStatus(args.getString(0), callbackContext);
                return true;
            case "updateHomeDetail":
                // The home id arrives as a string. A non-numeric value throws
                // NumberFormatException here, not JSONException.
                updateHomeDetail(Long.parseLong(args.getString(0)), callbackContext);
                return true;
        }
        return false;
    }

    /**
     * Login is followed by home setup inside the same callback object: after
     * loginOrRegisterWithUid succeeds, initiateCurrentHome fetches the home list, makes the first
     * home current and starts the device load. The context stays open, so it receives the home id,
     * errors from the login or home list query, and errors from re-logins started by
     * updateHomeDetail.
     */
    private void oauthLogin(String countryCode, String uid, String pwd, CallbackContext callbackContext) {
        ThingHomeSdk.getUserInstance().loginOrRegisterWithUid(countryCode, uid, pwd, true, new IUidLoginCallback() {
            @Override
            public void onSuccess(User user, long homeId) {
                Log.i(TAG, "Tuya ThingSmart登录成功，用户名：" + user.getUsername());
                // The login's own context is passed on, so later home-list failures and re-login
                // errors reach the same JS callback.
                initiateCurrentHome(callbackContext);
            }

            @Override
            public void onError(String code, String error) {
                Log.e(TAG, "Tuya ThingSmart登录失败，" + error);
                // A login error answers JS with the SDK's error code.
                callbackContext.error(code);
            }

            // 获取登录用户的当前家庭
            private void initiateCurrentHome(CallbackContext callContext) {
                ThingHomeSdk.getHomeManagerInstance().queryHomeList(new IThingGetHomeListCallback() {
                    @Override
                    public void onSuccess(List<HomeBean> homeBeans) {
                        // With an empty home list nothing is sent and no state changes. The JS
                        // callback then gets no answer, homeDevicesLoaded stays false and
                        // getLockInfo keeps polling.
                        if (!homeBeans.isEmpty()) {
                            // Only the first home in the returned list is used. Any other homes of
                            // the account are ignored.
                            HomeBean bean = homeBeans.get(0);
                            currentHomeBean = bean;
                            HomeModel.INSTANCE.setCurrentHome(cordova.getActivity().getApplicationContext(), bean.getHomeId());
                            // The previous login's listener is dropped, so one reconnect reloads
                            // the home once.
                            if (homeChangeListener != null) {
                                ThingHomeSdk.getHomeManagerInstance().unRegisterThingHomeChangeListener(homeChangeListener);
                            }
                            // Of all these callbacks, only onServerConnectSuccess does anything.
                            // The home change events are received and dropped.
                            homeChangeListener = new IThingHomeChangeListener() {
                                @Override
                                public void onHomeInfoChanged(long homeId) {

                                }

                                @Override
                                public void onHomeAdded(long homeId) {

                                }

                                @Override
                                public void onHomeInvite(long homeId, @NonNull String homeName) {

                                }

                                @Override
                                public void onSharedDeviceList(@NonNull List<DeviceBean> list) {

                                }

                                @Override
                                public void onSharedGroupList(@NonNull List<GroupBean> list) {

                                }

                                @Override
                                public void onHomeRemoved(long homeId) {

                                }

                                @Override
                                public void onServerConnectSuccess() {
                                    // A server reconnect reloads the detail of the home captured
                                    // at login. That replaces lockList and all device listeners,
                                    // even if another home id was later passed to
                                    // updateHomeDetail.
                                    updateHomeDetail(bean.getHomeId(), callContext);
                                }
                            };
                            ThingHomeSdk.getHomeManagerInstance().registerThingHomeChangeListener(homeChangeListener);
                            // Both push types are switched off on each login. The results of these
                            // calls are ignored, so a failure here goes unnoticed.
                            ThingHomeSdk.getPushInstance().setPushStatusByType(PushType.PUSH_FAMILY, false, new IThingDataCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean aBoolean) {
                                }

                                @Override
                                public void onError(String errorCode, String errorMessage) {

                                }
                            });
                            ThingHomeSdk.getPushInstance().setPushStatusByType(PushType.PUSH_NOTIFY, false, new IThingDataCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean aBoolean) {

                                }

                                @Override
                                public void onError(String errorCode, String errorMessage) {

                                }
                            });

                            // The device list loads asynchronously, so the OK with the home id
                            // below may reach JS before lockList is filled. getLockInfo covers
                            // this by polling homeDevicesLoaded.
                            updateHomeDetail(bean.getHomeId(), callContext);

                            // The home id is sent as a string. The callback is kept open because
                            // the device load that has just started may still report a re-login
                            // error through it.
                            PluginResult pr = new PluginResult(PluginResult.Status.OK, String.valueOf(bean.getHomeId()));
                            pr.setKeepCallback(true);
                            callbackContext.sendPluginResult(pr);
                        }
                    }

                    @Override
                    public void onError(String errorCode, String error) {
                        Log.e(TAG, "initiateCurrentHome 失败，错误码：" + errorCode);
                        // A home-list failure answers with the SDK's error code and leaves
                        // homeDevicesLoaded false.
                        callbackContext.error(errorCode);
                    }
                });
            }

        });
    }

    /**
     * Loads the home's devices, caches them in lockList and sets homeDevicesLoaded. It also registers
     * a listener on every device that turns any device change into an "IPCLockDpsDidUpdate" local
     * broadcast carrying the devId, releasing the listeners of the previous load.
     */
    private void updateHomeDetail(long homeId, CallbackContext callbackContext) {
        ThingHomeSdk.newHomeInstance(homeId).getHomeDetail(new IThingHomeResultCallback() {
            @Override
            public void onSuccess(HomeBean homeBean) {
                // The whole device list of the home is cached, not only locks, and getLockInfo
                // searches it by devId.
                List<DeviceBean> lockLists = homeBean.getDeviceList();
                lockList = lockLists;
                homeDevicesLoaded = true;
                Log.i(TAG, "Tuya家庭当前设备列表：" + lockLists);
                // Destroying the old handles first stops the previous load's listeners. Without
                // this, each reload would add another set and every change would be broadcast
                // several times.
                for (IThingDevice device: homeDevices) {
                    device.onDestroy();
                }
                homeDevices.clear();
                for (DeviceBean bean: lockLists) {
                    IThingDevice device = ThingHomeSdk.newDeviceInstance(bean.getDevId());
                    homeDevices.add(device);
                    device.registerDevListener(new IDevListener() {
                        @Override
                        public void onDpUpdate(String devId, String dpStr) {
                            LOG.e(TAG, "onDpUpdate dpStr:", dpStr);
                            // The raw dp string is tested for the text 45 or 47. getLockInfo
                            // reports those dp keys as battery and door state. Other dp updates
                            // are only logged.
                            if (dpStr.contains("45") || dpStr.contains("47")) {
                                // 发送广播
                                Intent intent = new Intent("IPCLockDpsDidUpdate");
                                intent.putExtra("devId", devId);
                                LocalBroadcastManager.getInstance(cordova.getActivity()).sendBroadcast(intent);
                            }
                        }

                        @Override
                        public void onRemoved(String devId) {}

                        @Override
                        public void onStatusChanged(String devId, boolean online) {
                            // Online and offline changes are broadcast whatever the dps contain,
                            // so receivers can refresh the device state.
                            LOG.e(TAG, "onStatusChanged online:", online);
                            // 发送广播
                            Intent intent = new Intent("IPCLockDpsDidUpdate");
                            intent.putExtra("devId", devId);
                            LocalBroadcastManager.getInstance(cordova.getActivity()).sendBroadcast(intent);
                        }

                        @Override
                        public void onNetworkStatusChanged(String devId, boolean status) {
                            // 发送广播
                            Intent intent = new Intent("IPCLockDpsDidUpdate");
                            intent.putExtra("devId", devId);
                            LocalBroadcastManager.getInstance(cordova.getActivity()).sendBroadcast(intent);
                        }

                        // Device info updates use the same broadcast as the other callbacks, so
                        // receivers cannot tell which kind of change happened.
                        @Override
                        public void onDevInfoUpdate(String devId) {
                            // 发送广播
                            Intent intent = new Intent("IPCLockDpsDidUpdate");
                            intent.putExtra("devId", devId);
                            LocalBroadcastManager.getInstance(cordova.getActivity()).sendBroadcast(intent);
                        }

                    });
                }

                // 处理推送消息
                TuyaApplication app = (TuyaApplication)cordova.getActivity().getApplication();
                // A pending alarm push message is handled here, after the device list is known. If
                // it contains the fixed marker text, the device id is taken from the text between
                // two fixed markers and the alarm preview screen is opened for it. The first
                // marker must be present, or indexing [1] throws.
                String alarmMessage = app.getAlarmPreviewMessage();
                if(alarmMessage.contains("有人按门铃")) {
                    Intent intent = new Intent(cordova.getActivity(), AlarmPreviewActivity.class);
                    String iotId = alarmMessage.split("devId%3D")[1]
                            .split("%26category%3D")[0];
                    intent.putExtra("iotId", iotId);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    cordova.getActivity().startActivity(intent);
                    // Clearing the stored message makes later reloads, such as those after a
                    // server reconnect, skip opening the same alarm screen again.
                    app.setAlarmPreviewMessage("");
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                Log.i(TAG, "Tuya家庭获取当前设备列表失败：" + errorMsg);
                // Any failure to load the home detail starts a full login again with the saved
                // credentials, which reloads the home list and this detail. Errors from that login
                // go to the context passed in.
                oauthLogin(countryCode, tuyaUid, tuyaPwd, callbackContext);
            }
        });
    }

    /**
     * Scans for 60000 ms (60 s) with the SINGLE scan type. Only devices whose product id is in the
     * fixed set are reported. Each match sends a separate keep-callback result, so JS may receive
     * several devices or none. No error or end-of-scan result is ever sent.
     */
    private void startScan(CallbackContext callbackContext) {
        LeScanSetting setting = new LeScanSetting.Builder().setTimeout(60000).addScanType(ScanType.SINGLE).build();
        ThingHomeSdk.getBleOperator().startLeScan(setting, new BleScanResponse() {
            @Override
            public void onResult(ScanDeviceBean scanDeviceBean) {
                Log.i(TAG, "搜索蓝牙信号成功：" + scanDeviceBean);
                // Exactly seven product ids are accepted. Results for any other product are
                // dropped without being stored.
                if (scanDeviceBean.getProductId().equals("om1aqnv4aelecznt")
                        || scanDeviceBean.getProductId().equals("6mla4bzcm2wi8nmq")
                        || scanDeviceBean.getProductId().equals("ns5l6qy1mkfzfqyi")
                        || scanDeviceBean.getProductId().equals("biho1daigkbpbegi")
                        || scanDeviceBean.getProductId().equals("0zsnwnu2lkttar8x")
                        || scanDeviceBean.getProductId().equals("churwskafvevmgxi")
                        || scanDeviceBean.getProductId().equals("khg7wgq6cfxpn3rx")
                        ) {
                    // The latest match overwrites the previous one, so configNetwork provisions
                    // the most recently reported device.
                    mScanDeviceBean = scanDeviceBean;

                    // 构造 JSON 消息
                    JSONObject jsonMessage = new JSONObject();
                    JSONObject advMessage = new JSONObject();
                    try {
                        jsonMessage.put("id", scanDeviceBean.getUuid());
                        jsonMessage.put("rssi", scanDeviceBean.getRssi());
                        // The shown name is a fixed prefix plus the uuid from index 12 on. For
                        // example, a 16-character uuid gives its last four characters. A uuid
                        // shorter than 12 characters throws StringIndexOutOfBoundsException inside
                        // the scan callback.
                        jsonMessage.put("name", "SIEMENSLOCK" + scanDeviceBean.getUuid().substring(12));

                        // The advertising object uses CoreBluetooth advertisement key names and
                        // repeats the generated name. Connectable is always 1.
                        advMessage.put("kCBAdvDataLocalName", "SIEMENSLOCK" + scanDeviceBean.getUuid().substring(12));
                        advMessage.put("kCBAdvDataIsConnectable", 1);
                        jsonMessage.put("advertising", advMessage);
                    } catch (JSONException e) {
                        LOG.e(TAG, "Failed to create connectWiFiCallBack message", e);
                    }

                    // The result is sent even if building the JSON failed part way, so JS may get
                    // an object with missing fields.
                    PluginResult pr = new PluginResult(PluginResult.Status.OK, jsonMessage);
                    pr.setKeepCallback(true);
                    callbackContext.sendPluginResult(pr);
                }

            }
        });
    }

    /**
     * Provisions the device last matched by startScan. mScanDeviceBean is dereferenced directly,
     * so a scan match must come first. After the token arrives, two activators share one bean: the
     * multi-mode activator starts at once and reports to this call's context, and the camera
     * activator is only built, for connectWiFi to start.
     */
    private void configNetwork(String homeId, String wifiSSId, String wifiPwd, CallbackContext callbackContext) {
        // homeId is parsed here and again for the bean. A non-numeric value throws
        // NumberFormatException on the calling thread before any request is sent.
        ThingHomeSdk.getActivatorInstance().getActivatorToken(Long.parseLong(homeId), new IThingActivatorGetToken() {
            @Override
            public void onSuccess(String token) {
                // Bluetooth Low Energy network provisioning
                MultiModeActivatorBean activatorBean = new MultiModeActivatorBean(mScanDeviceBean);
                activatorBean.deviceType = mScanDeviceBean.getDeviceType();
                activatorBean.uuid = mScanDeviceBean.getUuid();
                activatorBean.address = mScanDeviceBean.getAddress();
                activatorBean.mac = mScanDeviceBean.getMac();
                activatorBean.ssid = wifiSSId;
                activatorBean.pwd = wifiPwd;
                activatorBean.token = token;
                activatorBean.homeId = Long.parseLong(homeId);
                // Activation gives up after 120000 ms, that is 120 s.
                activatorBean.timeout = 120000;
                // connectWiFi starts the camera lock's Wi-Fi activation on the same network and token.
                mTuyaActivator = ThingHomeSdk.getActivatorInstance().newCameraDevActivator(activatorBean, new IMultiModeActivatorListener() {
                    @Override
                    public void onSuccess(DeviceBean deviceBean) {
                        PluginResult pr = new PluginResult(PluginResult.Status.OK, deviceBean.getDevId());
                        pr.setKeepCallback(true);
                        connectWiFiCallBack.sendPluginResult(pr);
                    }

                    @Override
                    public void onFailure(int code, String msg, Object handle) {
                        connectWiFiCallBack.error(msg);
                    }
                });
                // Starts BLE provisioning right away with the same bean. Success and failure
                // answer configNetwork's own context.
                ThingHomeSdk.getActivator().newMultiModeActivator().startActivator(activatorBean, new IMultiModeActivatorListener() {
                    @Override
                    public void onSuccess(DeviceBean deviceBean) {
                        Log.i(TAG, "配网成功，设备uuid：" + deviceBean.getUuid() + "设备devId：" + deviceBean.getDevId() + "设备productId：" + deviceBean.getProductId());


                        // 构造 JSON 消息
                        JSONObject jsonMessage = new JSONObject();
                        try {
                            // In this reply, "devId" carries the device uuid and "iotId" carries
                            // the SDK devId. Other actions take that devId as their iotId
                            // argument.
                            jsonMessage.put("devId", deviceBean.getUuid());
                            jsonMessage.put("iotId", deviceBean.getDevId());
                            jsonMessage.put("productId", deviceBean.getProductId());
                        } catch (JSONException e) {
                            LOG.e(TAG, "Failed to create connectWiFiCallBack message", e);
                        }

                        PluginResult pr = new PluginResult(PluginResult.Status.OK, jsonMessage);
                        pr.setKeepCallback(true);
                        callbackContext.sendPluginResult(pr);
                    }

                    @Override
                    public void onFailure(int code, String msg, Object handle) {
                        LOG.e(TAG, "配网失败，错误信息:" + msg);
                        // Provisioning and token failures answer with the SDK's message text, not
                        // its code.
                        callbackContext.error(msg);
                    }
                });
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                LOG.e(TAG, "获取Token失败，错误信息:" + errorMsg);
                callbackContext.error(errorMsg);
            }
        });
    }

    /**
     * Starts the camera activator created by configNetwork. It needs a successful token request
     * first, since mTuyaActivator is assigned only there. The reply comes from that activator's
     * listener, not from this method.
     */
    private void connectWiFi(CallbackContext callbackContext) {
        mTuyaActivator.start();
    }

    /**
     * Only the BLE scan is stopped. Activators that configNetwork has already started keep
     * running, and no result is sent to JS.
     */
    private void stopConfigNetwork(CallbackContext callbackContext) {
        ThingHomeSdk.getBleOperator().stopLeScan();
    }

    private void goToLivePlayer(String iotId, CallbackContext callbackContext) {
        Intent intent = new Intent(cordova.getActivity(), IPCFullScreenActivity.class);
        intent.putExtra("iotId", iotId);
        // The screen is opened with this plugin as the result receiver and request code 0. Nothing
        // is sent on callbackContext.
        cordova.startActivityForResult(this,intent, 0);
    }

    private void goToAlarm(String iotId, CallbackContext callbackContext) {
        Intent intent = new Intent(cordova.getActivity(), AlarmPreviewActivity.class);
        intent.putExtra("iotId", iotId);
        // NEW_TASK and EXCLUDE_FROM_RECENTS open the alarm screen as its own task, kept out of the
        // recents list. updateHomeDetail uses the same flags for push-triggered alarms.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        cordova.startActivityForResult(this, intent, 0);
    }

    private void removeIPCLock(String iotId, CallbackContext callbackContext){
        ThingHomeSdk.newDeviceInstance(iotId).removeDevice(new IResultCallback() {
            @Override
            public void onError(String errorCode, String errorMessage) {
                // The SDK error code 11002 counts as a successful removal and gets the same OK as
                // onSuccess. Any other code answers with the error message.
                if (errorCode.equals("11002")) {
                    PluginResult pr = new PluginResult(PluginResult.Status.OK);
                    pr.setKeepCallback(true);
                    callbackContext.sendPluginResult(pr);
                } else {
                    callbackContext.error(errorMessage);
                }
            }

            @Override
            public void onSuccess() {
                PluginResult pr = new PluginResult(PluginResult.Status.OK);
                pr.setKeepCallback(true);
                callbackContext.sendPluginResult(pr);
            }
        });
    }

    /**
     * Looks the device up in lockList by devId. If several entries match, the last one wins. When
     * the devId is absent the answer is DEVICE_HAS_UNBIND. When it is present, the SDK's cached
     * bean is preferred because it carries newer dps. Battery comes from dp 11 for one product id
     * and from dp 45 for all others, and door state from dp 47. A dp that is missing maps to null,
     * and put with a null value removes the key, so the reply can lack that field.
     */
    private void getLockInfo(String iotId, CallbackContext callbackContext) {
        if (homeDevicesLoaded == true) { // 等待家庭设备列表加载

            DeviceBean bean = null;
            for (DeviceBean item: lockList) {
                if (item.getDevId().equals(iotId)) {
                    bean = item;
                }
            }

            if (bean == null) {
                callbackContext.error("DEVICE_HAS_UNBIND");
            } else {
                DeviceBean latestBean = ThingHomeSdk.getDataInstance().getDeviceBean(iotId);
                if (latestBean != null) {
                    bean = latestBean;
                }
                // 构造 JSON 消息
                JSONObject jsonMessage = new JSONObject();
                try {
                    jsonMessage.put("isOnline", bean.getIsOnline());
                    if (bean.getProductId().equals("khg7wgq6cfxpn3rx")) {
                        jsonMessage.put("battery", bean.getDps().get("11"));
                    } else {
                        jsonMessage.put("battery", bean.getDps().get("45"));
                    }

                    jsonMessage.put("doorState", bean.getDps().get("47"));
                } catch (JSONException e) {
                    LOG.e(TAG, "Failed to getLockInfo", e);
                }

                PluginResult pr = new PluginResult(PluginResult.Status.OK, jsonMessage);
                pr.setKeepCallback(true);
                callbackContext.sendPluginResult(pr);
            }
        } else {
            // 延迟3秒后再次调用
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getLockInfo(iotId, callbackContext);
                }
            }, 3000);
        }
    }

    /**
     * Reads only the SDK's local device cache and sends no request. It returns null when the
     * device is unknown, has no dps map, or lacks that dp.
     */
    private Object queryValueByDPID(String devId, String dpId) {
        DeviceBean deviceBean = ThingHomeSdk.getDataInstance().getDeviceBean(devId);
        if (deviceBean != null) {
            Map<String, Object> dps = deviceBean.getDps();
            if (dps != null) {
                return dps.get(dpId);
            }
        }
        return null;
    }

    /**
     * Asks the device itself for its Wi-Fi signal instead of reading cached dps, so the answer
     * needs the device to be reachable.
     */
    private void getLockNetStatus(String iotId, CallbackContext callbackContext) {
        ThingHomeSdk.newDeviceInstance(iotId).requestWifiSignal(new WifiSignalListener() {
            @Override
            public void onSignalValueFind(String signal) {
                // 构造 JSON 消息
                JSONObject jsonMessage = new JSONObject();
                try {
                    // The signal arrives as a string and is sent as an int. A non-numeric value
                    // throws NumberFormatException here. Errors answer with the SDK's code.
                    jsonMessage.put("wifiSignal", Integer.parseInt(signal));
                } catch (JSONException e) {
                    LOG.e(TAG, "Failed to getLockTempPwdList", e);
                }

                PluginResult pr = new PluginResult(PluginResult.Status.OK, jsonMessage);
                pr.setKeepCallback(true);
                callbackContext.sendPluginResult(pr);
            }

            @Override
            public void onError(String code, String error) {
                callbackContext.error(code);
            }
        });
    }

    private void getLockHibernationStatus(String iotId, CallbackContext callbackContext) {
        // 构造 JSON 消息
        JSONObject jsonMessage = new JSONObject();
        try {
            jsonMessage.put("status", queryValueByDPID(iotId, "30"));
            jsonMessage.put("time", queryValueByDPID(iotId, "31"));
        } catch (JSONException e) {
          LOG.e(TAG, "Failed to getLockInfo", e);
        }

        PluginResult pr = new PluginResult(PluginResult.Status.OK, jsonMessage);
        pr.setKeepCallback(true);
        callbackContext.sendPluginResult(pr);
    }

    /**
     * On success the published dp object is echoed back to JS; a failure answers with its code.
     */
    private void setLockHibernationStatus(String iotId, String open, CallbackContext callbackContext) {
        IThingDevice device = ThingHomeSdk.newDeviceInstance(iotId);
        JSONObject jsonMessage = new JSONObject();
        try {
            // Boolean.parseBoolean gives true only for "true" in any letter case. Every other
            // text, including "1", publishes false.
            jsonMessage.put("30", Boolean.parseBoolean(open));
            device.publishDps(jsonMessage.toString(), new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    LOG.e(TAG, "Failed to setLockHibernationStatus", error);
                    callbackContext.error(code);
                }
                @Override
                public void onSuccess() {
                    LOG.i(TAG, "setLockHibernationStatus success:");
                    PluginResult pr = new PluginResult(PluginResult.Status.OK, jsonMessage);
                    pr.setKeepCallback(true);
                    callbackContext.sendPluginResult(pr);
                }
            });
        } catch (JSONException e) {
            LOG.e(TAG, "Failed to setLockHibernationStatus", e);
        }
    }

    /**
     * Publishes dp 31 with the time as a JSON string, not a number. For example, "30" sends
     * {"31":"30"}, which is echoed back on success. A JSON failure answers with the fixed code
     * 1005.
     */
    private void setLockHibernationTime(String iotId, String time, CallbackContext callbackContext) {
        IThingDevice device = ThingHomeSdk.newDeviceInstance(iotId);
        JSONObject jsonMessage = new JSONObject();
        try {
            jsonMessage.put("31", time);
            device.publishDps(jsonMessage.toString(), new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    LOG.e(TAG, "Failed to setLockHibernationStatus", error);
                    callbackContext.error(code);
                }
                @Override
                public void onSuccess() {
                    LOG.i(TAG, "setLockHibernationStatus success:");
                    PluginResult pr = new PluginResult(PluginResult.Status.OK, jsonMessage);
                    pr.setKeepCallback(true);
                    callbackContext.sendPluginResult(pr);
                }
            });
        } catch (JSONException e) {
            LOG.e(TAG, "Failed to setLockHibernationStatus", e);
            callbackContext.error("1005");
        }
    }

    private void getLockTempPwdList(String iotId, CallbackContext callbackContext) {
        IVideoLock mVideoLockManager = ThingOptimusSdk.getManager(IThingLockManager.class)
                .newVideoLockManagerInstance(iotId).getVideoLockManager();

        // Lists the lock's temporary passwords. Entries with opModeSubType 8 are left out, and
        // each other entry becomes id, alias and end time.
        mVideoLockManager.getTempPasswordList(new IThingResultCallback<ArrayList<VideoLockTempPasswordBean>>() {
            @Override
            public void onSuccess(ArrayList<VideoLockTempPasswordBean> tempPasswordList) {
                LOG.i(TAG, "获取临时密码列表成功:", tempPasswordList);

                JSONArray tempPasswordMessage = new JSONArray();
                for (VideoLockTempPasswordBean tempPasswordBean: tempPasswordList) {
                    if (tempPasswordBean.opModeSubType != 8) {
                        // 构造 JSON 消息
                        JSONObject jsonMessage = new JSONObject();
                        try {
                            jsonMessage.put("id", tempPasswordBean.unlockBindingId.toString());
                            jsonMessage.put("alias_temp_pwd", tempPasswordBean.name);

                            // End times are formatted in GMT, whatever the phone's zone. For
                            // example, invalidTime 3600 yields a time part of 01:00:00. A
                            // formatter is created per entry because SimpleDateFormat is not
                            // thread-safe, and one is not shared here.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                            // invalidTime is in seconds. The 1000L factor converts it to
                            // milliseconds in long arithmetic, so large values cannot overflow
                            // int.
                            jsonMessage.put("end_time", sdf.format(new Date(tempPasswordBean.invalidTime * 1000L)));
                            tempPasswordMessage.put(jsonMessage);
                        } catch (JSONException e) {
                            LOG.e(TAG, "Failed to getLockTempPwdList", e);
                        }
                    }
                }

                PluginResult pr = new PluginResult(PluginResult.Status.OK, tempPasswordMessage);
                pr.setKeepCallback(true);
                callbackContext.sendPluginResult(pr);
            }

            @Override
            public void onError(String errorCode, String error) {
                LOG.e(TAG, "获取临时密码列表失败:", error);
                callbackContext.error(errorCode);
            }
        });
    }

    /**
     * Creates an offline temporary password that is valid from now until activeTime. activeTime
     * must be an ISO zoned date-time that ZonedDateTime.parse accepts. Otherwise
     * DateTimeParseException is thrown before the request.
     */
    private void createLockTempPwd(String iotId, String alias, String activeTime, CallbackContext callbackContext) {
        IVideoLock mVideoLockManager = ThingOptimusSdk.getManager(IThingLockManager.class)
                .newVideoLockManagerInstance(iotId).getVideoLockManager();
        ZonedDateTime zonedDateTime = ZonedDateTime.parse(activeTime);
        Instant instant = zonedDateTime.toInstant();
        // The expiry is converted to epoch seconds by integer division. For example,
        // 1,700,000,000,999 ms becomes 1,700,000,000 s. The start time is the current time,
        // truncated the same way.
        long timeExpire = instant.toEpochMilli();
        mVideoLockManager.getOfflineTempPassword(System.currentTimeMillis()/1000, timeExpire/1000, OfflineTypeEnum.MULTIPLE, "86", alias,"", new IThingResultCallback<OfflineTempPasswordBean>() {
            @Override
            public void onSuccess(OfflineTempPasswordBean tempPasswordBean) {
                LOG.i(TAG, "创建临时密码成功:", tempPasswordBean);

                // 构造 JSON 消息
                JSONObject jsonMessage = new JSONObject();
                try {
                    jsonMessage.put("password", tempPasswordBean.pwd);

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                    // gmtExpired arrives as a string of epoch seconds and is formatted at a fixed
                    // 8 hours ahead of GMT. For example, "0" gives a time part of 08:00:00. A
                    // non-numeric value throws NumberFormatException in this callback.
                    jsonMessage.put("expireTime", sdf.format(new Date(Long.parseLong(tempPasswordBean.gmtExpired) * 1000L)));
                } catch (JSONException e) {
                    LOG.e(TAG, "Failed to getLockTempPwdList", e);
                }

                PluginResult pr = new PluginResult(PluginResult.Status.OK, jsonMessage);
                pr.setKeepCallback(true);
                callbackContext.sendPluginResult(pr);
            }

            @Override
            public void onError(String errorCode, String error) {
                LOG.e(TAG, "创建临时密码失败:", error);
                // The SDK error code is ignored and the message text is matched instead. Two known
                // texts map to temp_password_time_full and temp_password_name_repeat, and anything
                // else becomes 2007. The matching therefore depends on the language of the SDK's
                // messages.
                String errorString = "2007";
                if (error.contains("密码已达上限")) {
                    errorString = "temp_password_time_full";
                } else if (error.contains("名称存在重复")) {
                    errorString = "temp_password_name_repeat";
                }
                callbackContext.error(errorString);
            }
        });
    }

    private void createOnlineLockTempPwd(String iotId, String psd, String psdName, String activeMinutes, CallbackContext callbackContext) {
        IThingLockManager lockManager = ThingOptimusSdk.getManager(IThingLockManager.class);
        IVideoLock videoLock = lockManager.newVideoLockManagerInstance(iotId).getVideoLockManager();
        // One schedule entry marked allDay with workingDay 127 goes with the password. Its
        // validity window is set separately, in minutes, below.
        ScheduleBean schedule = new ScheduleBean();
        schedule.allDay = true;
        schedule.workingDay = 127;
        List<ScheduleBean> scheduleBeanList = new ArrayList<>();
        scheduleBeanList.add(schedule);

        // The device serial number is fetched first, and its result is the first argument of
        // createOnlineTempPassword. Failures at either step are mapped to the same three error
        // strings.
        videoLock.getDeviceSN("69",  new IThingResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                // The window starts now, in epoch seconds, and ends 60 × activeMinutes seconds
                // later. For example, "15" gives now + 900. A non-numeric activeMinutes throws
                // NumberFormatException inside this callback, and no answer is sent.
                videoLock.createOnlineTempPassword(result, psd, System.currentTimeMillis()/1000, System.currentTimeMillis()/1000 + 60 * Integer.parseInt(activeMinutes), 0, psdName, scheduleBeanList, new IThingResultCallback<String>() {
                    @Override
                    public void onSuccess(String tempPasswordBean) {
                        LOG.i(TAG, "创建临时密码成功:", tempPasswordBean);

                        // The password text returned by the SDK is only logged. JS gets a plain OK
                        // with no payload.
                        PluginResult pr = new PluginResult(PluginResult.Status.OK);
                        pr.setKeepCallback(true);
                        callbackContext.sendPluginResult(pr);
                    }

                    @Override
                    public void onError(String errorCode, String error) {
                        LOG.e(TAG, "创建临时密码失败:", error);
                        String errorString = "2007";
                        if (error.contains("密码已达上限")) {
                            errorString = "temp_password_time_full";
                        } else if (error.contains("名称存在重复")) {
                            errorString = "temp_password_name_repeat";
                        }
                        callbackContext.error(errorString);
                    }
                });
            }

            @Override
            public void onError(String errorCode, String error) {
                LOG.e(TAG, "创建临时密码失败:", error);
                String errorString = "2007";
                if (error.contains("密码已达上限")) {
                    errorString = "temp_password_time_full";
                } else if (error.contains("名称存在重复")) {
                    errorString = "temp_password_name_repeat";
                }
                callbackContext.error(errorString);
            }
        });
    }

    /**
     * Asks the lock for a clear code that removes an offline temporary password. A 10-character
     * random string drawn from the 62 letters and digits is passed with the password id. On
     * success the reply carries the returned bean's pwd, not a plain OK.
     */
    private void deleteLockTempPwd(String iotId, String passwordId, CallbackContext callbackContext) {
        IVideoLock mVideoLockManager = ThingOptimusSdk.getManager(IThingLockManager.class)
                .newVideoLockManagerInstance(iotId).getVideoLockManager();

        StringBuilder sb = new StringBuilder(10);
        String chars="ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        for (int i = 0; i < 10; i++) {
            int number = new Random().nextInt(chars.length());//获取随机位置的字母
            sb.append(chars.charAt(number));
        }

        String randomString = sb.toString();
        mVideoLockManager.getClearCode(randomString, passwordId, new IThingResultCallback<OfflineTempPasswordBean>() {
            @Override
            public void onSuccess(OfflineTempPasswordBean tempPasswordBean) {
                LOG.i(TAG, "删除临时密码成功:", tempPasswordBean);
                PluginResult pr = new PluginResult(PluginResult.Status.OK, tempPasswordBean.pwd);
                pr.setKeepCallback(true);
                callbackContext.sendPluginResult(pr);
            }

            @Override
            public void onError(String errorCode, String error) {
                LOG.e(TAG, "删除临时密码失败:", error);
                callbackContext.error(errorCode);
            }
        });
    }

    /**
     * Deletes an online temporary password by its name. Unlike most actions here, a failure
     * answers with the error message rather than the code.
     */
    private void deleteOnlineLockTempPwd(String iotId, String pwdName, CallbackContext callbackContext) {
        IThingLockManager mLockManager = ThingOptimusSdk.getManager(IThingLockManager.class);
        IVideoLock mVideoLockManager = mLockManager.newVideoLockManagerInstance(iotId).getVideoLockManager();
        mVideoLockManager.deleteOnlineTempPassword(pwdName, new IResultCallback() {
            @Override
            public void onError(String errorCode, String error) {
                LOG.e(TAG, "删除临时密码失败:", error);
                callbackContext.error(error);
            }

            @Override
            public void onSuccess() {
                LOG.i(TAG, "删除临时密码成功:");
                PluginResult pr = new PluginResult(PluginResult.Status.OK);
                pr.setKeepCallback(true);
                callbackContext.sendPluginResult(pr);
            }
        });
    }

    private void getDeviceLogs(String iotId, String startTime, String endTime, CallbackContext callbackContext) {
        ILockBaseAbilityManager baseAbilityManager = ThingOptimusSdk.getManager(IThingLockManager.class)
                .newVideoLockManagerInstance(iotId).getBaseAbilityManager();

        // startTime and endTime are parsed as long. A non-numeric value throws
        // NumberFormatException before the request. The other arguments go to getLogList as fixed
        // values.
        baseAbilityManager.getLogList("", null, false, Long.parseLong(startTime), Long.parseLong(endTime), "", 500, 0, null, new IThingResultCallback<LogsListBean>() {
            @Override
            public void onSuccess(LogsListBean logsBean) {
                LOG.i(TAG, "获取日志记录成功:", logsBean);
                JSONArray logsMessage = new JSONArray();
                for (LogsListBean.LogsInfoBean info: logsBean.records) {
                    // 非操作日志
                    if (info.logCategory.equals("operation")) {
                        // Records in the operation category are dropped, so the reply holds every
                        // other category in the order returned.
                        continue;
                    }

                    // 构造 JSON 消息
                    JSONObject jsonMessage = new JSONObject();
                    try {
                        jsonMessage.put("logCategory", info.logCategory);
                        jsonMessage.put("logType", info.logType);
                        jsonMessage.put("data", info.data);
                        jsonMessage.put("time", info.time);
                        jsonMessage.put("userName", info.userName);
                        JSONArray mediaInfoList = new JSONArray();
                        JSONObject mediaJsonMessage = new JSONObject();
                        // Only the first media entry is copied. When a record has none, the
                        // mediaInfoList key is left out rather than sent empty.
                        if (!info.mediaInfoList.isEmpty()) {
                            mediaJsonMessage.put("mediaUrl", info.mediaInfoList.get(0).mediaUrl);
                            mediaJsonMessage.put("mediaKey", info.mediaInfoList.get(0).mediaKey);
                            mediaJsonMessage.put("fileUrl", info.mediaInfoList.get(0).fileUrl);
                            mediaJsonMessage.put("fileKey", info.mediaInfoList.get(0).fileKey);
                            mediaInfoList.put(mediaJsonMessage);
                            jsonMessage.put("mediaInfoList", mediaInfoList);
                        }

                        // The local operation record is added only for setting records of type
                        // lock_local_record.
                        if (info.logCategory.equals("setting") && info.logType.equals("lock_local_record")) {
                            JSONObject localOperateRecord = new JSONObject();
                            localOperateRecord.put("operClassify", info.getLocalOperateRecord().getOperClassify());
                            localOperateRecord.put("operType", info.getLocalOperateRecord().getOperType());
                            localOperateRecord.put("operDetail", info.getLocalOperateRecord().getOperDetail());
                            jsonMessage.put("localOperateRecord", localOperateRecord);
                        }

                        logsMessage.put(jsonMessage);
                    } catch (JSONException e) {
                        LOG.e(TAG, "Failed to getLogList", e);
                    }
                }

                PluginResult pr = new PluginResult(PluginResult.Status.OK, logsMessage);
                pr.setKeepCallback(true);
                callbackContext.sendPluginResult(pr);
            }

            @Override
            public void onError(String errorCode, String error) {
                LOG.e(TAG, "获取日志记录失败:", error);
                callbackContext.error(errorCode);
            }
        });
    }

    private void showMediaInMessage(String iotId, String mediaUrl, String mediaKey, String fileUrl, String fileKey, CallbackContext callbackContext) {
        // The media and file URLs travel under the extra names mediaPath and filePath, not
        // mediaUrl and fileUrl. Nothing is sent on callbackContext.
        Intent intent = new Intent(cordova.getActivity(), VideoMessageActivity.class);
        intent.putExtra("iotId", iotId);
        intent.putExtra("mediaPath", mediaUrl);
        intent.putExtra("mediaKey", mediaKey);
        intent.putExtra("filePath", fileUrl);
        intent.putExtra("fileKey", fileKey);
        cordova.startActivityForResult(this,intent, 0);
    }

    private void addLockNormalUser(String iotId, String userName, CallbackContext callbackContext) {
        IThingLockManager mLockManager = ThingOptimusSdk.getManager(IThingLockManager.class);
        ILockBaseAbilityManager baseAbilityManager = mLockManager.newVideoLockManagerInstance(iotId).getBaseAbilityManager();
        // Adds a member with the given name and the current time in milliseconds. The other
        // arguments are fixed values. The SDK's result string is only logged, and JS gets a plain
        // OK.
        baseAbilityManager.addUser(userName, null, "0", System.currentTimeMillis(), 180, 80, "CM", new IThingResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.i(TAG, "创建门锁成员成功:", result);

                PluginResult pr = new PluginResult(PluginResult.Status.OK);
                pr.setKeepCallback(true);
                callbackContext.sendPluginResult(pr);
            }

            @Override
            public void onError(String errorCode, String error) {
                LOG.e(TAG, "创建门锁成员失败:", error);
                callbackContext.error(errorCode);
            }
        });
    }

    private void updateLockNormalUser(String iotId, String userId, String userName, CallbackContext callbackContext) {
        IThingLockManager mLockManager = ThingOptimusSdk.getManager(IThingLockManager.class);
        ILockBaseAbilityManager baseAbilityManager = mLockManager.newVideoLockManagerInstance(iotId).getBaseAbilityManager();
        // Only the name is changed. The third argument is passed as null.
        baseAbilityManager.updateUser(userId, userName, null, new IResultCallback() {
            @Override
            public void onError(String errorCode, String error) {
                LOG.e(TAG, "更新门锁成员失败:", error);
                callbackContext.error(errorCode);
            }

            @Override
            public void onSuccess() {
                LOG.i(TAG, "更新门锁成员成功");

                PluginResult pr = new PluginResult(PluginResult.Status.OK);
                pr.setKeepCallback(true);
                callbackContext.sendPluginResult(pr);
            }
        });
    }

    /**
     * Serves two callers. The getLockMemberList action passes a context and gets members with
     * their keys. getUnlockModes and getOnlineUnlockModes pass a keysCallback and get a flat array
     * of every bound key. Either argument may be null, and each non-null one is answered on
     * success and on error.
     */
    private void getLockMemberList(String iotId, CallbackContext callbackContext, IThingDataCallback<JSONArray> keysCallback) {
        ILockBaseAbilityManager baseAbilityManager = ThingOptimusSdk.getManager(IThingLockManager.class)
                .newVideoLockManagerInstance(iotId).getBaseAbilityManager();
        baseAbilityManager.getUsersList(new IThingResultCallback<ArrayList<WifiLockUserBean>>() {
            @Override
            public void onSuccess(ArrayList<WifiLockUserBean> members) {

                // 处理门锁成员信息
                JSONArray lockMemberMessage = new JSONArray();
                JSONArray bindUnlockKeys = new JSONArray();
                for (WifiLockUserBean item: members) {
                    // Users of type 10 are skipped, so their keys appear in neither the member
                    // list nor the bound keys.
                    if (item.userType == 10) {
                        continue;
                    }
                    JSONArray keyMessage = new JSONArray();
                    // Each unlock entry name is matched against five method labels, in this order:
                    // password, fingerprint, card, face and palm vein. Each label is checked in
                    // Chinese or English. The first match sets opmode and strips the label, and
                    // the rest becomes addr and unlockSn. For example, "Finger3" gives opmode 63,
                    // unlockSn "3" and id "63-3". A name with no known label yields an empty
                    // opmode and unlockSn and the id "-".
                    for (String name: item.getUnlockList()) {
                        String unlockName = "";
                        String opmode = "";
                        if (name.contains("密码") || name.contains("Password")) { // 密码
                            unlockName = name.replace("密码", "")
                                    .replace("Password", "");
                            opmode = "61";
                        } else if (name.contains("指纹") || name.contains("Finger")) { // 指纹
                            unlockName = name.replace("指纹", "")
                                    .replace("Finger", "");
                            opmode = "63";
                        } else if (name.contains("门卡") || name.contains("Card")) { // 门卡
                            unlockName = name.replace("门卡", "")
                                    .replace("Card", "");
                            opmode = "64";
                        } else if (name.contains("人脸") || name.contains("Face")) { // 人脸
                            unlockName = name.replace("人脸", "")
                                    .replace("Face", "");
                            opmode = "65";
                        } else if (name.contains("掌静脉") || name.contains("Palm")) { // 掌静脉
                            unlockName = name.replace("掌静脉", "")
                                    .replace("Palm", "");
                            opmode = "66";
                        }

                        // 构造 JSON 消息
                        JSONObject jsonMessage = new JSONObject();
                        try {
                            jsonMessage.put("opmode", opmode);
                            jsonMessage.put("addr", unlockName);
                            jsonMessage.put("unlockSn", unlockName);
                            jsonMessage.put("lockUserName", item.nickName);
                            // Bound keys get a composite id and unlockId made of opmode and
                            // number. The unassigned keys in getUnlockModes use the SDK unlock id
                            // instead, so one reply mixes two id formats.
                            jsonMessage.put("id", opmode + "-" + unlockName);
                            jsonMessage.put("unlockId", opmode + "-" + unlockName);

                            keyMessage.put(jsonMessage);

                            // Each bound key also goes into bindUnlockKeys, handed to keysCallback, so
                            // the unlock-mode queries can append keys already assigned to members.
                            bindUnlockKeys.put(jsonMessage);
                        } catch (JSONException e) {
                            LOG.e(TAG, "Failed to getKeyList", e);
                        }
                    }

                    // Members are sent with their SDK userId, which deleteLockUser,
                    // updateLockNormalUser and bindLockKey take back as userId.
                    JSONObject memberMessage = new JSONObject();
                    try {
                        memberMessage.put("id",item.userId);
                        memberMessage.put("lockUserName",item.nickName);
                        memberMessage.put("keys", keyMessage);
                        lockMemberMessage.put(memberMessage);
                    } catch (JSONException e) {
                        LOG.e(TAG, "Failed to getLogList", e);
                    }
                }

                // The callback is null when getUnlockModes or getOnlineUnlockModes call this only
                // for the bound keys; then nothing is sent, and keysCallback gets them.
                if (callbackContext != null) {
                    PluginResult pr = new PluginResult(PluginResult.Status.OK, lockMemberMessage);
                    pr.setKeepCallback(true);
                    callbackContext.sendPluginResult(pr);
                }
                if (keysCallback != null) {
                    keysCallback.onSuccess(bindUnlockKeys);
                }
            }

            @Override
            public void onError(String errorCode, String error) {
                LOG.e(TAG, "获取门锁成员失败:", error);
                if (callbackContext != null) {
                    callbackContext.error(errorCode);
                }
                if (keysCallback != null) {
                    keysCallback.onError(errorCode, error);
                }
            }
        });
    }

    /**
     * Deletes a lock member by the userId that getLockMemberList reports.
     */
    private void deleteLockUser(String iotId, String userId, CallbackContext callbackContext) {
        IThingLockManager mLockManager = ThingOptimusSdk.getManager(IThingLockManager.class);
        ILockBaseAbilityManager baseAbilityManager = mLockManager.newVideoLockManagerInstance(iotId).getBaseAbilityManager();
        baseAbilityManager.deleteUser(userId, new IResultCallback() {
            @Override
            public void onError(String errorCode, String error) {
                LOG.e(TAG, "删除门锁成员失败:", error);
                callbackContext.error(errorCode);
            }

            @Override
            public void onSuccess() {
                LOG.i(TAG, "删除门锁成员成功");
                PluginResult pr = new PluginResult(PluginResult.Status.OK);
                pr.setKeepCallback(true);
                callbackContext.sendPluginResult(pr);
            }
        });
    }

    /**
     * Syncs dps 61–67 from the lock, fetches the member list for its bound keys, then, once it
     * has answered, fetches the unassigned unlock methods. The reply is the unassigned keys
     * followed by the keys already bound to members.
     */
    private void getUnlockModes(String iotId, CallbackContext callbackContext) {
        IThingLockManager mLockManager = ThingOptimusSdk.getManager(IThingLockManager.class);
        // Two lock interfaces are obtained for one device: the BLE one only syncs dps first, and
        // the Wi-Fi one lists the unassigned unlock methods.
        IThingWifiLock lockDevice = mLockManager.getWifiLock(iotId);
        IThingBleLockV2 bleLock = mLockManager.getBleLockV2(iotId);
        // dps 61 and 63 to 67 are synced, and 62 is not requested. Member key parsing produces
        // opmodes 61 and 63 to 66 only.
        ArrayList<String> dpIds = new ArrayList<>();
        dpIds.add("61");
        dpIds.add("63");
        dpIds.add("64");
        dpIds.add("65");
        dpIds.add("66");
        dpIds.add("67");
        bleLock.syncData(dpIds, new IResultCallback() {
            @Override
            public void onError(String errorCode, String error) {
                LOG.e(TAG, "上报dp点失败", error);
                // If the sync fails, the request stops here with the error code. The member list
                // and unassigned methods are not fetched.
                callbackContext.error(errorCode);
            }

            @Override
            public void onSuccess() {
                LOG.e(TAG, "上报dp点成功");
                // The unassigned methods are requested once the member list has given this
                // request's own bound keys.
                getLockMemberList(iotId, null, new IThingDataCallback<JSONArray>() {
                    @Override
                    public void onSuccess(JSONArray bindUnlockKeys) {
                        lockDevice.getUnlockAssignList(iotId, new IThingDataCallback<ArrayList<UnAllocOpModeBean>>() {
                            @Override
                            public void onSuccess(ArrayList<UnAllocOpModeBean> beanArrayList) {
                                LOG.i(TAG, "获取解锁方式成功");

                                JSONArray keysMessage = new JSONArray();
                                // Unassigned methods come grouped by opmode. Each unlock entry
                                // becomes one key that carries its group's opmode and uses the SDK
                                // unlock id as both id and unlockId.
                                for (UnAllocOpModeBean item: beanArrayList) {
                                    for (UnAllocLockBean unlockInfo: item.getUnlockInfo()) {
                                        // 构造 JSON 消息
                                        JSONObject keyMessage = new JSONObject();
                                        try {
                                            keyMessage.put("devId", unlockInfo.getDevId());
                                            keyMessage.put("unlockName", unlockInfo.getUnlockName());
                                            keyMessage.put("id", unlockInfo.getUnlockId());
                                            keyMessage.put("unlockId", unlockInfo.getUnlockId());
                                            keyMessage.put("addr", unlockInfo.getUnlockSn());
                                            keyMessage.put("unlockSn", unlockInfo.getUnlockSn());
                                            keyMessage.put("opmode", item.getOpmode());
                                            keysMessage.put(keyMessage);
                                        } catch (JSONException e) {
                                            LOG.e(TAG, "Failed to getLogList", e);
                                        }
                                    }
                                }
                                // The bound keys are appended after the unassigned ones, as the
                                // same JSON objects that getLockMemberList built.
                                for (int i = 0; i < bindUnlockKeys.length(); i++) {
                                    try {
                                        keysMessage.put(bindUnlockKeys.get(i));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                PluginResult pr = new PluginResult(PluginResult.Status.OK, keysMessage);
                                pr.setKeepCallback(true);
                                callbackContext.sendPluginResult(pr);
                            }

                            @Override
                            public void onError(String code, String error) {
                                LOG.e(TAG, "获取解锁方式失败:", error);
                                callbackContext.error(code);
                            }
                        });
                    }

                    @Override
                    public void onError(String code, String error) {
                        callbackContext.error(code);
                    }
                });
            }
        });
    }

    /**
     * Like getUnlockModes, but without the BLE dp sync first. Each unassigned key's opmode is
     * overridden from a Chinese method label in its unlock name, so it matches the codes that
     * getLockMemberList uses. Names without such a label keep the group's opmode.
     */
    private void getOnlineUnlockModes(String iotId, CallbackContext callbackContext) {
        IThingLockManager mLockManager = ThingOptimusSdk.getManager(IThingLockManager.class);
        IThingWifiLock lockDevice = mLockManager.getWifiLock(iotId);
        getLockMemberList(iotId, null, new IThingDataCallback<JSONArray>() {
            @Override
            public void onSuccess(JSONArray bindUnlockKeys) {
                lockDevice.getUnlockAssignList(iotId, new IThingDataCallback<ArrayList<UnAllocOpModeBean>>() {
                    @Override
                    public void onSuccess(ArrayList<UnAllocOpModeBean> beanArrayList) {
                        LOG.i(TAG, "获取解锁方式成功");

                        JSONArray keysMessage = new JSONArray();
                        for (UnAllocOpModeBean item: beanArrayList) {
                            for (UnAllocLockBean unlockInfo: item.getUnlockInfo()) {
                                // 构造 JSON 消息
                                JSONObject keyMessage = new JSONObject();
                                try {
                                    keyMessage.put("devId", unlockInfo.getDevId());
                                    keyMessage.put("unlockName", unlockInfo.getUnlockName());
                                    keyMessage.put("id", unlockInfo.getUnlockId());
                                    keyMessage.put("unlockId", unlockInfo.getUnlockId());
                                    keyMessage.put("addr", unlockInfo.getUnlockSn());
                                    keyMessage.put("unlockSn", unlockInfo.getUnlockSn());
                                    String opmode = item.getOpmode();
                                    // Only the Chinese labels are checked here. Member key parsing
                                    // also accepts the English ones.
                                    if (unlockInfo.getUnlockName().contains("密码")) {
                                        opmode = "61";
                                    } else if (unlockInfo.getUnlockName().contains("指纹")) {
                                        opmode = "63";
                                    } else if (unlockInfo.getUnlockName().contains("门卡")) {
                                        opmode = "64";
                                    } else if (unlockInfo.getUnlockName().contains("人脸")) {
                                        opmode = "65";
                                    } else if (unlockInfo.getUnlockName().contains("掌静脉")) {
                                        opmode = "66";
                                    }
                                    keyMessage.put("opmode", opmode);
                                    keysMessage.put(keyMessage);
                                } catch (JSONException e) {
                                    LOG.e(TAG, "Failed to getLogList", e);
                                }
                            }
                        }

                        for (int i = 0; i < bindUnlockKeys.length(); i++) {
                            try {
                                keysMessage.put(bindUnlockKeys.get(i));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        PluginResult pr = new PluginResult(PluginResult.Status.OK, keysMessage);
                        pr.setKeepCallback(true);
                        callbackContext.sendPluginResult(pr);
                    }

                    @Override
                    public void onError(String code, String error) {
                        LOG.e(TAG, "获取解锁方式失败:", error);
                        callbackContext.error(code);
                    }
                });
            }

            @Override
            public void onError(String code, String error) {
                callbackContext.error(code);
            }
        });
    }

    private void bindLockKey(String iotId, String userId, String unlockId, CallbackContext callbackContext) {
        IThingLockManager mLockManager = ThingOptimusSdk.getManager(IThingLockManager.class);
        // Exactly one unlock method is bound per call. unlockId is wrapped in a one-element array.
        String[] bindMode = {unlockId};
        ILockBaseAbilityManager baseAbilityManager = mLockManager.newVideoLockManagerInstance(iotId).getBaseAbilityManager();
        baseAbilityManager.bindUnlockWaysToUser(userId,
                bindMode,
                new IResultCallback() {
                    @Override
                    public void onSuccess() {
                        LOG.i(TAG, "绑定门锁钥匙成功:");
                        PluginResult pr = new PluginResult(PluginResult.Status.OK);
                        pr.setKeepCallback(true);
                        callbackContext.sendPluginResult(pr);
                    }
                    @Override
                    public void onError(String code, String errorMsg) {
                        LOG.e(TAG, "绑定门锁钥匙失败:", errorMsg);
                        callbackContext.error(code);
                    }
                });
    }

    private void setRemoteUnlockListener(String iotId, CallbackContext callbackContext){
        IThingLockManager mLockManager = ThingOptimusSdk.getManager(IThingLockManager.class);
        IThingWifiLock wifiLockManager = mLockManager.getWifiLock(iotId);
        // Replaces any listener set earlier on this lock. callbackContext is never answered.
        // Requests reach JS as RemoteUnlockRequestOnReceive local broadcasts carrying the devId.
        wifiLockManager.setRemoteUnlockListener(new RemoteUnlockListener() {
            @Override
            public void onReceive(String devId, int sequence) {
                // A broadcast is sent only for a non-zero sequence that is a multiple of 10. For
                // example, 10 and 20 are forwarded, while 0, 5 and 15 are ignored.
                if(sequence != 0 && sequence % 10 == 0) {
                    Log.i(TAG, "remote unlock request onReceive");
                    // 发送广播
                    Intent intent = new Intent("RemoteUnlockRequestOnReceive");
                    intent.putExtra("devId", devId);
                    LocalBroadcastManager.getInstance(cordova.getActivity()).sendBroadcast(intent);
                }
            }
        });
    }

    private void remoteLock(String iotId, boolean lock, CallbackContext callbackContext){
        IThingLockManager mLockManager = ThingOptimusSdk.getManager(IThingLockManager.class);
        // The first argument is fixed to true, and the JS lock flag is passed as the second.
        mLockManager.newVideoLockManagerInstance(iotId).remoteLock(true, lock, new IResultCallback() {
            @Override
            public void onError(String errorCode, String error) {
                LOG.e(TAG, "远程开锁失败:", error);
                callbackContext.error(errorCode);
            }

            @Override
            public void onSuccess() {
                LOG.i(TAG, "远程开锁成功:");
                PluginResult pr = new PluginResult(PluginResult.Status.OK);
                pr.setKeepCallback(true);
                callbackContext.sendPluginResult(pr);
            }
        });
    }

    /**
     * Reads the installed versions from the firmware upgrade info. The MCU version comes from the
     * entry whose type description contains MCU, and the Wi-Fi version from the network module
     * entry. A later matching entry overwrites an earlier one, and a missing one is sent as an
     * empty string.
     */
    private void getLockVersion(String deviceId, CallbackContext callbackContext) {
        ThingHomeSdk.newOTAServiceInstance(deviceId).getFirmwareUpgradeInfo(new IGetOtaInfoCallback() {
            @Override
            public void onSuccess(List<UpgradeInfoBean> upgradeInfo) {
                LOG.i(TAG, "getLockVersion success", upgradeInfo);

                JSONObject jsonMessage = new JSONObject();
                String mcuVer = "";
                String wifiVer = "";
                for (UpgradeInfoBean bean: upgradeInfo) {
                    if (bean.getTypeDesc().contains("MCU")) {
                        mcuVer = bean.getCurrentVersion();
                    } else if (bean.getTypeDesc().contains("主联网")) {
                        wifiVer = bean.getCurrentVersion();
                    }
                }

                try {
                    jsonMessage.put("mcuVer", mcuVer);
                    jsonMessage.put("wifiVer", wifiVer);
                } catch (JSONException e) {
                    LOG.e(TAG, "getLockVersion fail", e);
                }

                PluginResult pr = new PluginResult(PluginResult.Status.OK, jsonMessage);
                pr.setKeepCallback(true);
                callbackContext.sendPluginResult(pr);
            }

            @Override
            public void onFailure(String code, String error) {
                LOG.e(TAG, "getLockVersion fail", error);
                callbackContext.error(code);
            }
        });
    }

    private void registerPush(String deviceId, CallbackContext callbackContext) {
        // The vendor push token is read from XGPushConfig and registered with the home SDK under a
        // channel name chosen by the phone maker. The makers are compared by exact, case-sensitive
        // match against four names. On any other maker nothing is registered. callbackContext is
        // never answered, and registration results are only logged.
        String token = XGPushConfig.getOtherPushToken(this.cordova.getContext());
        LOG.d(TAG, "registerPush vivo success"+ token);
        if (Build.MANUFACTURER.equals("vivo")) {
            ThingHomeSdk.getPushInstance().registerDevice(token, "vivo", new IResultCallback() {
                @Override
                public void onError(String errorCode, String errorMessage) {
                    LOG.e(TAG, "registerPush vivo push failed" + errorCode + "   " + errorMessage);
                }

                @Override
                public void onSuccess() {
                    LOG.d(TAG, "registerPush vivo success");
                }
            });
        } else if (Build.MANUFACTURER.equals("OPPO")) {
            ThingHomeSdk.getPushInstance().registerDevice(token, "oppo", new IResultCallback() {
                @Override
                public void onError(String errorCode, String errorMessage) {
                    LOG.e(TAG, "register oppo push failed" + errorCode + "   " + errorMessage);

                }
                @Override
                public void onSuccess() {
                    LOG.d(TAG, "registerPush oppo success");

                }
            });
        } else if (Build.MANUFACTURER.equals("Xiaomi")) {
            ThingHomeSdk.getPushInstance().registerDevice(token, "mi", new IResultCallback() {
                @Override
                public void onError(String errorCode, String errorMessage) {
                    LOG.e(TAG, "registerPush xiaomi failed" + errorCode + "   " + errorMessage);
                }

                @Override
                public void onSuccess() {
                    LOG.d(TAG, "registerPush xiaomi success");
                }
            });
        } else if (Build.MANUFACTURER.equals("HUAWEI")) {
            ThingHomeSdk.getPushInstance().registerDevice(token, "huawei", new IResultCallback() {
                @Override
                public void onError(String errorCode, String errorMessage) {
                    LOG.e(TAG, "registerPush huawei failed" + errorCode + "   " + errorMessage);
                }

                @Override
                public void onSuccess() {
                    LOG.d(TAG, "registerPush huawei success");
                }
            });
        }
    }

    // 检查固件升级
    private void checkFirmwareUpgrade(String deviceId, CallbackContext callbackContext){
        // Only the network module entry decides the reply. If several match, the last one wins.
        // Its target version and upgrade status are sent to JS.
        ThingHomeSdk.newOTAServiceInstance(deviceId).getFirmwareUpgradeInfo(new IGetOtaInfoCallback() {
            @Override
            public void onSuccess(List<UpgradeInfoBean> upgradeInfo) {
                LOG.e(TAG, "getFirmwareUpgradeInfo success" + upgradeInfo);
               UpgradeInfoBean wifiUpgradeInfo = null;
                for (UpgradeInfoBean bean: upgradeInfo) {
                    if (bean.getTypeDesc().contains("主联网")) {
                        wifiUpgradeInfo = bean;
                    }
                }
                // 构造 JSON 消息
                JSONObject upgradeMessage = new JSONObject();
                if (wifiUpgradeInfo != null) {
                    // The full list, not only the network module entry, is kept for this
                    // device's startFirmwareUpgrade. It is stored only when a network module
                    // entry exists.
                    upgradeModelList.put(deviceId, upgradeInfo);
                    try {
                        upgradeMessage.put("latestVersion", wifiUpgradeInfo.getVersion());
                        upgradeMessage.put("upgradeStatus", wifiUpgradeInfo.getUpgradeStatus());
                    } catch (JSONException e) {
                        LOG.e(TAG, "getFirmwareUpgradeInfo fail", e);
                    }
                    PluginResult pr = new PluginResult(PluginResult.Status.OK, upgradeMessage);
                    pr.setKeepCallback(true);
                    callbackContext.sendPluginResult(pr);
                } else {
                    // With no network module entry, JS gets an empty latestVersion and
                    // upgradeStatus 1, and nothing is stored. A later startFirmwareUpgrade for
                    // this device then uses an earlier check's list, or null if there was none.
                    try {
                        upgradeMessage.put("latestVersion", "");
                        upgradeMessage.put("upgradeStatus", 1);
                    } catch (JSONException e) {
                        LOG.e(TAG, "getFirmwareUpgradeInfo fail", e);
                    }
                    PluginResult pr = new PluginResult(PluginResult.Status.OK, upgradeMessage);
                    pr.setKeepCallback(true);
                    callbackContext.sendPluginResult(pr);
                }
            }

            @Override
            public void onFailure(String code, String error) {
                LOG.e(TAG, "getFirmwareUpgradeInfo fail", error);
                callbackContext.error(code);
            }
        });
    }

    // 开始升级
    private void startFirmwareUpgrade(String deviceId, CallbackContext callbackContext){
        // Upgrades with the list this device's last checkFirmwareUpgrade stored, so the check must
        // run for this same deviceId first. OK is sent right away and does not wait for the
        // upgrade; poll getFirmwareUpgradingStatus for the outcome.
        ThingHomeSdk.newOTAServiceInstance(deviceId).startFirmwareUpgrade(upgradeModelList.get(deviceId));
        PluginResult pr = new PluginResult(PluginResult.Status.OK);
        pr.setKeepCallback(true);
        callbackContext.sendPluginResult(pr);
    }

    // 获取升级进度
    private void getFirmwareUpgradingStatus(String deviceId, CallbackContext callbackContext){
        // Meant for polling after startFirmwareUpgrade. Each call makes one progress request and
        // sends one result.
        ThingHomeSdk.newOTAServiceInstance(deviceId).getUpgradeProgress(new IOtaProgressCallback() {
            @Override
            public void onSuccess(ThingDevUpgradeStatusBean statusBean) {
                // 构造 JSON 消息
                JSONObject jsonMessage = new JSONObject();
                try {
                    // The status is sent as the enum constant's ordinal, so the number JS sees
                    // depends on the declaration order of the SDK's status enum. Progress is
                    // passed through as returned.
                    jsonMessage.put("upgradeStatus", statusBean.getStatus().ordinal());
                    jsonMessage.put("progress", statusBean.getProgress());
                } catch (JSONException e) {
                    LOG.e(TAG, "getUpgradeProgress fail", e);
                }

                PluginResult pr = new PluginResult(PluginResult.Status.OK, jsonMessage);
                pr.setKeepCallback(true);
                callbackContext.sendPluginResult(pr);
            }

            @Override
            public void onFailure(String code, String error) {
                LOG.e(TAG, "getUpgradeProgress fail", error);
                callbackContext.error(code);
            }
        });
    }
}
