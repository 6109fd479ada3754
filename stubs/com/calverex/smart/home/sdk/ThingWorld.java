package com.calverex.smart.home.sdk;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.calverex.smart.sdk.api.IDevListener;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.sdk.api.IThingDevice;
import com.calverex.smart.sdk.api.WifiSignalListener;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for what the maker's SDK talks to: its cloud, the devices and the BLE radio. All of it comes from one JSON
 * "world" file, read at first use from system property {@code thing.world} (default {@code stubs/thing-world.json}):
 * {@code homes}, {@code users}, {@code devices}, {@code cloud}, {@code scan}, {@code wifi}, {@code pushToken}
 * (see the README, "Stand-ins").
 * Callbacks reach the caller on the main looper, as the SDK delivers them. {@link #reset()} drops the world, its
 * state and the request log, so the next use reads the file named by {@code thing.world} again.
 */
public final class ThingWorld {
    private static JSONObject world;
    /** Every cloud request made so far: {api, version, postData}, also printed as "cloud request ...". */
    public static final List<JSONObject> REQUESTS = new CopyOnWriteArrayList<>();
    /** Every dps publish a device took so far: {devId: dps}, also printed as "device ... publishDps ...". */
    public static final List<JSONObject> PUBLISHED = new CopyOnWriteArrayList<>();
    static final List<Device> INSTANCES = new CopyOnWriteArrayList<>();

    private ThingWorld() {
    }

    public static synchronized JSONObject get() {
        if (world == null) {
            String path = System.getProperty("thing.world", "stubs/thing-world.json");
            try {
                world = JSON.parseObject(new String(Files.readAllBytes(Paths.get(path)), "UTF-8"), Feature.OrderedField);
            } catch (Exception e) {
                throw new IllegalStateException("cannot read the world file " + path, e);
            }
        }
        return world;
    }

    public static synchronized void reset() {
        world = null;
        REQUESTS.clear();
        PUBLISHED.clear();
        INSTANCES.clear();
    }

    /** Posts to the main looper, where the SDK delivers its callbacks. */
    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Logs a cloud request and returns its answer: the {@code cloud} entry for "api@version", else for "api", else
     * null. A request the cloud accepts for a device (postData devId) that has a {@code replies} entry under the API
     * name makes the device report it, as the cloud commands the device.
     */
    public static Object request(String api, String version, Map<String, Object> postData) {
        JSONObject entry = new JSONObject(true);
        entry.put("api", api);
        entry.put("version", version);
        entry.put("postData", JSON.parseObject(JSON.toJSONString(postData, SerializerFeature.WriteMapNullValue), Feature.OrderedField));
        REQUESTS.add(entry);
        System.out.println("cloud request " + JSON.toJSONString(entry, SerializerFeature.WriteMapNullValue));
        JSONObject cloud = section("cloud");
        Object answer = cloud.containsKey(api + "@" + version) ? cloud.get(api + "@" + version) : cloud.get(api);
        JSONObject device = postData.get("devId") instanceof String ? device((String) postData.get("devId")) : null;
        if (error(api, answer) == null && device != null) {
            replies(device, api, (String) postData.get("devId"));
        }
        return answer;
    }

    /** Reports the device's {@code replies} entry under a key: one dps object, or a list of them in turn. */
    static void replies(JSONObject device, String key, String devId) {
        Object reply = device.getJSONObject("replies") == null ? null : device.getJSONObject("replies").get(key);
        for (Object dps : reply instanceof JSONArray ? (JSONArray) reply : reply == null ? new JSONArray() : Collections.singletonList(reply)) {
            report(devId, (JSONObject) dps);
        }
    }

    /** The error an answer stands for: {errorCode, errorMsg}, or a missing answer; null for a success. */
    public static String[] error(String api, Object answer) {
        if (answer == null) {
            return new String[]{"API_NOT_FOUND", "the world's cloud has no answer for " + api};
        }
        if (answer instanceof JSONObject && ((JSONObject) answer).containsKey("errorCode")) {
            return new String[]{((JSONObject) answer).getString("errorCode"), ((JSONObject) answer).getString("errorMsg")};
        }
        return null;
    }

    public static JSONObject section(String name) {
        JSONObject section = get().getJSONObject(name);
        return section == null ? new JSONObject() : section;
    }

    public static JSONArray list(String name) {
        JSONArray list = get().getJSONArray(name);
        return list == null ? new JSONArray() : list;
    }

    public static JSONObject device(String devId) {
        return devId == null ? null : section("devices").getJSONObject(devId);
    }

    public static DeviceBean deviceBean(String devId) {
        JSONObject device = device(devId);
        return device == null ? null : new DeviceBean(devId, device);
    }

    public static JSONObject home(long homeId) {
        for (JSONObject home : list("homes").toJavaList(JSONObject.class)) {
            if (home.getLongValue("homeId") == homeId) {
                return home;
            }
        }
        return null;
    }

    /** A device reports dps (keyed by id): its state takes them and every registered listener hears them. */
    static void report(String devId, JSONObject dps) {
        post(() -> {
            JSONObject device = device(devId);
            if (device == null) {
                return;
            }
            if (device.getJSONObject("dps") == null) {
                device.put("dps", new JSONObject(true));
            }
            device.getJSONObject("dps").putAll(dps);
            for (Device instance : INSTANCES) {
                if (devId.equals(instance.devId) && instance.listener != null) {
                    instance.listener.onDpUpdate(devId, dps.toJSONString());
                }
            }
        });
    }

    /** A device goes on or off line. */
    static void status(String devId, boolean online) {
        JSONObject device = device(devId);
        device.put("isOnline", online);
        post(() -> {
            for (Device instance : INSTANCES) {
                if (devId.equals(instance.devId) && instance.listener != null) {
                    instance.listener.onStatusChanged(devId, online);
                }
            }
        });
    }

    static void fail(IResultCallback callback, String code, String message) {
        if (callback != null) {
            post(() -> callback.onError(code, message));
        }
    }

    static void ok(IResultCallback callback) {
        if (callback != null) {
            post(callback::onSuccess);
        }
    }

    /** The dp id of a code in the device's schema, or null. */
    public static String idOf(String devId, String code) {
        JSONObject device = device(devId);
        for (Object dp : device == null || device.getJSONArray("schema") == null ? new JSONArray() : device.getJSONArray("schema")) {
            if (code.equals(((JSONObject) dp).getString("code"))) {
                return ((JSONObject) dp).getString("id");
            }
        }
        return null;
    }

    /** The device channel: one listener per instance, as {@code ThingHomeSdk.newDeviceInstance} hands it out. */
    static final class Device implements IThingDevice {
        final String devId;
        IDevListener listener;

        Device(String devId) {
            this.devId = devId;
        }

        @Override
        public void registerDevListener(IDevListener listener) {
            this.listener = listener;
            if (!INSTANCES.contains(this)) {
                INSTANCES.add(this);
            }
        }

        @Override
        public void unRegisterDevListener() {
            listener = null;
        }

        @Override
        public void onDestroy() {
            listener = null;
            INSTANCES.remove(this);
        }

        /**
         * Answers onSuccess, merges and reports the dps but the schema's raw ones (raw dps are commands: the
         * device answers them only through its replies), then reports the {@code replies} entry of each published dp,
         * under "dpId=value" (the answer to that command) or else the dp id (a list of entries is reported in turn, as
         * a lock's stages).
         */
        @Override
        public void publishDps(String dps, IResultCallback callback) {
            JSONObject device = device(devId);
            if (device == null) {
                fail(callback, "11002", "device " + devId + " does not exist");
                return;
            }
            if (!device.getBooleanValue("isOnline")) {
                fail(callback, "11001", "device " + devId + " is offline");
                return;
            }
            JSONObject sent = JSON.parseObject(dps, Feature.OrderedField);
            System.out.println("device " + devId + " publishDps " + sent.toJSONString());
            PUBLISHED.add(new JSONObject(Collections.singletonMap(devId, sent)));
            ok(callback);
            JSONObject state = new JSONObject(true);
            state.putAll(sent);
            for (Object dp : device.getJSONArray("schema") == null ? new JSONArray() : device.getJSONArray("schema")) {
                if ("raw".equals(((JSONObject) dp).getString("type"))) {
                    state.remove(((JSONObject) dp).getString("id"));
                }
            }
            if (!state.isEmpty()) {
                report(devId, state);
            }
            JSONObject replies = device.getJSONObject("replies");
            for (String dpId : sent.keySet()) {
                String command = dpId + "=" + sent.get(dpId);
                replies(device, replies != null && replies.containsKey(command) ? command : dpId, devId);
            }
        }

        /** As publishDps, with the dps keyed by code and turned into ids through the schema. */
        @Override
        public void publishCommands(Map<String, Object> commands, IResultCallback callback) {
            JSONObject dps = new JSONObject(true);
            for (Map.Entry<String, Object> command : commands.entrySet()) {
                String id = idOf(devId, command.getKey());
                if (id == null) {
                    fail(callback, device(devId) == null ? "11002" : "11003", "device " + devId + " has no dp " + command.getKey());
                    return;
                }
                dps.put(id, command.getValue());
            }
            publishDps(dps.toJSONString(), callback);
        }

        @Override
        public void removeDevice(IResultCallback callback) {
            if (section("devices").remove(devId) == null) {
                fail(callback, "11002", "device " + devId + " does not exist");
                return;
            }
            for (JSONObject home : list("homes").toJavaList(JSONObject.class)) {
                home.getJSONArray("devices").remove(devId);
            }
            for (Device instance : INSTANCES) {
                if (devId.equals(instance.devId) && instance.listener != null) {
                    IDevListener removed = instance.listener;
                    post(() -> removed.onRemoved(devId));
                }
            }
            ok(callback);
        }

        @Override
        public void requestWifiSignal(WifiSignalListener listener) {
            JSONObject device = device(devId);
            if (device == null || !device.getBooleanValue("isOnline") || device.get("wifiSignal") == null) {
                post(() -> listener.onError("11001", "device " + devId + " does not answer"));
                return;
            }
            String signal = device.getString("wifiSignal");
            post(() -> listener.onSignalValueFind(signal));
        }
    }
}
