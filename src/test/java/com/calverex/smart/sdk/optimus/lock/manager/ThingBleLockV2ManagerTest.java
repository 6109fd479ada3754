/*
 * Tests the BLE v2 lock manager against ble-lock-world.json, which holds a plain lock and a pro
 * lock. The areas covered are connecting, unlocking, sync, online and offline passwords, records,
 * unlock methods and members. Each call gets a Cb, which records every answer as a string. The
 * test then drives the call with answer, which runs the main looper until the first answer, or
 * with afterTimeout, which advances the looper clock past the lock timeouts. Assertions read
 * ThingWorld.REQUESTS, the cloud requests in order with their postData, and ThingWorld.PUBLISHED,
 * the dps sent to devices. setUp and tearDown reset ThingWorld around each test, so each test
 * starts from the file again.
 */
package com.calverex.smart.sdk.optimus.lock.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calverex.smart.home.sdk.ThingWorld;
import com.calverex.smart.home.sdk.bean.MemberWrapperBean;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.optimus.lock.api.callback.ConnectV2Listener;
import com.calverex.smart.optimus.lock.api.enums.OfflineTempPasswordStatus;
import com.calverex.smart.optimus.lock.api.enums.OfflineTempPasswordType;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.sdk.api.IThingDataCallback;
import com.calverex.smart.sdk.optimus.lock.bean.ble.MemberInfoBean;
import com.calverex.smart.sdk.optimus.lock.bean.ble.OfflinePasswordRevokeRequest;
import com.calverex.smart.sdk.optimus.lock.bean.ble.OnlinePasswordDeleteRequest;
import com.calverex.smart.sdk.optimus.lock.bean.ble.OpModeRemoveRequest;
import com.calverex.smart.sdk.optimus.lock.bean.ble.OpModeRequest;
import com.calverex.smart.sdk.optimus.lock.bean.ble.PasswordRequest;
import com.calverex.smart.sdk.optimus.lock.bean.ble.RecordRequest;
import com.siemens.smarthome.pro.AppStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

/** The BLE v2 lock's jobs on src/test/resources/ble-lock-world.json: "ble_lock" and the pro lock "ble_pro". */
@RunWith(RobolectricTestRunner.class)
public class ThingBleLockV2ManagerTest {
    /** A callback of each kind the manager takes; it keeps its answers: "ok", "ok JSON", "online B" or "error CODE". */
    @SuppressWarnings("rawtypes")
    static class Cb implements IResultCallback, IThingResultCallback, IThingDataCallback, ConnectV2Listener {
        /**
         * Answers in arrival order. A call that answers twice shows both, which the afterTimeout
         * tests check by comparing the whole list.
         */
        final List<String> answers = new ArrayList<>();

        public void onSuccess() {
            answers.add("ok");
        }

        public void onSuccess(Object result) {
            // JSON.toJSONString quotes strings, so a String result reads ok "1001" while a Boolean
            // reads ok true.
            answers.add("ok " + JSON.toJSONString(result));
        }

        public void onError(String code, String message) {
            // Only the code is kept, so tests compare codes; the message is dropped.
            answers.add("error " + code);
        }

        /**
         * Answers of autoConnect arrive here as online true or online false.
         */
        public void onStatusChanged(boolean online) {
            answers.add("online " + online);
        }
    }

    /** Makes the call and runs the main looper until it answers; the first answer, or null. */
    private static String answer(Consumer<Cb> call) throws Exception {
        Cb cb = new Cb();
        call.accept(cb);
        // Waits at most 3 seconds. Later answers stay in cb, but only the first is returned.
        AppStart.idleUntil(() -> !cb.answers.isEmpty(), 3);
        return cb.answers.isEmpty() ? null : cb.answers.get(0);
    }

    /** Makes the call and lets the looper's clock run past the lock timeouts. */
    private static List<String> afterTimeout(Consumer<Cb> call) {
        Cb cb = new Cb();
        call.accept(cb);
        // Advances Robolectric's main looper clock by 61 seconds and runs the tasks due in that
        // time, so posted timeouts fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // All answers are returned, so a test can check that exactly one came.
        return cb.answers;
    }

