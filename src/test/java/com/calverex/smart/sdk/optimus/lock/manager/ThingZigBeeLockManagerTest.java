/*
 * Tests ThingZigBeeLockManager built directly on device "zlock", against a JSON world reset before
 * and after each test. Each call gets a fresh Answer that implements all three callback interfaces
 * and stores one text form of its result. The answer helper polls until that text is set. The
 * started helper returns at once for calls that only end on a main-looper time-out or a cancel,
 * and those tests advance the looper by 61 seconds. Tests change the live world through
 * lockState() and ThingWorld.section("cloud") to reach the offline, unsupported and cloud-error
 * paths, then check the last recorded request per API.
 */
package com.calverex.smart.sdk.optimus.lock.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calverex.smart.home.sdk.ThingWorld;
import com.calverex.smart.home.sdk.bean.MemberWrapperBean;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.optimus.lock.api.zigbee.request.OpModeAddRequest;
import com.calverex.smart.optimus.lock.api.zigbee.request.PasswordRemoveRequest;
import com.calverex.smart.optimus.lock.api.zigbee.request.PasswordRequest;
import com.calverex.smart.optimus.lock.api.zigbee.request.RecordRequest;
import com.calverex.smart.optimus.lock.api.zigbee.request.RemotePermissionEnum;
import com.calverex.smart.optimus.lock.api.zigbee.response.MemberInfoBean;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.sdk.api.IThingDataCallback;
import com.calverex.smart.sdk.optimus.lock.bean.ble.OpModeRemoveRequest;
import com.siemens.smarthome.pro.AppStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.Consumer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The ZigBee lock's job groups on src/test/resources/zigbee-lock-world.json (the README's world). */
@RunWith(RobolectricTestRunner.class)
public class ThingZigBeeLockManagerTest {
    /**
     * Rebuilt in setUp after the world reset, so each test starts from the file's state.
     */
    private ThingZigBeeLockManager lock;

    /** What a call answered: the result as JSON ("ok" for a bare success), or "error code message". */
    @SuppressWarnings("rawtypes")
    private static final class Answer implements IThingResultCallback, IThingDataCallback, IResultCallback {
        /**
         * Null until the first answer. Every callback overwrites it, so only the latest answer
         * stays.
         */
        String text;

        @Override
        public void onSuccess(Object result) {
            // Results are serialized as JSON, so a string result keeps its quotes: the security
            // guard days answer "37" is stored as "\"37\"", while a Boolean true is stored as
            // true.
            text = JSON.toJSONString(result);
        }

        @Override
        public void onSuccess() {
            // Marks a success that carries no result.
            text = "ok";
        }

        @Override
        public void onError(String code, String message) {
            // Codes and messages are joined with spaces, for example "error -10002 The lock is
            // offline".
            text = "error " + code + " " + message;
        }
    }

    @Before
    public void setUp() {
        System.setProperty("thing.world", "src/test/resources/zigbee-lock-world.json");
        ThingWorld.reset();
        // The manager is built after the reset so it sees the freshly loaded world.
        lock = new ThingZigBeeLockManager("zlock");
    }

    @After
    public void tearDown() {
        System.clearProperty("thing.world");
        ThingWorld.reset();
    }

    /**
     * Blocks until the first answer arrives, for at most 5.
     */
    private static String answer(Consumer<Answer> call) throws Exception {
        Answer answer = started(call);
        AppStart.idleUntil(() -> answer.text != null, 5);
        return answer.text;
    }

    /**
     * Makes the call without waiting, for calls that finish only after a later timer or cancel.
     */
    private static Answer started(Consumer<Answer> call) {
        Answer answer = new Answer();
        call.accept(answer);
        return answer;
    }

    /** The post data of the last cloud request to the API. */
    private static JSONObject sent(String api) {
        // Later matches overwrite earlier ones, so the last request wins, and the result is null
        // when the API was never called.
        JSONObject last = null;
        for (JSONObject request : ThingWorld.REQUESTS) {
            last = api.equals(request.getString("api")) ? request.getJSONObject("postData") : last;
        }
        return last;
    }

    private static JSONObject lockState() {
        // The device entry in the world, which the manager reads from. Changing it, as the
        // isOnline flip shows, changes what the lock reports.
        return ThingWorld.device("zlock");
    }

    @Test
    public void base() throws Exception {
        assertTrue(lock.isOnline());
        assertEquals("34", lock.convertCode2Id("remote_unlock"));
        assertEquals("unlock_fingerprint", lock.convertId2Code("12"));
        assertEquals("\"37\"", answer(lock::getSecurityGuardDays));
        // The device configuration names the dp code used for the battery level.
        assertEquals("residual_electricity", JSON.parseObject(answer(lock::getLockDeviceConfig)).getString("powerCode"));
        // Fetching the configuration makes a panel-info request that carries the product id.
        assertEquals("zlk0000000000001", sent("thing.m.app.panel.info.get").getString("productId"));

        lockState().put("isOnline", false);
        assertFalse(lock.isOnline());
        // A code missing from the schema converts to an empty string rather than null.
        assertEquals("", lock.convertCode2Id("unlock_hand"));
    }

