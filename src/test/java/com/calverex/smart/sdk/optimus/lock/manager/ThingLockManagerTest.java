/*
 * Tests the lock manager the SDK hands out, run against a JSON "world" file that ThingWorld loads
 * after a system property points at it. Every callback is a dynamic proxy that appends "method
 * args" text to one shared list. Each test fires a batch of asynchronous calls and waits with
 * AppStart.idleUntil until the list holds the expected count. It then compares the whole ordered
 * list and inspects the post data of cloud requests recorded in ThingWorld.REQUESTS. Passwords
 * travel to the cloud as hex-encoded AES ciphertext, which the tests decrypt and compare as plain
 * text.
 */
package com.calverex.smart.sdk.optimus.lock.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.ThingWorld;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.optimus.lock.api.IThingLockManager;
import com.calverex.smart.optimus.sdk.ThingOptimusSdk;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.sdk.api.IThingDataCallback;
import com.calverex.smart.sdk.optimus.lock.network.WifiLockBusiness;
import com.calverex.smart.camera.ipccamerasdk.p2p.ICameraP2P;
import com.calverex.thinglock.videolock.api.IIPCManager;
import com.calverex.thinglock.videolock.api.ILockBaseAbilityManager;
import com.calverex.thinglock.videolock.api.ILockReportListener;
import com.calverex.thinglock.videolock.api.IPhotoLock;
import com.calverex.thinglock.videolock.api.IVideoLock;
import com.calverex.thinglock.videolock.api.IVideoLockManager;
import com.calverex.thinglock.videolock.bean.ScheduleBean;
import com.calverex.thinglock.videolock.enums.FileTypeEnum;
import com.calverex.thinglock.videolock.enums.OfflinePasswordStatusEnum;
import com.calverex.thinglock.videolock.enums.OfflineTypeEnum;
import com.calverex.thinglock.videolock.enums.RotateModeEnum;
import com.siemens.smarthome.pro.AppStart;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The lock SDK's managers as the app gets them, on the video lock of src/test/resources/video-lock-world.json. */
@RunWith(RobolectricTestRunner.class)
public class ThingLockManagerTest {
    /**
     * Callbacks and report listeners all append here, and the polling check reads its size. A
     * CopyOnWriteArrayList lets appends from any thread be read without a lock.
     */
    private final List<String> answers = new CopyOnWriteArrayList<>();
    private IThingLockManager locks;

    @Before
    public void setUp() {
        // The property is set before ThingWorld.reset() and the manager is fetched after it.
        // cloudErrorsMissingSnAndOtherReportsStayApart repeats this set-then-reset order with its
        // own file.
        System.setProperty("thing.world", "src/test/resources/video-lock-world.json");
        ThingWorld.reset();
        locks = ThingOptimusSdk.getManager(IThingLockManager.class);
    }

    @After
    public void tearDown() {
        // Clearing the property and resetting again means no world or recorded request carries
        // over into the next test.
        System.clearProperty("thing.world");
        ThingWorld.reset();
    }