    private static <T> T bean(String json, Class<T> type) {
        // Builds a request bean from JSON text, so tests can set fields the beans may not expose
        // as setters.
        return JSON.parseObject(json, type);
    }

    private static JSONObject request(String api) {
        // Returns the first request to the api, not the latest, so a test calling the same api
        // twice reads the earlier postData.
        for (JSONObject request : ThingWorld.REQUESTS) {
            if (request.getString("api").equals(api)) {
                return request.getJSONObject("postData");
            }
        }
        // No request to that api yet.
        return null;
    }

    private static long count(String api) {
        // Counts requests to one api, used to prove a call did not reach the cloud or did not
        // repeat.
        return ThingWorld.REQUESTS.stream().filter(r -> r.getString("api").equals(api)).count();
    }

    private static String published() {
        // PUBLISHED as text: a list of devId to dp map entries in publish order, compared whole or
        // by its end.
        return ThingWorld.PUBLISHED.toString();
    }

    @Before
    public void setUp() {
        // A path relative to the working directory, so the tests run from the module root.
        System.setProperty("thing.world", "src/test/resources/ble-lock-world.json");
        ThingWorld.reset();
    }

    @After
    public void tearDown() {
        System.clearProperty("thing.world");
        ThingWorld.reset();
    }

    @Test
    public void connectAndStatus() throws Exception {
        ThingBleLockV2Manager lock = new ThingBleLockV2Manager("ble_lock");
        // A new manager is not connected until autoConnect reports through onStatusChanged.
        assertFalse(lock.isBLEConnected());
        assertEquals("online true", answer(lock::autoConnect));
        assertTrue(lock.isBLEConnected());
        assertTrue(lock.isOnline());
        assertFalse(lock.isProDevice());
        // Pro or not depends on the device entry in the world file.
        assertTrue(new ThingBleLockV2Manager("ble_pro").isProDevice());
        assertTrue(answer(lock::getLockDeviceConfig).contains("remoteUnlock"));

        // With the pro lock offline, a fresh manager's autoConnect ends with 10204 only at the
        // timeout, and only once.
        ThingWorld.device("ble_pro").put("isOnline", false);
        // The list must hold exactly one answer, so a second report after the timeout would fail
        // here.
        assertEquals(Arrays.asList("error 10204"), afterTimeout(new ThingBleLockV2Manager("ble_pro")::autoConnect));
        // a lock found online at the timeout, with no status change reported, is reported online
        assertEquals(Arrays.asList("online true"), afterTimeout(cb -> {
            new ThingBleLockV2Manager("ble_pro").autoConnect(cb);
            ThingWorld.device("ble_pro").put("isOnline", true);
        }));
    }

    @Test
    public void unlockAndLockSucceedOnlyOnTheMotorState() throws Exception {
        ThingBleLockV2Manager lock = new ThingBleLockV2Manager("ble_lock");
        // These succeed only on the lock's reply from the world's replies table, as the later
        // removal of the dp 70 reply shows.
        assertEquals("ok", answer(cb -> lock.bleUnlock(3, cb)));
        assertEquals("ok", answer(cb -> new ThingBleLockV2Manager("ble_pro").bleUnlock(3, cb)));
        assertEquals("ok", answer(lock::bleManualLock));
        assertEquals("ok", answer(cb -> lock.remoteSwitchLock(true, cb)));
        // PUBLISHED is compared whole, so an extra or reordered publish fails here.
        assertEquals("[{\"ble_lock\":{\"70\":\"0301\"}}, {\"ble_pro\":{\"70\":\"0301a1b2c3d4\"}}, {\"ble_lock\":{\"71\":true}}]", published());
        assertEquals("ok true", answer(lock::fetchRemoteUnlockType));
        assertEquals("ok", answer(cb -> lock.setRemoteUnlockType(false, cb)));
        // request reads the first setting request, and its open carries the false passed in.
        assertEquals(false, request("thing.m.device.lock.remote.unlock.setting").get("open"));
        assertEquals("ok true", answer(lock::fetchRemoteVoiceUnlock));
        assertEquals("ok true", answer(cb -> lock.setRemoteVoiceUnlock(true, "5678", cb)));

        // With no reply on dp 70, the unlock never confirms; only the timeout answers, with 10204,
        // once.
        ThingWorld.device("ble_lock").getJSONObject("replies").remove("70");
        assertEquals(Arrays.asList("error 10204"), afterTimeout(cb -> lock.bleUnlock(3, cb)));
        // The pro lock's remote switch also waits for a reply, which the world does not give it
        // here.
        assertEquals(Arrays.asList("error 10204"), afterTimeout(cb -> new ThingBleLockV2Manager("ble_pro").remoteSwitchLock(false, cb)));
        ThingWorld.device("ble_lock").put("isOnline", false);
        // An offline lock fails with 10203 within answer's 3 seconds, before any lock timeout.
        assertEquals("error 10203", answer(lock::bleManualLock));
    }

