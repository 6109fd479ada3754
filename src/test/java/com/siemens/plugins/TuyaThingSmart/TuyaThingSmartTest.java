/*
 * Robolectric tests that call the Cordova plugin's actions the way the JavaScript side does. Each
 * test builds a JSONArray of arguments, runs the action through AppStart against ThingWorld loaded
 * from the plugin world file, and reads the PluginResults it answers. Other checks inspect side
 * effects: the requests and data points ThingWorld recorded, the activities the plugin started,
 * and the local broadcasts it sent. setUp opens MainActivity, looks up the plugin and registers
 * one receiver for both broadcast actions before any test runs. A test that needs a different
 * launch intent reopens the activity, replacing the plugin it calls.
 */
package com.siemens.plugins.TuyaThingSmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.ThingWorld;
import com.siemens.smarthome.pro.AppStart;
import com.siemens.smarthome.pro.MainActivity;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The plugin's actions as the JS side calls them, on src/test/resources/plugin-world.json. */
@RunWith(RobolectricTestRunner.class)
public class TuyaThingSmartTest {
    /**
     * A push deep link whose percent-encoded link parameter carries devId=video_lock. The login
     * test expects that device to open in the alarm screen.
     */
    private static final String DOORBELL = "smarthome://push?title=有人按门铃"
            + "&link=https%3A%2F%2Fapp%2Falarm%3FdevId%3Dvideo_lock%26category%3Dvideolock";
    /**
     * Filled by the receiver as "action devId" in arrival order, so a test can compare the whole
     * list to see both which broadcasts fired and how many.
     */
    private final List<String> broadcasts = new CopyOnWriteArrayList<>();
    private MainActivity activity;
    private CordovaPlugin plugin;