    @Test
    public void members() throws Exception {
        assertEquals(2, JSON.parseArray(answer(lock::getMemberList)).size());
        // The member list request asks for these dp ids as one comma-separated string.
        assertEquals("15,12,13,16", sent("thing.m.device.member.detail.list").getString("dpIds"));
        answer(lock::getMemberInfo);
        // With no user id given, the request leaves the key out entirely.
        assertFalse(sent("thing.m.device.member.panel.get").containsKey("userId"));
        answer(cb -> lock.getMemberInfo("7002", cb));
        assertEquals("7002", sent("thing.m.device.member.panel.get").getString("userId"));
        // The new member's id comes back as a number in the JSON result.
        assertEquals(7003L, JSON.parseObject(answer(cb -> lock.addMember(new MemberWrapperBean(), cb))).getLongValue("memberId"));
        assertEquals("ok", answer(cb -> lock.updateMember(new MemberWrapperBean(), cb)));

        // the lock confirms the removal of lock user 5, then the home member goes
        assertEquals("ok", answer(cb -> lock.removeMember(JSON.parseObject("{userId: '7001', lockUserId: 5, userType: 10}", MemberInfoBean.class), cb)));
        // The home member is removed only after the lock confirms the removal of the lock user.
        assertEquals(7001L, sent("home.member.remove").getLongValue("memberId"));

        // no answer from the lock for lock user 6: time out, the member stays
        ThingWorld.REQUESTS.clear();
        // Started without waiting, because only the time-out can end this call.
        Answer timedOut = started(cb -> lock.removeMember(JSON.parseObject("{userId: '7002', lockUserId: 6, userType: 20}", MemberInfoBean.class), cb));
        // 61 seconds of main-looper time fires the time-out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("error -10003 The lock did not answer in time", timedOut.text);
        // REQUESTS was cleared just before the call, so null means no removal request was sent
        // after the time-out.
        assertNull(sent("home.member.remove"));
    }

    @Test
    public void remote() throws Exception {
        assertEquals("ok", answer(lock::remoteUnlock));
        // Unlock and lock share one API and differ only in "open". sent reads the last request, so
        // each check sees the call just made.
        assertTrue(sent("thing.m.zigbee.lock.remotepwd.execute").getBoolean("open"));
        assertEquals("ok", answer(lock::remoteLock));
        assertFalse(sent("thing.m.zigbee.lock.remotepwd.execute").getBoolean("open"));
        assertEquals("ok", answer(cb -> lock.remoteUnlock("1234", cb)));
        // With a password, the unlock is published on dp 34 as the hex of each character's byte:
        // "1234" becomes 31 32 33 34. It is the first publish of this test.
        assertEquals("{\"zlock\":{\"34\":\"31323334\"}}", ThingWorld.PUBLISHED.get(0).toJSONString());

        assertEquals("true", answer(lock::fetchRemoteUnlockType));
        assertEquals("ok", answer(cb -> lock.setRemoteUnlockType(false, cb)));
        // The remote-unlock switch is saved as a device property holding a string.
        assertEquals("{\"isRemoteOpen\":\"false\"}", sent("thing.m.device.props.save").getString("propKvs"));
        assertEquals("\"REMOTE_NOT_DP_KEY_ADMIN\"", answer(lock::getRemoteUnlockPermissionValue));
        assertEquals("ok", answer(cb -> lock.setRemoteUnlockPermissionValue(RemotePermissionEnum.REMOTE_UNLOCK_ALL, cb)));
        JSONObject state = JSON.parseObject(sent("thing.m.device.props.save").getString("propKvs")).getJSONObject("remoteOpenState");
        // The permission enum is saved as a "way" and "user" pair inside remoteOpenState.
        assertEquals("remote_unlock all", state.getString("way") + " " + state.getString("user"));
        assertEquals("true", answer(lock::fetchRemoteVoiceUnlock));
        assertEquals("true", answer(cb -> lock.setRemoteVoiceUnlock(true, "1234", cb)));

        lockState().put("isOnline", false);
        // Once the world marks the lock offline, remoteUnlock fails with -10002 before unlocking.
        assertEquals("error -10002 The lock is offline", answer(lock::remoteUnlock));
    }