    @Test
    public void syncPublishesWhatTheCloudDistributes() throws Exception {
        ThingBleLockV2Manager lock = new ThingBleLockV2Manager("ble_lock");
        // publishSyncBatchData takes no callback, so the test waits on the publish count instead.
        lock.publishSyncBatchData();
        AppStart.idleUntil(() -> ThingWorld.PUBLISHED.size() == 2, 3);
        assertEquals("[{\"ble_lock\":{\"44\":\"6553f100\"}}, {\"ble_lock\":{\"46\":\"ffff0001000000000000000000ffffa1b2c3d4\"}}]", published());
        assertTrue(answer(lock::getSyncBatchData).contains("\"devUnlockId\":\"0001\""));
        assertEquals("ok", answer(cb -> lock.syncData(Arrays.asList("61", "63"), cb)));
        // After this sync, the last publish is on dp 61, and there are three publishes in all.
        assertTrue(published().endsWith("{\"ble_lock\":{\"61\":\"0102\"}}]"));

        ThingWorld.section("cloud").put("thing.m.device.opmode.sync.rise@2.0", JSON.parseObject("{\"distributed\": false}"));
        // When the cloud's sync entry reports distributed false, syncData still answers ok but
        // publishes nothing: the count stays 3.
        assertEquals("ok", answer(cb -> lock.syncData(Arrays.asList("61"), cb)));
        assertEquals(3, ThingWorld.PUBLISHED.size());
    }

    @Test
    public void onlinePasswordsGoToTheLockThenTheCloud() throws Exception {
        ThingBleLockV2Manager lock = new ThingBleLockV2Manager("ble_lock");
        PasswordRequest create = bean("{\"name\": \"guest\", \"password\": \"1234\", \"effectiveTime\": 1700000000, \"invalidTime\": 1700086400,"
                + " \"schedule\": [{\"allDay\": false, \"effectiveTime\": 480, \"invalidTime\": 1080, \"workingDay\": 34}]}", PasswordRequest.class);
        // The create publishes on dp 27 before the cloud create, and the cloud's id comes back as
        // a quoted string.
        assertEquals("ok \"1001\"", answer(cb -> lock.getCustomOnlinePassword(create, cb)));
        assertEquals("[{\"ble_lock\":{\"27\":\"6553f10065554280020000002208001200000401020304\"}}]", published());
        JSONObject created = request("thing.m.device.lock.temppwd.create");
        // The bean set no sn, yet the create request carries sn 5.
        assertEquals(5, created.getIntValue("sn"));
        // The password goes to the cloud as 32 hex characters, not as the plain 1234.
        assertEquals("b60079777b210ab3cec60a41b056fc0c", created.getString("password"));

        PasswordRequest update = bean("{\"id\": \"1001\", \"sn\": 5, \"password\": \"5678\"}", PasswordRequest.class);
        assertEquals("ok \"true\"", answer(cb -> lock.updateOnlinePassword(update, cb)));
        // The update bean's sn 5 is sent unchanged.
        assertEquals(5, request("thing.m.device.lock.temppwd.update").getIntValue("sn"));
        OnlinePasswordDeleteRequest delete = bean("{\"passwordId\": \"1001\", \"sn\": 5}", OnlinePasswordDeleteRequest.class);
        assertEquals("ok \"true\"", answer(cb -> lock.deleteOnlinePassword(delete, cb)));
        // The remove request sends the id as the number 1001, though the bean held the string
        // "1001", and sends no sn.
        assertEquals("{\"devId\":\"ble_lock\",\"pwdId\":1001}", request("thing.m.device.lock.temppwd.remove").toJSONString());

        assertEquals("ok true", answer(cb -> lock.validateCustomPassword(create, cb)));
        String list = answer(cb -> lock.getOnlinePasswordList(1, cb));
        // List times appear in milliseconds: the 1700000000 given in seconds reads 1700000000000.
        assertTrue(list, list.contains("\"effectiveTime\":1700000000000") && list.contains("\"workingDay\":34"));
        assertTrue(answer(cb -> new ThingBleLockV2Manager("ble_pro").getProPasswordList(null, cb)).contains("\"unlockBindingId\":501"));
        // The pro list asks the cloud for the temporary password auth type first.
        assertEquals("LOCK_TEMP_PWD", request("thing.m.device.lock.auth.list").getJSONArray("authTypes").get(0));
        assertEquals("ok {\"dynamicPassword\":\"73920154\"}", answer(lock::getLockDynamicPassword));
    }

