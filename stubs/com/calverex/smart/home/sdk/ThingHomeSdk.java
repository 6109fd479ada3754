/*
 * Routes the SDK's user, home, push, member, BLE, provisioning and firmware calls to ThingWorld's
 * shared JSON, which several of them change in place (the user, the tokens, a home's device list,
 * isOnline, bleConnected, the upgrade entries). Answers are posted to the main looper, so
 * callbacks run after the call returns. Push and member calls go through ThingWorld.request, where
 * an errorCode answer or a missing answer becomes onError. Provisioning needs getActivatorToken
 * before startActivator: the token maps to the home, and the bean's uuid must be both scanned and
 * held by a device. startFirmwareUpgrade stamps the start time; getUpgradeProgress or
 * getFirmwareUpgradeInfo later turns the elapsed time into progress (1.5 s gives 50) and, at 100,
 * makes the new version current.
 */
package com.calverex.smart.home.sdk;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calverex.smart.android.ble.api.BleScanResponse;
import com.calverex.smart.android.ble.api.LeScanSetting;
import com.calverex.smart.android.ble.api.ScanDeviceBean;
import com.calverex.smart.android.ble.builder.BleConnectBuilder;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.device.bean.UpgradeInfoBean;
import com.calverex.smart.android.user.api.IUidLoginCallback;
import com.calverex.smart.android.user.bean.User;
import com.calverex.smart.device.bean.ThingDevUpgradeStatusBean;
import com.calverex.smart.home.sdk.api.IThingHomeChangeListener;
import com.calverex.smart.home.sdk.api.IThingHomeDataManager;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.home.sdk.bean.MemberBean;
import com.calverex.smart.home.sdk.bean.MemberWrapperBean;
import com.calverex.smart.home.sdk.callback.IThingGetHomeListCallback;
import com.calverex.smart.home.sdk.callback.IThingHomeResultCallback;
import com.calverex.smart.sdk.api.IGetOtaInfoCallback;
import com.calverex.smart.sdk.api.IMultiModeActivatorListener;
import com.calverex.smart.sdk.api.IOtaProgressCallback;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.sdk.api.IThingActivatorGetToken;
import com.calverex.smart.sdk.api.IThingCameraDevActivator;
import com.calverex.smart.sdk.api.IThingDataCallback;
import com.calverex.smart.sdk.api.IThingDevice;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.MultiModeActivatorBean;
import com.calverex.smart.sdk.bean.push.PushType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the maker's home SDK entry: user, homes, devices, push, BLE, activator, members and OTA, all answered
 * from {@link ThingWorld}. Login with any uid succeeds (a sign-in stand-in); the user's name is the uid.
 */
public final class ThingHomeSdk {
    private static final IThingHomeDataManager DATA = ThingWorld::deviceBean;

    private ThingHomeSdk() {
    }

    public static void init(Application application, String appKey, String appSecret) {
        L.i("ThingHomeSdk", "init " + application.getPackageName() + " with app key " + appKey);
    }

    public static void setDebugMode(boolean debug) {
        L.debug = debug;
    }

    public static UserService getUserInstance() {
        return new UserService();
    }

    public static HomeManager getHomeManagerInstance() {
        return new HomeManager();
    }

    public static Home newHomeInstance(long homeId) {
        return new Home(homeId);
    }

    public static IThingDevice newDeviceInstance(String devId) {
        return new ThingWorld.Device(devId);
    }

    public static IThingHomeDataManager getDataInstance() {
        return DATA;
    }

    public static PushService getPushInstance() {
        return new PushService();
    }

    public static MemberService getMemberInstance() {
        return new MemberService();
    }

    public static BleOperator getBleOperator() {
        return new BleOperator();
    }

    public static BleManager getBleManager() {
        return new BleManager();
    }

    public static Activator getActivatorInstance() {
        return new Activator();
    }

    public static Activator getActivator() {
        return new Activator();
    }

    public static OtaService newOTAServiceInstance(String devId) {
        return new OtaService(devId);
    }

    public static final class UserService {
        /** A uid that the world's {@code users} ({uid: password}) names logs in only with its password. */
        public void loginOrRegisterWithUid(String countryCode, String uid, String password, boolean createHome, IUidLoginCallback callback) {
            String known = ThingWorld.section("users").getString(uid);
            if (known != null && !known.equals(password)) {
                ThingWorld.post(() -> callback.onError("USER_PASSWD_WRONG", "wrong password for " + uid));
                return;
            }
            ThingWorld.get().put("user", uid);
            ThingWorld.post(() -> callback.onSuccess(new User(uid), System.currentTimeMillis()));
        }
    }

    public static final class HomeManager {
        public void queryHomeList(IThingGetHomeListCallback callback) {
            List<HomeBean> homes = new ArrayList<>();
            for (JSONObject home : ThingWorld.list("homes").toJavaList(JSONObject.class)) {
                homes.add(new HomeBean(home));
            }
            ThingWorld.post(() -> callback.onSuccess(homes));
        }

