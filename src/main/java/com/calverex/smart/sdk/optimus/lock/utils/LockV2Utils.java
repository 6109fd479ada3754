package com.calverex.smart.sdk.optimus.lock.utils;

import com.calverex.smart.android.common.utils.L;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class LockV2Utils {
    private static final String TAG = "LockV2Utils";

    /**
     * Decrypts a password that LockUtil.encryptPwd encrypted (AES, hex) with the same local key; the input as it
     * null when it cannot be decrypted.
     */
    public static String getDecryptPwd(String localKey, String enc) {
        try {
            byte[] data = new byte[enc.length() / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(enc.substring(2 * i, 2 * i + 2), 16);
            }
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(localKey.getBytes(), "AES"));
            return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            L.w(TAG, e.toString(), e);
            return null;
        }
    }
}