    @Test
    public void onlinePasswordErrorsOfTheCloudAndTheLock() throws Exception {
        ThingBleLockV2Manager pro = new ThingBleLockV2Manager("ble_pro");
        // An empty request fails validation on the pro lock with 13001.
        assertEquals("error 13001", answer(cb -> pro.validateProCustomPassword(new PasswordRequest(), cb)));
        // Here the entry is put as JSON text, not as a parsed object as below. With it in place,
        // the pro create ends in 13012 and no create request is recorded.
        ThingWorld.section("cloud").put("thing.m.device.lock.temppwd.validate@3.0", "{\"valid\": true}");
        PasswordRequest create = bean("{\"password\": \"1234\"}", PasswordRequest.class);
        assertEquals("error 13012", answer(cb -> pro.getProCustomOnlinePassword(create, cb)));
        assertEquals(0, count("thing.m.device.lock.temppwd.create"));

        ThingBleLockV2Manager lock = new ThingBleLockV2Manager("ble_lock");
        // A cloud failure on create passes its code through and is followed by a publish on dp 28.
        ThingWorld.section("cloud").put("thing.m.device.lock.temppwd.create@5.0", JSON.parseObject("{\"errorCode\": \"FULL\"}"));
        assertEquals("error FULL", answer(cb -> lock.getCustomOnlinePassword(bean("{\"password\": \"1234\"}", PasswordRequest.class), cb)));
        assertTrue(published().endsWith("{\"ble_lock\":{\"28\":\"05\"}}]"));

        OnlinePasswordDeleteRequest delete = bean("{\"passwordId\": \"1002\", \"sn\": 6}", OnlinePasswordDeleteRequest.class);
        assertEquals("error 13002", answer(cb -> lock.deleteOnlinePassword(delete, cb)));
        // A reply on dp 29 is added to the lock's replies; with it, the update ends in 13009.
        ThingWorld.device("ble_lock").getJSONObject("replies").put("29", JSON.parseObject("{\"29\": \"0501\"}"));
        assertEquals("error 13009", answer(cb -> lock.updateOnlinePassword(bean("{\"sn\": 5}", PasswordRequest.class), cb)));
    }

    @Test
    public void offlinePasswords() throws Exception {
        ThingBleLockV2Manager lock = new ThingBleLockV2Manager("ble_lock");
        // Times are given in milliseconds and sent in seconds: 1700000000000L becomes gmtStart
        // 1700000000.
        assertTrue(answer(cb -> lock.getOfflinePassword(OfflineTempPasswordType.MULTIPLE, 1700000000000L, 1700086400000L, "guest", cb))
                .contains("\"pwd\":\"4839201123\""));
        assertEquals("{\"devId\":\"ble_lock\",\"pwdType\":\"multiple\",\"gmtStart\":1700000000,\"gmtExpired\":1700086400,\"pwdName\":\"guest\"}",
                request("thing.m.device.lock.offlinepwd.get").toJSONString());
        ThingBleLockV2Manager pro = new ThingBleLockV2Manager("ble_pro");
        // The pro variant is given seconds, not milliseconds.
        assertTrue(answer(cb -> pro.getProOfflinePassword(OfflineTempPasswordType.SINGLE, 1700000000L, 1700086400L, "guest", cb)).startsWith("ok"));
        assertEquals("ok \"55667788\"", answer(cb -> lock.getSingleRevokeOfflinePassword("301", cb)));
        OfflinePasswordRevokeRequest revoke = bean("{\"passwordId\": \"301\"}", OfflinePasswordRevokeRequest.class);
        // The pro revoke passes the cloud's error code through.
        assertEquals("error PWD_NOT_EXIST", answer(cb -> pro.getProSingleRevokeOfflinePassword(revoke, cb)));
        assertTrue(answer(lock::getSingleRevokePasswordList).contains("\"pwdId\":\"302\""));
        assertEquals("ok [{\"pwd\":\"4839201123\",\"pwdId\":\"301\",\"pwdName\":\"guest\"}]",
                answer(cb -> lock.getOfflinePasswordList(OfflineTempPasswordType.MULTIPLE, 0, 10, OfflineTempPasswordStatus.TO_BE_USED, cb)));
    }

