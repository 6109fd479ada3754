package com.calverex.smart.sdk.optimus.lock.utils;

import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.sdk.optimus.lock.bean.ble.PasswordRequest;
import com.calverex.smart.sdk.optimus.lock.bean.ble.ScheduleBean;

import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class LockV2Utils {
    private static final String TAG = "LockV2Utils";

    /**
     * Builds the command of temporary_password_creat, or of temporary_password_modify, which starts with the sn
     * (2 hex). Then, as the member-time command of OpModeUtils: effective and invalid time (seconds, 8 hex each),
     * limited flag "02" with one day-limited schedule else "00", "000000", working days (2 hex), start and end time
     * of day (4 hex each); then the uses (2 hex, 1 to 254, else "00"), the password length (2 hex) and the plain
     * password with each digit prefixed by "0", as OpModeUtils writes it.
     */
    public static String parseTempPasswordBeanToCommand(String dpCode, PasswordRequest request) {
        StringBuilder command = new StringBuilder();
        if ("temporary_password_modify".equals(dpCode)) {
            command.append(String.format("%02x", request.getSn()));
        }
        command.append(String.format("%08x%08x", request.getEffectiveTime(), request.getInvalidTime()));

        List<ScheduleBean> schedule = request.getSchedule();
        if (schedule != null && schedule.size() == 1 && !schedule.get(0).allDay) {
            command.append("02000000").append(String.format("%02x", schedule.get(0).workingDay))
                    .append(getScheduleTime(schedule.get(0).effectiveTime)).append(getScheduleTime(schedule.get(0).invalidTime));
        } else {
            command.append("00000000").append("00").append("0000").append("0000");
        }

        int times = request.getAvailTime() > 0 && request.getAvailTime() < 255 ? request.getAvailTime() : 0;
        String password = request.getPassword() == null ? "" : request.getPassword();
        command.append(String.format("%02x%02x", times, password.length()));
        for (int i = 0; i < password.length(); i++) {
            command.append('0').append(password.charAt(i));
        }
        return command.toString();
    }

    /**
     * A time of day in minutes as hour and minute, one byte each: 510 (08:30) gives "081e".
     */
    public static String getScheduleTime(int timeOfDay) {
        return String.format("%02x%02x", timeOfDay / 60, timeOfDay % 60);
    }

    /**
     * Decrypts a password that LockUtil.encryptPwd encrypted (AES, hex) with the same local key; null when it
     * cannot be decrypted.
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