        /** The world raises no home events, so the listener is never called. */
        public void registerThingHomeChangeListener(IThingHomeChangeListener listener) {
        }

        public void unRegisterThingHomeChangeListener(IThingHomeChangeListener listener) {
        }
    }

    public static final class Home {
        private final long homeId;

        Home(long homeId) {
            this.homeId = homeId;
        }

        public void getHomeDetail(IThingHomeResultCallback callback) {
            JSONObject home = ThingWorld.home(homeId);
            if (home == null) {
                ThingWorld.post(() -> callback.onError("HOME_NOT_EXIST", "no home " + homeId));
            } else {
                HomeBean bean = new HomeBean(home);
                ThingWorld.post(() -> callback.onSuccess(bean));
            }
        }
    }

    public static final class PushService {
        public void setPushStatusByType(PushType type, boolean open, IThingDataCallback<Boolean> callback) {
            ThingWorld.request("push.status.set", "1.0", map("type", type, "open", open));
            ThingWorld.post(() -> callback.onSuccess(true));
        }

        public void registerDevice(String token, String provider, IResultCallback callback) {
            ThingWorld.request("push.device.register", "1.0", map("token", token, "provider", provider));
            if (token == null || token.isEmpty()) {
                ThingWorld.fail(callback, "PARAM_ERROR", "no push token");
            } else {
                ThingWorld.ok(callback);
            }
        }
    }

    /** Home members: the cloud's "home.member.add/update/remove" answers. */
    public static final class MemberService {
        public void addMember(MemberWrapperBean member, IThingDataCallback<MemberBean> callback) {
            Object answer = ThingWorld.request("home.member.add", "1.0", map("member", member));
            String[] error = ThingWorld.error("home.member.add", answer);
            ThingWorld.post(() -> {
                if (error != null) {
                    callback.onError(error[0], error[1]);
                } else {
                    callback.onSuccess(JSON.parseObject(JSON.toJSONString(answer), MemberBean.class));
                }
            });
        }

        public void updateMember(MemberWrapperBean member, IResultCallback callback) {
            answer(ThingWorld.request("home.member.update", "1.0", map("member", member)), "home.member.update", callback);
        }

        public void removeMember(long memberId, IResultCallback callback) {
            answer(ThingWorld.request("home.member.remove", "1.0", map("memberId", memberId)), "home.member.remove", callback);
        }
    }

    /** Reports the world's {@code scan} entries as BLE advertisements. */
    public static final class BleOperator {
        private static Handler scanning;

        public void startLeScan(LeScanSetting setting, BleScanResponse response) {
            stopLeScan();
            scanning = new Handler(Looper.getMainLooper());
            for (ScanDeviceBean bean : ThingWorld.list("scan").toJavaList(ScanDeviceBean.class)) {
                scanning.post(() -> response.onResult(bean));
            }
        }

        public void stopLeScan() {
            if (scanning != null) {
                scanning.removeCallbacksAndMessages(null);
            }
        }
    }

    /** Connecting reaches a device that is online and reports it online; an offline one does not answer. */
    public static final class BleManager {
        public void connectBleDevice(List<BleConnectBuilder> builders) {
            for (BleConnectBuilder builder : builders) {
                JSONObject device = ThingWorld.device(builder.getDevId());
                if (device != null && device.getBooleanValue("isOnline")) {
                    device.put("bleConnected", true);
                    ThingWorld.status(builder.getDevId(), true);
                }
            }
        }

        public boolean isBleLocalOnline(String devId) {
            JSONObject device = ThingWorld.device(devId);
            return device != null && device.getBooleanValue("bleConnected");
        }
    }

    /** Provisioning: a token for a home; a scanned uuid that {@code devices} holds joins that home. */
    public static final class Activator {
        public void getActivatorToken(long homeId, IThingActivatorGetToken callback) {
            if (ThingWorld.home(homeId) == null) {
                ThingWorld.post(() -> callback.onFailure("HOME_NOT_EXIST", "no home " + homeId));
                return;
            }
            String token = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            JSONObject tokens = ThingWorld.get().getJSONObject("tokens");
            if (tokens == null) {
                ThingWorld.get().put("tokens", tokens = new JSONObject());
            }
            tokens.put(token, homeId);
            ThingWorld.post(() -> callback.onSuccess(token));
        }

        /**
         * Wi-Fi (camera) activation: started, the device of the bean's uuid joins the world's {@code wifi} network
         * ({ssid: password}) named by the bean, then registers with the token as {@link #startActivator} does.
         */
        public IThingCameraDevActivator newCameraDevActivator(MultiModeActivatorBean bean, IMultiModeActivatorListener listener) {
            return () -> {
                if (bean.pwd == null || !bean.pwd.equals(ThingWorld.section("wifi").getString(bean.ssid))) {
                    ThingWorld.post(() -> listener.onFailure(3, "the device cannot join Wi-Fi " + bean.ssid, null));
                } else {
                    startActivator(bean, listener);
                }
            };
        }