    @Test
    public void recordsAskForTheSchemasDps() throws Exception {
        ThingBleLockV2Manager lock = new ThingBleLockV2Manager("ble_lock");
        assertTrue(answer(cb -> lock.getAlarmRecordList(0, 10, cb)).contains("\"dpValue\":\"wrong_finger\""));
        // The dpIds come from the lock's schema, not from the caller: 19 and 24 for alarms.
        assertEquals("[\"19\",\"24\"]", request("thing.m.device.lock.alarm.list").getString("dpIds"));
        assertTrue(answer(cb -> lock.getUnlockRecordList(0, 10, cb)).contains("\"userName\":\"Ann\""));
        // Unlock records ask for 61, 64 and 63, in that order.
        assertEquals("[\"61\",\"64\",\"63\"]", request("thing.m.scale.history.list").getString("dpIds"));
        // An empty hijack history still answers with an empty datas list and a zero count.
        assertEquals("ok {\"datas\":[],\"totalCount\":0}", answer(cb -> lock.getHijackRecords(0, 10, cb)));
        assertEquals("[\"21\"]", request("thing.m.scale.history.get.hijacking").getString("dpIds"));
        RecordRequest pro = bean("{\"dpIds\": [\"63\"], \"limit\": 10, \"userId\": \"42\"}", RecordRequest.class);
        assertTrue(answer(cb -> new ThingBleLockV2Manager("ble_pro").getProUnlockRecordList(pro, cb)).contains("\"dpValue\":\"10\""));
        // Index 3 is the fourth request of this test, the pro record query, carrying the bean's
        // userId.
        assertEquals("42", ThingWorld.REQUESTS.get(3).getJSONObject("postData").getString("userId"));
    }