    @Test
    public void passwords() throws Exception {
        assertEquals("83920174", JSON.parseObject(answer(lock::getDynamicPassword)).getString("dynamicPassword"));
        // Checks that no log line written during the test contains the dynamic password.
        assertFalse("the live password is not logged", ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("83920174")));
        assertEquals(501, JSON.parseObject(answer(cb -> lock.getPasswordList(0, 10, cb))).getJSONArray("datas").getJSONObject(0).getIntValue("id"));
        answer(cb -> lock.getInvalidPasswordList(10, 10, cb));
        // The invalid list asks for entries that are not in use, starting at offset 10.
        assertEquals("false 10", sent("thing.m.device.lock.temppwd.pagelist").getString("useful") + " " + sent("thing.m.device.lock.temppwd.pagelist").getString("offset"));

        PasswordRequest request = JSON.parseObject("{id: 501, name: 'Cleaner', password: '135790', effectiveTime: 1767225600, invalidTime: 1798761600}", PasswordRequest.class);
        // The new password's id comes back as the string "502".
        assertEquals("\"502\"", answer(cb -> lock.addTemporaryPassword(request, cb)));
        JSONObject created = sent("thing.m.device.zigbee.newTempPwd.create");
        // ZigBee passwords use a different key from the video lock, hence the key parameter.
        assertEquals("135790", decrypt(created.getString("password"), "c4ea7493bfb7412e"));
        // The effective time of 1767225600 seconds is sent as 1767225600 × 1000 = 1767225600000
        // milliseconds. The schedule is sent as an empty string.
        assertEquals("1767225600000 ", created.getString("effectiveTime") + " " + created.getString("schedule"));
        // Each row pairs a call with the "operate" code it must send through the shared update
        // API.
        for (Object[] update : new Object[][]{{126, (Consumer<Answer>) cb -> lock.modifyTemporaryPassword(request, cb)},
                {125, (Consumer<Answer>) cb -> lock.removeTemporaryPassword(JSON.parseObject("{id: 501}", PasswordRemoveRequest.class), cb)},
                {127, (Consumer<Answer>) cb -> lock.freezeTemporaryPassword(request, cb)},
                {128, (Consumer<Answer>) cb -> lock.unfreezeTemporaryPassword(request, cb)}}) {
            // The array holds Object, so the call has to be cast back.
            @SuppressWarnings("unchecked") Consumer<Answer> call = (Consumer<Answer>) update[1];
            assertEquals("\"true\"", answer(call));
            // Every update must send id 501 from the request, together with its row's operate
            // code.
            assertEquals("501 " + update[0], sent("thing.m.device.zigbee.newTempPwd.update").getString("id") + " " + sent("thing.m.device.zigbee.newTempPwd.update").getString("operate"));
        }
        assertEquals("true", answer(cb -> lock.updateTemporaryPassword("Nanny", 501, cb)));
        assertEquals("Nanny 501", sent("thing.m.device.lock.temppwd.name.update").getString("name") + " " + sent("thing.m.device.lock.temppwd.name.update").getString("pwdId"));
        assertEquals("\"true\"", answer(lock::removeInvalidPassword));

