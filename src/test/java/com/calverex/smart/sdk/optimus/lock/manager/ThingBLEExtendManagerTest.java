/*
 * Tests that the extended BLE lock manager sends the voice unlock password to the cloud encrypted
 * with the parent gateway's local key. It also tests that a cloud error, an unknown device and a
 * key AES cannot use each end in onError. Each test writes its own world file to a temp path,
 * points the thing.world property at it and resets ThingWorld. The test runs the main looper to
 * collect the callback's answer, then inspects and decrypts the recorded cloud requests in
 * ThingWorld.REQUESTS.
 */
package com.calverex.smart.sdk.optimus.lock.manager;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.calverex.smart.home.sdk.ThingWorld;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.siemens.smarthome.pro.AppStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class ThingBLEExtendManagerTest {
    /** A gateway and its sub-device lock; the cloud answers the voice password setting with {@code setting}. */
    private static void world(String setting) throws Exception {
        File file = File.createTempFile("world", ".json");
        // The lock's parentDevId names the gateway. short_key's local key is six bytes, which is
        // not a valid AES key length (16, 24 or 32). The setting is spliced in raw, so callers
        // pass JSON text such as "true" or an object.
        Files.write(file.toPath(), ("{\"devices\": {"
                + "\"gw\": {\"isOnline\": true, \"localKey\": \"c4ea7493bfb7412e\"},"
                + "\"lock\": {\"isOnline\": true, \"localKey\": \"0f1e2d3c4b5a6978\", \"parentDevId\": \"gw\"},"
                + "\"short_key\": {\"isOnline\": true, \"localKey\": \"0f1e2d\"}},"
                + "\"cloud\": {\"thing.m.device.lock.voice.pwd.flag@1.0\": true,"
                + "\"thing.m.device.lock.voice.pwd.setting@1.0\": " + setting + "}}").getBytes());
        System.setProperty("thing.world", file.getPath());
        // Reset follows the property, so ThingWorld starts from this file and not from an earlier
        // test's state.
        ThingWorld.reset();
    }

    /** Runs the call and the main looper until the callback answers: the result, or "error code msg". */
    private static String answer(java.util.function.Consumer<IThingResultCallback<Boolean>> call) throws Exception {
        // A one-slot array, because the anonymous callback may only write through an effectively
        // final local; null means no answer yet.
        String[] answer = new String[1];
        call.accept(new IThingResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                answer[0] = String.valueOf(result);
            }

            @Override
            public void onError(String code, String message) {
                answer[0] = "error " + code + " " + message;
            }
        });
        // Waits up to 5 seconds; if nothing answers, null is returned and the caller's
        // assertEquals fails.
        AppStart.idleUntil(() -> answer[0] != null, 5);
        return answer[0];
    }

    private static String sentPassword(String localKey) throws Exception {
        // Reads the last recorded request, so it must run right after the setting call. Each two
        // hex characters become one byte ("0a" gives 10), and the bytes are decrypted with
        // AES/ECB/PKCS5 using the key string's bytes as the key.
        JSONObject request = ThingWorld.REQUESTS.get(ThingWorld.REQUESTS.size() - 1);
        assertEquals("thing.m.device.lock.voice.pwd.setting", request.getString("api"));
        String hex = request.getJSONObject("postData").getString("pwd");
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(localKey.getBytes(), "AES"));
        return new String(cipher.doFinal(data));
    }

    @After
    public void tearDown() {
        System.clearProperty("thing.world");
        ThingWorld.reset();
    }

    @Test
    public void voicePasswordIsSentEncryptedWithTheParentsKey() throws Exception {
        world("true");
        ThingBLEExtendManager manager = new ThingBLEExtendManager("lock");

        // The flag entry answers the first call; the second goes out encrypted with the gateway's
        // key, not the lock's own.
        assertEquals("true", answer(manager::hasSettingAudioUnlockPassword));
        assertEquals("true", answer(cb -> manager.setAudioUnlockPassword(true, "1234", cb)));
        assertEquals("1234", sentPassword("c4ea7493bfb7412e"));
        // The setting request is the second one recorded, after the flag query.
        assertEquals(true, ThingWorld.REQUESTS.get(1).getJSONObject("postData").getBoolean("open"));
    }

    @Test
    public void cloudErrorUnknownDeviceAndUnusableKeyReachOnError() throws Exception {
        world("{\"errorCode\": \"PWD_TOO_SIMPLE\", \"errorMsg\": \"password too simple\"}");

        // The cloud's errorCode and errorMsg arrive as the code and message.
        assertEquals("error PWD_TOO_SIMPLE password too simple",
                answer(cb -> new ThingBLEExtendManager("lock").setAudioUnlockPassword(true, "1111", cb)));
        // An unknown device gives an empty code, hence the two spaces.
        assertEquals("error  device not exist", answer(cb -> new ThingBLEExtendManager("nope").setAudioUnlockPassword(false, "1", cb)));
        // a key AES cannot take: the password is not sent as null in its place
        assertEquals("error  password encrypt failed", answer(cb -> new ThingBLEExtendManager("short_key").setAudioUnlockPassword(true, "1234", cb)));
        // Only the first call reached the cloud: the unknown device and the unusable key fail
        // before any request is recorded.
        assertEquals(1, ThingWorld.REQUESTS.size());
    }
}