    @Test
    public void unlockMethods() throws Exception {
        ThingBleLockV2Manager lock = new ThingBleLockV2Manager("ble_lock");
        OpModeRequest add = bean("{\"userId\": \"42\", \"lockUserId\": 3, \"userType\": 10, \"unlockType\": \"unlock_fingerprint\","
                + " \"unlockName\": \"Right thumb\", \"unlockAttr\": 1}", OpModeRequest.class);
        // A fingerprint add publishes on dp 1, then the cloud answers with opModeId 88.
        assertEquals("ok {\"opModeId\":88}", answer(cb -> lock.addUnlockOpModeForMember(add, cb)));
        assertEquals("[{\"ble_lock\":{\"1\":\"03000103FF386cd30072bc9b7f000000000000000000000101\"}}]", published());
        // unlockAttr 1 makes the add also write a hijack config. Both requests carry unlockId
        // 63-05, which the bean did not set.
        assertEquals("63-05", request("thing.m.scale.hijacking.add.config").getString("dpValue"));
        assertEquals("63-05", request("thing.m.device.member.opmode.add").getString("unlockId"));

        OpModeRemoveRequest remove = bean("{\"userId\": \"42\", \"lockUserId\": 3, \"userType\": 10, \"unlockId\": \"63-05\", \"opModeId\": 88}",
                OpModeRemoveRequest.class);
        assertEquals("ok true", answer(cb -> lock.removeUnlockOpModeForMember(remove, cb)));
        // Removing a method publishes on dp 2 before the cloud removal answers true.
        assertTrue(published().endsWith("{\"ble_lock\":{\"2\":\"030001030501\"}}]"));
        OpModeRequest password = bean("{\"userId\": \"42\", \"lockUserId\": 3, \"unlockId\": \"61-02\", \"password\": \"4321\", \"opModeId\": 90}",
                OpModeRequest.class);
        assertEquals("ok true", answer(cb -> lock.modifyUnlockOpModeForMember(password, cb)));
        // A password change publishes on dp 3.
        assertTrue(published().endsWith("{\"ble_lock\":{\"3\":\"0100000302386cd30072bc9b7f000000000000000000000404030201\"}}]"));
        OpModeRequest name = bean("{\"userId\": \"42\", \"unlockId\": \"63-05\", \"unlockName\": \"Left\", \"opModeId\": 88}", OpModeRequest.class);
        assertEquals("ok true", answer(cb -> lock.modifyUnlockOpModeForMember(name, cb)));
        // A name-only change goes to the cloud alone: the publish count stays at 3.
        assertEquals(3, ThingWorld.PUBLISHED.size());

        assertEquals("ok \"true\"", answer(cb -> lock.validateOpModePassword("1234", cb)));
        // substring(3) strips "ok " so the JSON result can be parsed.
        assertEquals("Right thumb", JSON.parseObject(answer(cb -> lock.getProUnlockOpModeDetail(88, cb)).substring(3)).getString("unlockName"));
        assertEquals("ok true", answer(lock::isProNeedAllocUnlockOpMode));
        assertTrue(answer(lock::getProUnboundUnlockOpModeList).contains("\"unlockId\":\"64-02\""));
        assertEquals("ok true", answer(cb -> lock.allocProUnlockOpMode("42", Arrays.asList("64-02"), cb)));
        // The unlock ids are sent as a JSON array string.
        assertEquals("[\"64-02\"]", request("thing.m.device.user.unlock.allocate").getString("unlockIds"));
        assertTrue(answer(cb -> lock.getProBoundUnlockOpModeList("42", cb)).contains("\"nickName\":\"Ann\""));
        assertEquals("ok true", answer(cb -> lock.removeHijackingConfig("63", "63-05", cb)));

        // the user cancels the fingerprint entry: the lock answers stage 254 on the create dp
        ThingWorld.device("ble_lock").getJSONObject("replies").put("1", JSON.parseObject("{\"1\": \"03fe0003050000\"}"));
        // The add stays pending in its own Cb while cancel runs. Cancel answers ok, and the
        // pending add then fails with 130013 exactly once.
        Cb adding = new Cb();
        lock.addUnlockOpModeForMember(add, adding);
        assertEquals("ok", answer(cb -> lock.cancelUnlockOpModeForFinger(10, 3, cb)));
        assertEquals(Arrays.asList("error 130013"), adding.answers);
        // The last publish is again on the create dp for the same lock user.
        assertTrue(published().endsWith("{\"ble_lock\":{\"1\":\"03fe0103FF386cd30072bc9b7f000000000000000000000101\"}}]"));
    }