    @Before
    public void setUp() throws Exception {
        System.setProperty("thing.world", "src/test/resources/plugin-world.json");
        ThingWorld.reset();
        open(new Intent());
        // One receiver serves both actions, so the recorded action name tells them apart.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction() + " " + intent.getStringExtra("devId"));
            }
        };
        for (String action : new String[]{"IPCLockDpsDidUpdate", "RemoteUnlockRequestOnReceive"}) {
            LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, new IntentFilter(action));
        }
    }

    @After
    public void tearDown() {
        System.clearProperty("thing.world");
        ThingWorld.reset();
    }

    /**
     * Replaces both the activity and the plugin. Calls made after a reopen go to the plugin of the
     * new activity.
     */
    private void open(Intent intent) throws Exception {
        activity = AppStart.open(intent);
        plugin = AppStart.plugin(activity, "TuyaThingSmart");
    }

    /**
     * Returns at once, without waiting. The Results list fills as the plugin answers, so an action
     * that answers more than once or not at all can be inspected.
     */
    private AppStart.Results exec(String action, Object... args) {
        AppStart.Results results = new AppStart.Results();
        AppStart.execute(plugin, action, new JSONArray(Arrays.asList(args)), results);
        return results;
    }

    /** The first answer to the action: status and message, as AppStart prints it. */
    private String answer(String action, Object... args) throws Exception {
        // Waits up to the bound of 5 for a first answer. get(0) fails if none arrived.
        AppStart.Results results = exec(action, args);
        AppStart.idleUntil(() -> !results.results.isEmpty(), 5);
        PluginResult result = results.results.get(0);
        // Cordova's status name for the result's status code, followed by the message in its JSON
        // form, for example OK "1001" or Error "11001".
        return PluginResult.StatusMessages[result.getStatus()] + " " + result.getMessage();
    }

    private String started() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The greedy regex cuts the class name down to its last segment with a leading dot, such
        // as .AlarmPreviewActivity. getNextStartedActivity consumes the started intent, so each
        // call sees the next one, and null means nothing further was started.
        return intent == null ? null : intent.getComponent().getClassName().replaceAll(".*\\.", ".") + " " + intent.getExtras();
    }

    private JSONObject lastRequest() {
        return ThingWorld.REQUESTS.get(ThingWorld.REQUESTS.size() - 1);
    }

    /**
     * Covers login, the pending doorbell alarm from the launch intent, device broadcasts, and a
     * later home refresh.
     */
    @Test
    public void loginLoadsTheHomeOpensAPendingDoorbellOnceAndBroadcastsDeviceChanges() throws Exception {
        open(Intent.parseUri(DOORBELL, 0));

        // Login answers with the home id, and the deep link held since launch then opens the alarm
        // screen for its device.
        assertEquals("OK \"1001\"", answer("oauthLogin", "86", "u1", "pwd"));
        assertEquals(".AlarmPreviewActivity Bundle[{iotId=video_lock}]", started());
        // Two data points are published, yet only one broadcast follows. Point 45 triggers it, but
        // point 31 does not.
        ThingHomeSdk.newDeviceInstance("video_lock").publishDps("{\"45\": 79}", null);
        ThingHomeSdk.newDeviceInstance("video_lock").publishDps("{\"31\": 60}", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("IPCLockDpsDidUpdate video_lock"), broadcasts);

        // Refreshing the home after login must not replay the doorbell link, so no second alarm
        // screen starts.
        exec("updateHomeDetail", "1001");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(started());
    }

    @Test
    public void aFailedLoginAnswersItsError() {
        // Adds a user to the world so the login below fails on the password.
        ThingWorld.get().put("users", JSONObject.parse("{\"u1\": \"pwd\"}"));
        AppStart.Results login = exec("oauthLogin", "86", "u1", "wrong");
        // Runs at most 100 looper tasks one at a time and stops as soon as an answer arrives.
        for (int i = 0; i < 100 && login.results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals("USER_PASSWD_WRONG", login.results.get(0).getStrMessage());
    }

    @Test
    public void scanProvisionsTheSupportedLockAndConnectsItsWiFi() throws Exception {
        // The first scan is cut off by stopConfigNetwork and never answers. The second scan
        // answers once with the lock it found.
        AppStart.Results stopped = exec("startScan");
        exec("stopConfigNetwork");
        shadowOf(Looper.getMainLooper()).idle();
        AppStart.Results scan = exec("startScan");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, stopped.results.size());
        assertEquals(1, scan.results.size());
        assertEquals("{\"id\":\"c8a1e5f3d7b90e24\",\"rssi\":-58,\"name\":\"SIEMENSLOCK0e24\",\"advertising\":"
                + "{\"kCBAdvDataLocalName\":\"SIEMENSLOCK0e24\",\"kCBAdvDataIsConnectable\":1}}", scan.results.get(0).getMessage());
        assertEquals("OK {\"devId\":\"c8a1e5f3d7b90e24\",\"iotId\":\"new_lock\",\"productId\":\"6mla4bzcm2wi8nmq\"}",
                answer("configNetwork", "1001", "HomeNet", "s3cret"));
        assertEquals("OK \"new_lock\"", answer("connectWiFi"));
        ThingWorld.list("homes").add(JSONObject.parse("{\"homeId\": 3000000001, \"devices\": []}"));
        // The home id 3000000001 is above the int maximum of 2147483647, so provisioning works
        // with a home id stored as a long.
        assertEquals("OK {\"devId\":\"c8a1e5f3d7b90e24\",\"iotId\":\"new_lock\",\"productId\":\"6mla4bzcm2wi8nmq\"}",
                answer("configNetwork", "3000000001", "HomeNet", "s3cret"));

        // Provisioning with a wrong Wi-Fi password is accepted, but the failure surfaces when
        // connectWiFi answers.
        answer("configNetwork", "1001", "HomeNet", "wrong");
        assertEquals("Error \"the device cannot join Wi-Fi HomeNet\"", answer("connectWiFi"));
    }

    @Test
    public void deviceStateAndSettings() throws Exception {
        answer("oauthLogin", "86", "u1", "pwd");

        assertEquals("OK {\"isOnline\":true,\"battery\":80,\"doorState\":\"closed\"}", answer("getLockInfo", "video_lock"));
        // new_lock is in the world but answers DEVICE_HAS_UNBIND for this action and 11001 for the
        // others below.
        assertEquals("Error \"DEVICE_HAS_UNBIND\"", answer("getLockInfo", "new_lock"));
        assertEquals("OK {\"wifiSignal\":-52}", answer("getLockNetStatus", "video_lock"));
        assertEquals("Error \"11001\"", answer("getLockNetStatus", "new_lock"));
        assertEquals("OK {\"status\":false,\"time\":30}", answer("getLockHibernationStatus", "video_lock"));
        assertEquals("OK {\"30\":true}", answer("setLockHibernationStatus", "video_lock", "true"));
        assertEquals("Error \"11001\"", answer("setLockHibernationStatus", "new_lock", "true"));
        assertEquals("OK {\"31\":\"60\"}", answer("setLockHibernationTime", "video_lock", "60"));
        // The get reflects both earlier writes: status true from point 30 and time 60 from point
        // 31.
        assertEquals("OK {\"status\":true,\"time\":\"60\"}", answer("getLockHibernationStatus", "video_lock"));
        assertEquals("Error \"11001\"", answer("setLockHibernationTime", "new_lock", "60"));
        assertEquals("OK \"OK\"", answer("removeIPCLock", "video_lock"));
        assertNull(ThingWorld.device("video_lock"));
        // Removing a device that is already gone still answers OK.
        assertEquals("OK \"OK\"", answer("removeIPCLock", "video_lock"));
    }

    @Test
    public void temporaryPasswords() throws Exception {
        assertEquals("OK [{\"id\":\"5001\",\"alias_temp_pwd\":\"nanny\",\"end_time\":\"2027-01-01 01:00:00\"}]",
                answer("getLockTempPwdList", "video_lock"));
        assertEquals("OK {\"password\":\"4816370219\",\"expireTime\":\"2027-01-01 08:00:00\"}",
                answer("createLockTempPwd", "video_lock", "guest", "2027-01-01T08:00:00+08:00"));
        // The expiry is sent as whole seconds since the epoch. The ISO argument's +08:00 offset is
        // applied, so the value is eight hours earlier than the local clock reading.
        assertEquals(1798761600L, lastRequest().getJSONObject("postData").getLongValue("gmtExpired"));
        assertEquals("OK \"OK\"", answer("createOnlineLockTempPwd", "video_lock", "135790", "nanny", "60"));
        JSONObject created = lastRequest().getJSONObject("postData");
        assertEquals(7, created.getIntValue("sn"));
        // The last argument is in minutes: 60 minutes × 60 = 3600 seconds between effective and
        // invalid times.
        assertEquals(3600, created.getLongValue("invalidTime") - created.getLongValue("effectiveTime"));
        assertEquals("OK \"9042731155\"", answer("deleteLockTempPwd", "video_lock", "301"));
        assertEquals("OK \"OK\"", answer("deleteOnlineLockTempPwd", "video_lock", "5001"));

        // Each cloud entry is keyed by API name and version and replaces that API's answer with an
        // error.
        JSONObject cloud = ThingWorld.section("cloud");
        cloud.put("thing.m.device.lock.offlinepwd.get@3.0", JSONObject.parse("{\"errorCode\": \"E1\", \"errorMsg\": \"临时密码已达上限\"}"));
        cloud.put("thing.m.device.lock.temppwd.create@1.0", JSONObject.parse("{\"errorCode\": \"E2\", \"errorMsg\": \"名称存在重复\"}"));
        cloud.put("thing.m.device.lock.temppwd.remove@2.0", JSONObject.parse("{\"errorCode\": \"E3\", \"errorMsg\": \"gone\"}"));
        // The plugin turns the first two error messages into fixed codes but passes the third one
        // through unchanged.
        assertEquals("Error \"temp_password_time_full\"", answer("createLockTempPwd", "video_lock", "guest", "2027-01-01T08:00:00+08:00"));
        assertEquals("Error \"temp_password_name_repeat\"", answer("createOnlineLockTempPwd", "video_lock", "1", "nanny", "60"));
        assertEquals("Error \"gone\"", answer("deleteOnlineLockTempPwd", "video_lock", "5001"));
    }

    @Test
    public void logsAndTheVideoMessage() throws Exception {
        assertEquals("OK [{\"logCategory\":\"unlock_record\",\"logType\":\"unlock_fingerprint\",\"data\":\"2\",\"time\":1797555900000,"
                        + "\"userName\":\"Ben\",\"mediaInfoList\":[{\"mediaUrl\":\"https:\\/\\/media.example\\/v\\/16.mp4\",\"mediaKey\":\"k16\","
                        + "\"fileUrl\":\"https:\\/\\/media.example\\/photo\\/16.jpg\",\"fileKey\":\"a0b1c2d3\"}]},"
                        + "{\"logCategory\":\"setting\",\"logType\":\"lock_local_record\",\"data\":\"\",\"time\":1797556100000,\"userName\":\"Ann\","
                        + "\"localOperateRecord\":{\"operClassify\":1,\"operType\":3,\"operDetail\":\"volume\"}}]",
                answer("getDeviceLogs", "video_lock", "1797552000000", "1797638400000"));

        // The five arguments go to VideoMessageActivity as extras named iotId, mediaPath,
        // mediaKey, filePath and fileKey, in that order.
        exec("showMediaInMessage", "video_lock", "https://m/16.mp4", "k16", "https://m/16.jpg", "a0b1c2d3");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoMessageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("video_lock https://m/16.mp4 k16 https://m/16.jpg a0b1c2d3", String.join(" ", intent.getStringExtra("iotId"),
                intent.getStringExtra("mediaPath"), intent.getStringExtra("mediaKey"), intent.getStringExtra("filePath"), intent.getStringExtra("fileKey")));
    }

    @Test
    public void members() throws Exception {
        assertEquals("OK [{\"id\":\"u2\",\"lockUserName\":\"Ben\",\"keys\":["
                        + "{\"opmode\":\"63\",\"addr\":\"2\",\"unlockSn\":\"2\",\"lockUserName\":\"Ben\",\"id\":\"63-2\",\"unlockId\":\"63-2\"},"
                        + "{\"opmode\":\"61\",\"addr\":\"1\",\"unlockSn\":\"1\",\"lockUserName\":\"Ben\",\"id\":\"61-1\",\"unlockId\":\"61-1\"}]}]",
                answer("getLockMemberList", "video_lock"));
        assertEquals("OK \"OK\"", answer("addLockNormalUser", "video_lock", "Cleo"));
        assertEquals("OK \"OK\"", answer("updateLockNormalUser", "video_lock", "u2", "Benny"));
        // The update is sent as a query string of JSON holding the device, the user id and the new
        // name.
        assertEquals("{\"devId\":\"video_lock\",\"userId\":\"u2\",\"userName\":\"Benny\"}", lastRequest().getJSONObject("postData").getString("query"));
        assertEquals("OK \"OK\"", answer("deleteLockUser", "video_lock", "u2"));
        assertEquals("u2", lastRequest().getJSONObject("postData").getString("userId"));
    }

    @Test
    public void unlockModesListTheUnassignedThenTheBoundKeys() throws Exception {
        String keys = "{\"devId\":\"video_lock\",\"unlockName\":\"指纹4\",\"id\":\"63-4\",\"unlockId\":\"63-4\",\"addr\":4,\"unlockSn\":4,\"opmode\":\"63\"},"
                + "{\"devId\":\"video_lock\",\"unlockName\":\"门卡5\",\"id\":\"64-5\",\"unlockId\":\"64-5\",\"addr\":5,\"unlockSn\":5,\"opmode\":\"64\"},"
                + "{\"opmode\":\"63\",\"addr\":\"2\",\"unlockSn\":\"2\",\"lockUserName\":\"Ben\",\"id\":\"63-2\",\"unlockId\":\"63-2\"},"
                + "{\"opmode\":\"61\",\"addr\":\"1\",\"unlockSn\":\"1\",\"lockUserName\":\"Ben\",\"id\":\"61-1\",\"unlockId\":\"61-1\"}";
        // Keys not yet assigned, which carry devId and unlockName, come first, followed by the
        // keys already bound to users. The lookup also publishes one data point to the lock.
        assertEquals("OK [" + keys + "]", answer("getUnlockModes", "video_lock"));
        assertEquals("{\"video_lock\":{\"61\":\"0102\"}}", ThingWorld.PUBLISHED.get(0).toJSONString());
        assertEquals("OK [" + keys + "]", answer("getOnlineUnlockModes", "video_lock"));
        // Two overlapping calls must each answer the full list, rather than one getting an empty
        // or partial result.
        AppStart.Results first = exec("getOnlineUnlockModes", "video_lock");
        AppStart.Results second = exec("getOnlineUnlockModes", "video_lock");
        AppStart.idleUntil(() -> !first.results.isEmpty() && !second.results.isEmpty(), 5);
        assertEquals("[" + keys + "] [" + keys + "]", first.results.get(0).getMessage() + " " + second.results.get(0).getMessage());
        assertEquals("OK \"OK\"", answer("bindLockKey", "video_lock", "u2", "63-4"));
        // Binding sends the key ids as a JSON array string, even for a single key.
        assertEquals("[\"63-4\"]", lastRequest().getJSONObject("postData").getString("unlockIds"));
    }

    @Test
    public void remoteUnlockRequestsAreBroadcastAndTheLockOpens() throws Exception {
        exec("setRemoteUnlockListener", "video_lock");
        // Two requests on point 54 give one broadcast, as asserted below.
        ThingHomeSdk.newDeviceInstance("video_lock").publishDps("{\"54\": 25}", null);
        ThingHomeSdk.newDeviceInstance("video_lock").publishDps("{\"54\": 30}", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("RemoteUnlockRequestOnReceive video_lock"), broadcasts);

        assertEquals("OK \"OK\"", answer("remoteLock", "video_lock", false));
        // A false argument sends confirm as false while open stays true.
        assertEquals("{\"devId\":\"video_lock\",\"open\":true,\"confirm\":false}", lastRequest().getString("postData"));
    }

    @Test
    public void firmwareUpgrade() throws Exception {
        assertEquals("OK {\"mcuVer\":\"2.1.0\",\"wifiVer\":\"1.0.0\"}", answer("getLockVersion", "video_lock"));
        assertEquals("OK {\"latestVersion\":\"1.0.2\",\"upgradeStatus\":1}", answer("checkFirmwareUpgrade", "video_lock"));
        assertEquals("OK \"OK\"", answer("startFirmwareUpgrade", "video_lock"));
        // Three seconds of looper time let the upgrade run to 100 percent, and the reported Wi-Fi
        // version then changes to 1.0.2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("OK {\"upgradeStatus\":1,\"progress\":100}", answer("getFirmwareUpgradingStatus", "video_lock"));
        assertEquals("OK {\"mcuVer\":\"2.1.0\",\"wifiVer\":\"1.0.2\"}", answer("getLockVersion", "video_lock"));

        ThingWorld.device("new_lock").put("upgrades", JSONObject.parseArray("[{\"type\": 9, \"typeDesc\": \"MCU模组\", "
                + "\"currentVersion\": \"1.0.0\", \"version\": \"1.1.0\", \"upgradeStatus\": 1}]"));
        // With only a type-9 upgrade listed, the check reports an empty latest version, and after
        // the upgrade the MCU version still reads 1.0.0.
        assertEquals("OK {\"latestVersion\":\"\",\"upgradeStatus\":1}", answer("checkFirmwareUpgrade", "new_lock"));
        assertEquals("OK \"OK\"", answer("startFirmwareUpgrade", "new_lock"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("OK {\"mcuVer\":\"1.0.0\",\"wifiVer\":\"\"}", answer("getLockVersion", "new_lock"));
    }

    @Test
    public void pushRegistersTheTokenForThePhonesMaker() {
        ShadowBuild.setManufacturer("HUAWEI");
        exec("registerPush", "video_lock");
        // The provider sent with the token is the device manufacturer in lower case.
        assertEquals("{\"provider\":\"huawei\",\"token\":\"vendor-push-token-1\"}", lastRequest().getString("postData"));
    }

    @Test
    public void screens() {
        exec("goToLivePlayer", "video_lock");
        assertEquals(".IPCFullScreenActivity Bundle[{iotId=video_lock}]", started());
        exec("goToAlarm", "gate");
        Intent alarm = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlarmPreviewActivity.class.getName() + " gate", alarm.getComponent().getClassName() + " " + alarm.getStringExtra("iotId"));
        // The alarm intent carries FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS, so the alarm screen does
        // not stay in the recent-apps list.
        assertTrue((alarm.getFlags() & Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS) != 0);
    }

    @Test
    public void unknownActionAndMissingArguments() throws Exception {
        // An unknown action answers with Cordova's invalid-action status. A known action called
        // without its arguments answers a JSON error.
        assertEquals("Invalid action \"Invalid action\"", answer("openDoor", "video_lock"));
        assertEquals("JSON error \"JSON error\"", answer("getLockInfo"));
    }
}