        // a one-time password needs the single-use dp
        lockState().getJSONArray("schema").removeIf(dp -> "single_use_password".equals(((JSONObject) dp).getString("code")));
        // The same request, now marked one-time, on a schema without the single-use dp fails with
        // -10006 before anything is sent.
        request.setOneTime(1);
        assertEquals("error -10006 The lock does not support this function", answer(cb -> lock.addTemporaryPassword(request, cb)));
    }

    private static String decrypt(String hex, String key) throws Exception {
        // Same hex-to-bytes step as the video lock test: two digits per byte, and an odd final
        // digit is dropped.
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"));
        return new String(cipher.doFinal(data));
    }

    @Test
    public void records() throws Exception {
        // The unread count comes back as a quoted string.
        assertEquals("\"2\"", answer(lock::getUnreadAlarmNumber));
        assertEquals("a1", JSON.parseObject(answer(cb -> lock.getAlarmRecordList(Arrays.asList("21", "19"), 0, 10, cb))).getJSONArray("datas").getJSONObject(0).getString("recordId"));
        // The alarm dp ids are sent as a JSON list, and hijack alarms are excluded.
        assertEquals("[\"21\",\"19\"] false", sent("thing.m.device.lock.alarm.list").getString("dpIds") + " " + sent("thing.m.device.lock.alarm.list").getString("includeHijack"));
        RecordRequest request = JSON.parseObject("{dpIds: ['12'], offset: 0, limit: 10, userId: '7001', startTime: 1767225600000, endTime: 1798761600000}", RecordRequest.class);
        assertEquals("Anna", JSON.parseObject(answer(cb -> lock.getUnlockRecordList(request, cb))).getJSONArray("datas").getJSONObject(0).getString("userName"));
        // The user id and end time from the request reach the unlock-history query unchanged.
        assertEquals("7001 1798761600000", sent("thing.m.scale.history.list").getString("userId") + " " + sent("thing.m.scale.history.list").getString("endTime"));

        // Replaces the cloud answer at run time, so the next call gets this error and passes its
        // code and message through.
        ThingWorld.section("cloud").put("thing.m.device.lock.alarm.unread", JSON.parseObject("{errorCode: 'SESSION_EXPIRED', errorMsg: 'log in again'}"));
        assertEquals("error SESSION_EXPIRED log in again", answer(lock::getUnreadAlarmNumber));
    }

    private static OpModeAddRequest add(String unlockType, String extra) {
        // extra is pasted inside the braces, so it must be empty or begin with a comma.
        return JSON.parseObject("{userId: '7001', lockUserId: 5, userType: 10, unlockName: 'New', unlockType: '" + unlockType + "'" + extra + "}", OpModeAddRequest.class);
    }

    @Test
    public void unlockMethods() throws Exception {
        assertEquals("12-18", JSON.parseArray(answer(cb -> lock.getMemberOpmodeList("7001", cb))).getJSONObject(0).getString("unlockId"));
        // The opmode filter uses the same dp id list as the member list.
        assertEquals("15,12,13,16", sent("thing.m.device.member.opmode.list").getString("opmode"));

        // fingerprint: two presses, then stored as sn 0012 (18) and marked for hijack alarms
        assertEquals(88L, JSON.parseObject(answer(cb -> lock.addUnlockOpmodeForMember(add("unlock_fingerprint", ", unlockAttr: 1"), cb))).getLongValue("opModeId"));
        // The stored unlock id is joined as dp id and serial number, and because unlockAttr is 1
        // it is also registered for hijack alarms.
        assertEquals("12-18", sent("thing.m.device.member.opmode.add").getString("unlockId"));
        assertEquals("12 12-18", sent("thing.m.scale.hijacking.add.config").getString("dpId") + " " + sent("thing.m.scale.hijacking.add.config").getString("dpValue"));
        // Entering a method that is already recorded fails with -11007.
        assertEquals("error -11007 This unlock method is already recorded", answer(cb -> lock.addUnlockOpmodeForMember(add("unlock_card", ""), cb)));
        answer(cb -> lock.addPasswordOpmodeForMember(add("unlock_password", ", password: '1234'"), cb));
        // A password entry gets its own dp id and serial number, with no presses needed.
        assertEquals("13-4", sent("thing.m.device.member.opmode.add").getString("unlockId"));

        // a face entry the lock waits on, cancelled
        Answer face = started(cb -> lock.addUnlockOpmodeForMember(add("unlock_face", ""), cb));
        // The cancel answers ok, and the pending face entry then ends with -11001.
        assertEquals("ok", answer(cb -> lock.cancelUnlockOpMode("unlock_face", 5, 10, cb)));
        assertEquals("error -11001 Cancelled by the user", face.text);

        OpModeRemoveRequest remove = JSON.parseObject("{unlockId: '12-18', userId: '7001', opModeId: 88, lockUserId: 5, userType: 10}", OpModeRemoveRequest.class);
        assertEquals("true", answer(cb -> lock.removeUnlockOpmodeForMember(remove, cb)));
        // Removal sends the opmode id from the request.
        assertEquals(88L, sent("thing.m.device.member.opmode.remove").getLongValue("opmodeId"));
        assertEquals("true", answer(cb -> lock.modifyUnlockOpmodeForMember("Right thumb", 88, 0, "12-18", cb)));
        assertEquals("Right thumb", sent("thing.m.device.member.opmode.update").getString("unlockName"));
        // Renaming with 0 as the attribute value clears the hijack registration for that unlock
        // id.
        assertEquals("12-18", sent("thing.m.scale.hijacking.remove.config").getString("dpValue"));
        // Unassigned methods come back grouped, each with its own unlockInfo list.
        assertEquals("15-2", JSON.parseArray(answer(lock::getUnAllocOpMode)).getJSONObject(0).getJSONArray("unlockInfo").getJSONObject(0).getString("unlockId"));
        assertEquals("true", answer(cb -> lock.allocUnlockOpMode("7001", Arrays.asList("15-2"), cb)));
        assertEquals("true", answer(cb -> lock.bindOpModeToMember("7002", Arrays.asList("15-2"), cb)));
        // Binding sends the target user and the unlock ids as a JSON list.
        assertEquals("7002 [\"15-2\"]", sent("thing.m.device.user.unlock.bind").getString("userId") + " " + sent("thing.m.device.user.unlock.bind").getString("unlockIds"));

        // a cancel with no entry pending: the lock's answer is dropped, the timer ends it
        Answer cancel = started(cb -> lock.cancelUnlockOpMode("unlock_face", 5, 10, cb));
        // No entry is pending, so the lock's answer is dropped and only the 61-second time-out
        // ends the cancel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("error -10003 The lock did not answer in time", cancel.text);
    }
}