    @Test
    public void members() throws Exception {
        ThingBleLockV2Manager pro = new ThingBleLockV2Manager("ble_pro");
        assertTrue(answer(new ThingBleLockV2Manager("ble_lock")::getCurrentMemberDetail).contains("\"userType\":10"));
        assertTrue(answer(pro::getProCurrentMemberDetail).contains("\"allOpenDps\":\"\""));
        assertTrue(answer(pro::getProLockMemberList).contains("\"nickName\":\"Ben\""));
        // Member detail asks for its dps as a comma-separated string, unlike the JSON array of the
        // record queries.
        assertEquals("61,63", request("thing.m.device.member.detail.list").getString("dpIds"));
        MemberWrapperBean ben = bean("{\"homeId\": 1001, \"nickName\": \"Ben\"}", MemberWrapperBean.class);
        assertEquals("ok {\"memberId\":43,\"nickName\":\"Ben\"}", answer(cb -> pro.createProLockMember(ben, cb)));
        assertEquals("ok", answer(cb -> pro.updateProLockMemberInfo(ben, cb)));

        MemberInfoBean member = bean("{\"userId\": \"43\", \"lockUserId\": 10, \"userType\": 20, \"offlineUnlock\": true, \"timeScheduleInfo\":"
                + " {\"effectiveTime\": 1700000000, \"expiredTime\": 1731536000, \"scheduleDetails\": [{\"allDay\": false, \"effectiveTime\": 480,"
                + " \"invalidTime\": 1080, \"workingDay\": 6}]}}", MemberInfoBean.class);
        assertEquals("ok true", answer(cb -> pro.updateProLockMemberTime(member, cb)));
        // The time update publishes on the pro lock's dp 3, then updates the cloud schedule with
        // the bean's expiredTime.
        assertEquals("[{\"ble_pro\":{\"3\":\"0000000aFF6553f10067352480020000000608001200000000\"}}]", published());
        assertEquals(1731536000, request("thing.m.device.user.time.schedule.update").getJSONObject("timeScheduleInfo").getIntValue("expiredTime"));
        assertEquals("ok", answer(cb -> pro.removeProLockMember(member, cb)));
        // Removing a member publishes on dp 2 before the cloud call.
        assertTrue(published().endsWith("{\"ble_pro\":{\"2\":\"0000000aFF00\"}}]"));
        // The string userId "43" is sent as the number memberId 43.
        assertEquals(43, request("home.member.remove").getIntValue("memberId"));
    }

    @Test
    public void finishedRequestsLeaveNoStateBehind() throws Exception {
        // a later modify reply of the lock must not finish an update that the cloud already finished
        ThingBleLockV2Manager lock = new ThingBleLockV2Manager("ble_lock");
        Cb renamed = new Cb();
        // The rename answers from the cloud alone. The time update that follows times out, and
        // renamed must still hold its single answer.
        lock.modifyUnlockOpModeForMember(bean("{\"unlockId\": \"63-05\", \"opModeId\": 88}", OpModeRequest.class), renamed);
        AppStart.idleUntil(() -> !renamed.answers.isEmpty(), 3);
        afterTimeout(cb -> lock.updateProLockMemberTime(new MemberInfoBean(), cb));
        assertEquals(Arrays.asList("ok true"), renamed.answers);
        // Only the one opmode update request was made.
        assertEquals(1, count("thing.m.device.member.opmode.update"));

        ThingBleLockV2Manager pro = new ThingBleLockV2Manager("ble_pro");
        // The same in reverse: a finished time update must not answer again or resend when a later
        // modify times out.
        assertEquals("ok true", answer(cb -> pro.updateProLockMemberTime(bean("{\"userId\": \"43\"}", MemberInfoBean.class), cb)));
        afterTimeout(cb -> pro.modifyUnlockOpModeForMember(bean("{\"unlockId\": \"61-02\", \"password\": \"1\"}", OpModeRequest.class), cb));
        assertEquals(1, count("thing.m.device.user.time.schedule.update"));

        // a hijack password change the lock never confirms leaves no hijack config for the next add
        ThingWorld.device("ble_lock").getJSONObject("replies").remove("3");
        // unlockAttr 1 makes this a hijack password change, which never confirms once the dp 3
        // reply is removed.
        afterTimeout(cb -> lock.modifyUnlockOpModeForMember(bean("{\"unlockId\": \"61-02\", \"password\": \"1\", \"unlockAttr\": 1}", OpModeRequest.class), cb));
        OpModeRequest card = bean("{\"userId\": \"42\", \"lockUserId\": 3, \"unlockType\": \"unlock_card\"}", OpModeRequest.class);
        assertEquals("ok {\"opModeId\":88}", answer(cb -> lock.addUnlockOpModeForMember(card, cb)));
        // The card add has no unlockAttr and writes no hijack config, so none was left from the
        // failed change.
        assertEquals(0, count("thing.m.scale.hijacking.add.config"));

        // an unlock method of hand is added as type 05, as the lock's remove and replies know it
        lock.addUnlockOpModeForMember(bean("{\"lockUserId\": 3, \"unlockType\": \"unlock_hand\"}", OpModeRequest.class), new Cb());
        // The new method is added on dp 1 for lock user 3.
        assertTrue(published().endsWith("{\"ble_lock\":{\"1\":\"05000003FF386cd30072bc9b7f000000000000000000000101\"}}]"));
    }
}