        public Activator newMultiModeActivator() {
            return this;
        }

        public void startActivator(MultiModeActivatorBean bean, IMultiModeActivatorListener listener) {
            JSONObject tokens = ThingWorld.get().getJSONObject("tokens");
            JSONObject home = tokens == null || !tokens.containsKey(bean.token) ? null : ThingWorld.home(tokens.getLongValue(bean.token));
            boolean scanned = false;
            for (ScanDeviceBean found : ThingWorld.list("scan").toJavaList(ScanDeviceBean.class)) {
                scanned |= found.getUuid().equals(bean.uuid);
            }
            String devId = null;
            for (Map.Entry<String, Object> device : ThingWorld.section("devices").entrySet()) {
                if (scanned && bean.uuid.equals(((JSONObject) device.getValue()).getString("uuid"))) {
                    devId = device.getKey();
                }
            }
            if (home == null || devId == null) {
                String message = home == null ? "token " + bean.token + " is not valid" : "no device with uuid " + bean.uuid + " answers";
                ThingWorld.post(() -> listener.onFailure(home == null ? 1 : 2, message, null));
                return;
            }
            if (!home.getJSONArray("devices").contains(devId)) {
                home.getJSONArray("devices").add(devId);
            }
            ThingWorld.device(devId).put("isOnline", true);
            DeviceBean device = ThingWorld.deviceBean(devId);
            ThingWorld.post(() -> listener.onSuccess(device));
        }
    }

    /**
     * Firmware of a device: its {@code upgrades} entries (typeDesc, type, currentVersion, version, upgradeStatus:
     * 0 up to date, 1 upgrade available, 2 upgrading). An upgrade runs 3 s, then the new version is current.
     */
    public static final class OtaService {
        private static final long UPGRADE_MILLIS = 3000;
        private final String devId;

        OtaService(String devId) {
            this.devId = devId;
        }

        public void getFirmwareUpgradeInfo(IGetOtaInfoCallback callback) {
            JSONObject device = ThingWorld.device(devId);
            if (device == null) {
                ThingWorld.post(() -> callback.onFailure("11002", "device " + devId + " does not exist"));
                return;
            }
            progress();
            JSONArray upgrades = device.getJSONArray("upgrades");
            List<UpgradeInfoBean> list = upgrades == null ? new ArrayList<>() : upgrades.toJavaList(UpgradeInfoBean.class);
            ThingWorld.post(() -> callback.onSuccess(list));
        }

        public void startFirmwareUpgrade(List<UpgradeInfoBean> list) {
            JSONObject device = ThingWorld.device(devId);
            if (device == null || list == null || device.getJSONArray("upgrades") == null) {
                return;
            }
            for (JSONObject upgrade : device.getJSONArray("upgrades").toJavaList(JSONObject.class)) {
                for (UpgradeInfoBean asked : list) {
                    if (asked.type == upgrade.getIntValue("type") && upgrade.getIntValue("upgradeStatus") == 1) {
                        upgrade.put("upgradeStatus", 2);
                        device.put("upgradeStarted", SystemClock.uptimeMillis());
                    }
                }
            }
        }

        public void getUpgradeProgress(IOtaProgressCallback callback) {
            int progress = progress();
            if (progress < 0) {
                ThingWorld.post(() -> callback.onFailure("NO_UPGRADE", "device " + devId + " is not upgrading"));
                return;
            }
            ThingDevUpgradeStatusBean bean = new ThingDevUpgradeStatusBean(
                    progress < 100 ? ThingDevUpgradeStatusBean.Status.UPGRADING : ThingDevUpgradeStatusBean.Status.SUCCESS, progress);
            ThingWorld.post(() -> callback.onSuccess(bean));
        }

        /** Advances a running upgrade: its progress now, -1 when none ran; at 100 the new versions are current. */
        private int progress() {
            JSONObject device = ThingWorld.device(devId);
            if (device == null || !device.containsKey("upgradeStarted")) {
                return -1;
            }
            int progress = (int) Math.min(100, (SystemClock.uptimeMillis() - device.getLongValue("upgradeStarted")) * 100 / UPGRADE_MILLIS);
            for (JSONObject upgrade : device.getJSONArray("upgrades").toJavaList(JSONObject.class)) {
                if (progress == 100 && upgrade.getIntValue("upgradeStatus") == 2) {
                    upgrade.put("currentVersion", upgrade.getString("version"));
                    upgrade.put("upgradeStatus", 0);
                }
            }
            return progress;
        }
    }

    private static void answer(Object answer, String api, IResultCallback callback) {
        String[] error = ThingWorld.error(api, answer);
        if (error != null) {
            ThingWorld.fail(callback, error[0], error[1]);
        } else {
            ThingWorld.ok(callback);
        }
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