    /** A callback of any of the SDK's callback interfaces that keeps "method args" of each call. */
    @SuppressWarnings("unchecked")
    private <T> T callback(Class<T> type) {
        // Any invoked interface method is recorded and answered with null, which suits the void
        // callback methods. For example, onSuccess(7) is recorded as "onSuccess [7]", and a
        // no-argument onSuccess() is recorded as plain "onSuccess" because args is null.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            answers.add(method.getName() + (args == null ? "" : " " + JSON.toJSONString(args)));
            return null;
        });
    }

    @SuppressWarnings("unchecked")
    private <T> IThingResultCallback<T> result() {
        // The raw proxy is cast to the generic type, so one proxy class serves every result type.
        return callback(IThingResultCallback.class);
    }

    private IResultCallback done() {
        return callback(IResultCallback.class);
    }

    /**
     * Returns the live list, not a snapshot. Callers compare it with assertEquals as a whole, so
     * any extra answer that arrived before the comparison makes the test fail.
     */
    private List<String> answers(int count) throws InterruptedException {
        AppStart.idleUntil(() -> answers.size() >= count, 5);
        return answers;
    }

    /**
     * Returns the post data of the first request to the API, or null if there is none. The ZigBee
     * test's helper returns the last one instead.
     */
    private static JSONObject sent(String api) {
        for (JSONObject request : ThingWorld.REQUESTS) {
            if (request.getString("api").equals(api)) {
                return request.getJSONObject("postData");
            }
        }
        return null;
    }

    /**
     * Turns each pair of hex digits into one byte; for example, "0a" becomes 10. An odd-length
     * string drops its final digit because the length is halved with integer division.
     */
    private static String decrypt(String hex) throws Exception {
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The fixed 16-character key gives 16 bytes, so this is AES-128 in ECB mode. The plain
        // text is rebuilt with the platform's default charset.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("9d5e9dd47af9da8b".getBytes(), "AES"));
        return new String(cipher.doFinal(data));
    }

    @Test
    public void videoLockPasswords() throws Exception {
        // The password group of the video lock manager for device "video_lock".
        IVideoLock lock = locks.newVideoLockManagerInstance("video_lock").getVideoLockManager();
        ScheduleBean allDay = new ScheduleBean();
        allDay.allDay = true;
        // This value comes back unchanged in the serialized schedule checked further down.
        allDay.workingDay = 127;

        // The serial number is fetched once by dp id and once by dp code, and the expected answers
        // show both give 7.
        lock.getDeviceSN("69", result());
        lock.getDeviceSN("temporary_password_sn", result());
        // The mobile number is passed as an empty string.
        lock.getOfflineTempPassword(1767225600, 1767312000, OfflineTypeEnum.MULTIPLE, "86", "guest", "", result());
        lock.setOfflineTempPasswordName("guest 2", "301", done());
        lock.getClearCode("clear 301", "301", result());
        lock.createOnlineTempPassword(7, "135790", 1767225600, 1767229200, 0, "nanny", Collections.singletonList(allDay), result());
        lock.getTempPasswordList(result());
        lock.updateOnlineTempPassword("5001", "246800", 1767225600, 1767232800, "nanny", 1, Collections.singletonList(allDay), done());
        lock.updateOnlineTempPasswordName("5001", "nanny 2", done());
        lock.deleteOnlineTempPassword("5001", done());

        // The ten calls must answer in the order they were made. A plain "onSuccess" marks a call
        // whose callback carries no result.
        assertEquals(Arrays.asList("onSuccess [7]", "onSuccess [7]",
                "onSuccess [{\"gmtExpired\":\"1767312000\",\"gmtStart\":\"1767225600\",\"pwd\":\"4816370219\",\"pwdId\":\"301\",\"pwdName\":\"guest\"}]",
                "onSuccess", "onSuccess [{\"pwd\":\"9042731155\",\"pwdName\":\"clear 301\"}]", "onSuccess [\"5001\"]",
                "onSuccess [[{\"effective\":0,\"effectiveTime\":1767225600,\"invalidTime\":1767229200,\"name\":\"nanny\",\"opModeSubType\":0,\"opModeType\":2,\"phase\":1,\"sn\":7,\"unlockBindingId\":5001}]]",
                "onSuccess", "onSuccess", "onSuccess"), answers(10));
        JSONObject created = sent("thing.m.device.lock.temppwd.create");
        // The cloud never receives the password in plain form. Only decrypting the hex field gives
        // back the value passed at the call.
        assertEquals("135790", decrypt(created.getString("password")));
        assertEquals(7, created.getIntValue("sn"));
        // Schedule fields the bean never set are serialized as 0.
        assertEquals("[{\"allDay\":true,\"effectiveTime\":0,\"invalidTime\":0,\"workingDay\":127}]", created.getString("schedule"));
        assertEquals("246800", decrypt(sent("thing.m.device.lock.temppwd.update").getString("password")));
        // Compares the whole post body as a string, so key order and every field must match
        // exactly.
        assertEquals("{\"devId\":\"video_lock\",\"pwdId\":\"5001\",\"name\":\"nanny 2\"}", sent("thing.m.device.lock.temppwd.name.update").toJSONString());
        // getClearCode is carried out as an offline password revoke, with the password id sent as
        // unlockBindingId.
        assertEquals("{\"devId\":\"video_lock\",\"unlockBindingId\":\"301\",\"name\":\"clear 301\"}", sent("thing.m.device.lock.offlinepwd.revoke").toJSONString());
    }

    @Test
    public void photoLockPasswords() throws Exception {
        // The photo lock group of the same manager instance type, on the same device.
        IPhotoLock lock = locks.newVideoLockManagerInstance("video_lock").getPhotoLockManager();

        lock.getOfflinePassword(1767225600, 1767312000, OfflineTypeEnum.MULTIPLE, "86", "guest", "13800000000", result());
        lock.getOfflinePasswordList(OfflineTypeEnum.MULTIPLE, 0, 20, OfflinePasswordStatusEnum.EFFECTIVE, result());
        lock.setOfflinePasswordName("301", "guest 2", "13800000000", done());
        lock.getClearCode("301", result());
        lock.createOnlineTempPassword("135790", "86", "13800000000", 1767225600, 1767229200, 1, "cleaner", Collections.emptyList(), result());
        lock.updateTempPasswordName("6001", "cleaner 2", done());
        lock.deleteTempPassword("6001", done());
        lock.getNoLimitOfflinePassword(result());
        lock.getOnlineTempPasswordList(result());

        // Nine answers in call order. Lists of results are wrapped in an extra array because the
        // recorded args array holds the list as its single element.
        assertEquals(Arrays.asList(
                "onSuccess [{\"gmtExpired\":\"1767312000\",\"gmtStart\":\"1767225600\",\"pwd\":\"4816370219\",\"pwdId\":\"301\",\"pwdName\":\"guest\"}]",
                "onSuccess [[{\"gmtExpired\":1767312000,\"gmtStart\":1767225600,\"pwdId\":\"301\",\"pwdName\":\"guest\",\"pwdType\":\"multiple\",\"status\":\"effective\"}]]",
                "onSuccess", "onSuccess [{\"pwd\":\"1127640093\",\"pwdId\":\"301\"}]", "onSuccess [{\"pwdId\":\"6001\",\"pwdName\":\"cleaner\"}]",
                "onSuccess", "onSuccess",
                "onSuccess [[{\"gmtExpired\":\"1798761600\",\"gmtStart\":\"1767225600\",\"pwd\":\"5520187346\",\"pwdId\":\"302\",\"pwdName\":\"family\"}]]",
                "onSuccess [[{\"availTime\":1,\"effective\":0,\"effectiveTime\":1767225600,\"gmtCreate\":0,\"id\":6001,\"invalidTime\":1767229200,\"name\":\"cleaner\",\"phase\":1,\"sn\":3}]]"),
                answers(9));
        // The enum arguments reach the cloud as lower-case text, and the offset and limit pass
        // through unchanged.
        assertEquals("{\"devId\":\"video_lock\",\"pwdType\":\"multiple\",\"offset\":0,\"limit\":20,\"status\":\"effective\"}",
                sent("thing.m.device.lock.offlinepwd.list").toJSONString());
        assertEquals("{\"devId\":\"video_lock\",\"pwdId\":\"301\",\"pwdName\":\"guest 2\",\"mobile\":\"13800000000\"}", sent("thing.m.device.lock.offlinepwd.bind").toJSONString());
        // The id is passed to deleteTempPassword as a string but is sent as a number.
        assertEquals(6001, sent("thing.m.device.lock.temppwd.del").getIntValue("id"));
        assertEquals("135790", decrypt(sent("thing.m.device.lock.temppwd.create").getString("password")));
    }

    @Test
    public void multimediaLockMediaControlAndReports() throws Exception {
        IVideoLockManager lock = locks.newVideoLockManagerInstance("video_lock");
        // The listener is a recording proxy too, so lock reports interleave with callback results
        // in the one list.
        lock.registerLockReportListener(callback(ILockReportListener.class));

        lock.reTakePhoto(true, done());
        // reTakePhoto answers its callback first, then the lock's dp update, then the message
        // report, and this exact order is asserted.
        assertEquals(Arrays.asList("onSuccess", "onLockDpUpdate [\"video_lock\",{\"photo_again\":true}]",
                "onLockMessageArrived [\"video_lock\",\"initiative_message\",{\"bucket\":\"lock-media\",\"fileKey\":\"f1e2d3c4\",\"filePath\":\"/photo/17.jpg\"}]"), answers(3));
        // Cleared so the next batch is counted from zero.
        answers.clear();
        lock.getPictureAndVideo("lock-media", "/photo/17.jpg", result());
        lock.getAlbumList(result());
        lock.getLatestPicture(FileTypeEnum.PICTURE, result());
        lock.getDevicePhotoRotateAngel(result());
        // A second manager instance for the same device also works.
        locks.newVideoLockManagerInstance("video_lock").remoteLock(true, false, done());
        // The reports that follow forceLock reach the listener registered on the first instance.
        lock.forceLock(true, done());

        // Eight answers: six callback results, then the dp update and force-lock report that
        // forceLock triggers.
        assertEquals(Arrays.asList("onSuccess [{\"fileKey\":\"f1e2d3c4\",\"fileUrl\":\"https://media.example/photo/17.jpg?sign=1\"}]",
                "onSuccess [{\"fileList\":[{\"bucket\":\"lock-media\",\"fileKey\":\"a0b1c2d3\",\"filePath\":\"/photo/16.jpg\"}]}]",
                "onSuccess [{\"bucket\":\"lock-media\",\"fileKey\":\"a0b1c2d3\",\"filePath\":\"/photo/16.jpg\"}]",
                "onSuccess [{\"angle\":90}]", "onSuccess", "onSuccess", "onLockDpUpdate [\"video_lock\",{\"enforce_lock_up\":true}]",
                "onForceLockUpReport [\"video_lock\",\"reverse_lock\",true]"), answers(8));
        // The media bucket and path the call did not supply are sent as empty strings.
        assertEquals("{\"devId\":\"video_lock\",\"bucket\":\"lock-media\",\"filePath\":\"/photo/17.jpg\",\"mediaBucket\":\"\",\"mediaPath\":\"\"}",
                sent("thing.m.device.lock.media.url").toJSONString());
        assertEquals("{\"devId\":\"video_lock\",\"open\":true,\"confirm\":false}", sent("thing.m.device.lock.remote.unlock").toJSONString());
        // FileTypeEnum.PICTURE is sent as 1.
        assertEquals(1, sent("thing.m.device.lock.media.latest").getIntValue("fileType"));
    }

    @Test
    public void baseAbilitiesLogsAndUsers() throws Exception {
        ILockBaseAbilityManager lock = locks.newVideoLockManagerInstance("video_lock").getBaseAbilityManager();

        // The log time range here is given in milliseconds, unlike the second-based times in the
        // password tests.
        lock.getLogList("", null, false, 1767225600000L, 1767312000000L, "", 500, 0, null, result());
        lock.getUsersList(result());
        lock.addUser("Cleo", null, "0", 1767225600000L, 180, 80, "CM", result());
        lock.updateUser("u3", "Cleo B", null, done());
        lock.bindUnlockWaysToUser("u3", new String[]{"63-4"}, done());
        lock.deleteUser("u2", done());

        // Six answers in call order. The log record's fields, including its media list, come from
        // the world file.
        assertEquals(Arrays.asList("onSuccess [{\"hasMore\":false,\"lastRowKey\":\"r2\",\"records\":[{\"currentUser\":false,\"data\":\"1\",\"dpId\":0,"
                        + "\"logCategory\":\"unlock_record\",\"logType\":\"unlock_fingerprint\",\"mediaInfoList\":[{\"angle\":0,\"fileKey\":\"a0b1c2d3\","
                        + "\"fileUrl\":\"https://media.example/photo/16.jpg\",\"hisId\":0}],\"memberBindableFlag\":false,\"recordType\":0,\"time\":1767225900000,\"userName\":\"Ann\"}]}]",
                "onSuccess [[{\"lockUserId\":1,\"nickName\":\"Ann\",\"unlockList\":[\"fingerprint 1\"],\"userId\":\"u1\",\"userType\":10},"
                        + "{\"lockUserId\":2,\"nickName\":\"Ben\",\"unlockList\":[],\"userId\":\"u2\",\"userType\":20}]]",
                "onSuccess [\"u3\"]", "onSuccess", "onSuccess", "onSuccess"), answers(6));
        assertEquals(1767225600000L, sent("thing.m.device.lock.log.list").getLongValue("startTime"));
        // The user query is a JSON string nested inside the post data, so it is compared as text.
        assertEquals("{\"userName\":\"Cleo\"}", sent("thing.m.scale.history.user.add").getString("query"));
        assertEquals("{\"devId\":\"video_lock\",\"userId\":\"u3\",\"userName\":\"Cleo B\"}", sent("thing.m.scale.history.user.update").getString("query"));
        assertEquals("[\"63-4\"]", sent("thing.m.device.user.unlock.allocate").getString("unlockIds"));
        // User removal goes to an API with a different prefix from the other user calls.
        assertEquals("u2", sent("m.smart.scale.history.user.delete").getString("userId"));
    }

    @Test
    public void wifiLockUnassignedMethodsAndRemoteUnlockRequest() throws Exception {
        locks.getWifiLock("video_lock").getUnlockAssignList("video_lock", callback(IThingDataCallback.class));
        // The listener is a lambda, so it records its own "onReceive devId sequence" text.
        locks.getWifiLock("video_lock").setRemoteUnlockListener((devId, sequence) -> answers.add("onReceive " + devId + " " + sequence));
        // the lock reports a visitor's remote unlock request, counting down from 30
        ThingHomeSdk.newDeviceInstance("video_lock").publishDps("{\"54\": 30}", null);

        // The dp 54 value of 30 arrives at the listener as the sequence.
        assertEquals(Arrays.asList("onSuccess [[{\"opmode\":\"63\",\"unlockInfo\":[{\"devId\":\"video_lock\",\"opmodeId\":0,\"unlockId\":\"63-4\",\"unlockName\":\"fingerprint 4\",\"unlockSn\":4}]}]]",
                "onReceive video_lock 30"), answers(2));
    }

    @Test
    public void cameraLockIpcManagerSession() throws Exception {
        IIPCManager ipc = locks.newVideoLockManagerInstance("video_lock").getIPCManager();
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The recording and snapshot paths sit under the Robolectric application's external files
        // directory.
        String dir = app.getExternalFilesDir(null).getPath();

        ipc.connect(done());
        ipc.startPreview(4, done());
        ipc.enableMute(false, done());
        ipc.startTalk(done());
        ipc.startRecord(dir + "/gate.mp4", app, RotateModeEnum.NORMAL, done());
        // All five session calls succeed in order.
        assertEquals(Arrays.asList("onSuccess", "onSuccess", "onSuccess", "onSuccess", "onSuccess"), answers(5));
        // enableMute(false) leaves sound on, so the expected state reads "sound" rather than
        // "muted".
        assertEquals("connected preview sound talk record", (ipc.isConnected() ? "connected" : "-") + (ipc.isPreviewOn() ? " preview" : " -")
                + (ipc.isMuting() ? " muted" : " sound") + (ipc.isTalkBacking() ? " talk" : " -") + (ipc.isRecording() ? " record" : " -"));
        answers.clear();
        ipc.stopRecord(result());
        ipc.snapshot(dir + "/gate.jpg", app, ICameraP2P.PLAYMODE.LIVE, RotateModeEnum.NORMAL, result());
        ipc.stopTalk(done());
        ipc.disconnect(done());
        // This runs after disconnect, so the preview must fail, and it answers onError with code
        // "-1" and an empty message.
        ipc.startPreview(4, done());

        // stopRecord answers with the video path and, as its cover, the same path the snapshot is
        // written to.
        assertEquals(Arrays.asList("onSuccess [{\"coverImage\":\"" + dir + "/gate.jpg\",\"video\":\"" + dir + "/gate.mp4\"}]",
                "onSuccess [\"" + dir + "/gate.jpg\"]", "onSuccess", "onSuccess", "onError [\"-1\",\"\"]"), answers(5));
        // The recording must exist on disk after stopRecord.
        assertTrue(new File(dir, "gate.mp4").exists());
        // After stopTalk and disconnect, the connection, preview and talk flags all read off.
        assertEquals("- - -", (ipc.isConnected() ? "connected" : "-") + (ipc.isPreviewOn() ? " preview" : " -") + (ipc.isTalkBacking() ? " talk" : " -"));
    }

    @Test
    public void cloudErrorsMissingSnAndOtherReportsStayApart() throws Exception {
        File world = File.createTempFile("world", ".json");
        // A one-device world: dp 69 appears in the schema with no reported value, and the cloud
        // section makes one API answer with an error body.
        Files.write(world.toPath(), ("{\"devices\": {\"lock\": {\"isOnline\": true, \"schema\": [{\"id\": \"69\", \"code\": \"temporary_password_sn\"},"
                + "{\"id\": \"45\", \"code\": \"residual_electricity\"}, {\"id\": \"54\", \"code\": \"unlock_request\"}]}},"
                + "\"cloud\": {\"thing.m.device.lock.offlinepwd.get\": {\"errorCode\": \"PWD_LIMIT\", \"errorMsg\": \"密码已达上限\"}}}").getBytes("UTF-8"));
        System.setProperty("thing.world", world.getPath());
        ThingWorld.reset();
        // Same set-then-reset order as setUp. tearDown later clears the property and resets.
        IVideoLock lock = locks.newVideoLockManagerInstance("lock").getVideoLockManager();

        // The dp exists, but the lock reported no serial number, which gives error 100002.
        lock.getDeviceSN("temporary_password_sn", result());
        // "gone" is absent from the world, which gives error 100001.
        locks.newVideoLockManagerInstance("gone").getVideoLockManager().getDeviceSN("69", result());
        // The cloud's error code and message are passed through unchanged.
        lock.getOfflineTempPassword(1767225600, 1767312000, OfflineTypeEnum.MULTIPLE, "86", "guest", "", result());
        locks.getWifiLock("lock").setRemoteUnlockListener((devId, sequence) -> answers.add("onReceive " + devId + " " + sequence));
        // The expected list holds no onReceive, so a report on dp 45 must not be taken for an
        // unlock request on dp 54.
        ThingHomeSdk.newDeviceInstance("lock").publishDps("{\"45\": 60}", null);

        assertEquals(Arrays.asList("onError [\"100002\",\"no sn reported in dp temporary_password_sn\"]",
                "onError [\"100001\",\"device not exist\"]", "onError [\"PWD_LIMIT\",\"密码已达上限\"]"), answers(3));
    }

    @Test
    public void uploadRefusedByTheStorageServerIsAnError() throws Exception {
        // Port 0 binds a free port on the loopback interface.
        HttpServer storage = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        storage.createContext("/", exchange -> {
            // A length of -1 sends the 403 status with no response body.
            exchange.sendResponseHeaders(403, -1);
            exchange.close();
        });
        storage.start();
        try {
            // Overrides the upload-signing answer so the upload goes to the local server.
            ThingWorld.section("cloud").put("thing.m.storage.upload.sign@3.0", JSON.parseObject("{\"url\": \"http://127.0.0.1:"
                    + storage.getAddress().getPort() + "/photo\", \"headers\": {\"Content-Type\": \"image/jpeg\"}, \"cloudKey\": \"lock/1.jpg\"}"));
            new WifiLockBusiness().upload("a0b1c2d3", File.createTempFile("photo", ".jpg"), result());
            // The HTTP status and its reason phrase come back as the error code and message.
            assertEquals(Arrays.asList("onError [\"403\",\"Forbidden\"]"), answers(1));
        } finally {
            // Stopping in finally releases the port even when the assertion fails.
            storage.stop(0);
        }
    }
}
