/*
 * Builds hex command strings for lock user and unlock-method operations: adding, removing,
 * cancelling and updating an unlock method, setting a member's time schedule, and removing a
 * member. Each builder is a static method that joins fixed two-character fields. User ids, admin
 * flags, counts and password lengths are written as lowercase hex and padded with one leading zero
 * when they come out as a single digit. parseUnlockTypeId and parseRemoveOpModeToCommand use
 * LockUtil to translate between a device's dp ids and unlock type names. The other builders work
 * only from their arguments. No state is shared, so calls may come in any order.
 */
package com.calverex.smart.sdk.optimus.lock.utils;

import android.text.TextUtils;

import com.calverex.smart.sdk.optimus.lock.bean.ble.OpModeRequest;
import com.calverex.smart.sdk.optimus.lock.bean.ble.TimeScheduleInfo;

public class OpModeUtils {

    /**
     * Fixed time field that the add, cancel and update builders write after the user or key field.
     */
    public static final String PERMANENT_TIME = "386cd30072bc9b7f000000000000000000";

    public static String parseAddOpModeToCommand(OpModeRequest request) {

        // Integer.toHexString adds no padding, so this step supplies it: id 5 gives "05" and id 26
        // gives "1a".
        String lockUserCode = Integer.toHexString(request.getLockUserId());
        if (lockUserCode.length() == 1) {
            lockUserCode = "0"+lockUserCode;
        }

        String unlockTypeCode;
        // Any type not listed here, including null-free unknown strings, is encoded as "01", the
        // same as a password. The codes are those of the remove builder.
        switch (request.getUnlockType()) {
            case "unlock_card":
                unlockTypeCode = "02";
                break;
            case "unlock_fingerprint":
                unlockTypeCode = "03";
                break;
            case "unlock_face":
                unlockTypeCode = "04";
                break;
            case "unlock_hand":
                unlockTypeCode = "05";
                break;
            case "unlock_finger_vein":
                unlockTypeCode = "06";
                break;
            case "unlock_password":
            default:
                unlockTypeCode = "01";
        }

        // Always "00", since it is "0" followed by the hex of 0.
        String hex03 = "0" + Integer.toHexString(0);

        String adminCode = "00";

        // User types 10 and 50 set the admin field to "01", and every other value gives "00".
        if (request.getUserType() == 10 || request.getUserType() == 50) {
            adminCode = "01";
        } else {
            adminCode = "00";
        }

        String timesCode = "00";

        // Counts from 1 to 254 become two hex digits, so 12 becomes "0c". A count of 0, a negative
        // count, or a count of 255 or more falls back to "00".
        if (request.getTimes() > 0 && request.getTimes() < 255) {
            timesCode = Integer.toHexString(request.getTimes());
            if (timesCode.length() == 1) {
                timesCode = "0"+timesCode;
            }
        }

        /**
         * 循环次数 2
         * 密码长度 2
         * 密码
         */
        String passwordCommand = "01";
        // Without a password, the length and the body both default to "01", so the command ends in
        // timesCode + "0101".
        String passwordLengthCode = "01";

        // Only password unlocks carry a password. For every other type, any password in the
        // request is ignored.
        if(TextUtils.equals("unlock_password",request.getUnlockType()) && !TextUtils.isEmpty(request.getPassword())){
            passwordLengthCode = Integer.toHexString(request.getPassword().length());
            if(passwordLengthCode.length() == 1){
                passwordLengthCode = "0"+passwordLengthCode;
            }

            StringBuilder password = new StringBuilder();

            // Each character gets a "0" in front of it rather than being hex-encoded, so "1234"
            // becomes "01020304" with a length field of "04".
            for (int i = 0; i < request.getPassword().length(); i++) {
                password.append("0");
                password.append(request.getPassword().charAt(i));
            }

            passwordCommand = password.toString();
        }

        // Fields in order: type, "00", admin, user id, "FF", PERMANENT_TIME, times, password
        // length, password.
        return  unlockTypeCode + hex03 + adminCode + lockUserCode+"FF" + PERMANENT_TIME + timesCode + passwordLengthCode + passwordCommand;
    }

    /**
     * Maps an op-mode number to the device's dp id for the matching unlock type, using
     * LockUtil.convertCode2Id. Numbers 1 and 8 both give the password dp, and 2 to 6 give card,
     * fingerprint, face, hand and finger vein. Any other number, such as 7, returns "00".
     */
    public static String parseUnlockTypeId(String devId, int opModel) {

        String unlockTypeId = "00";

        if (opModel == 2) {
            unlockTypeId = LockUtil.convertCode2Id(devId, "unlock_card");
        }else if (opModel == 3) {
            unlockTypeId = LockUtil.convertCode2Id(devId, "unlock_fingerprint");
        }else if (opModel == 4) {
            unlockTypeId = LockUtil.convertCode2Id(devId, "unlock_face");
        }else if (opModel == 1) {
            unlockTypeId = LockUtil.convertCode2Id(devId, "unlock_password");
        }else if (opModel == 5) {
            unlockTypeId = LockUtil.convertCode2Id(devId, "unlock_hand");
        }else if (opModel == 6) {
            unlockTypeId = LockUtil.convertCode2Id(devId, "unlock_finger_vein");
        }else if (opModel == 8) {
            unlockTypeId = LockUtil.convertCode2Id(devId, "unlock_password");
        }

        return unlockTypeId;
    }

    /**
     * unlockId is read as "<dp id>-<key>". The part before "-" is mapped back to an unlock type
     * name through LockUtil.convertId2Code, and the part after it becomes the key field. Without a
     * "-", split yields one element and the [1] lookup throws ArrayIndexOutOfBoundsException.
     */
    public static String parseRemoveOpModeToCommand(String devId,int lockUserId, int userType, String unlockId) {
        String lockUserCode = Integer.toHexString(lockUserId);
        if (lockUserCode.length() == 1) {
            lockUserCode = "0" + lockUserCode;
        }

        String unlockType = LockUtil.convertId2Code(devId, unlockId.split("-")[0]);

        String unlockTypeCode;
        switch (unlockType) {
            case "unlock_card":
                unlockTypeCode = "02";
                break;
            case "unlock_fingerprint":
                unlockTypeCode = "03";
                break;
            case "unlock_face":
                unlockTypeCode = "04";
                break;
            case "unlock_hand":
                unlockTypeCode = "05";
                break;
            case "unlock_finger_vein":
                unlockTypeCode = "06";
                break;
            case "unlock_password":
            default:
                unlockTypeCode = "01";
                break;
        }

        String hex03 = "0" + Integer.toHexString(0);

        String adminCode = "00";

        if (userType == 10 || userType == 50) {
            adminCode = "01";
        } else {
            adminCode = "00";
        }

        // The key is copied as text, not converted to hex, so "3" becomes "03" while "12" stays
        // "12".
        String unlockKeyCode = unlockId.split("-")[1];

        if (unlockKeyCode.length() == 1) {
            unlockKeyCode = "0" + unlockKeyCode;
        }
        String hex04 = "01";

        // The result is type, "00", admin, user id, key and a fixed "01". A card with key "7",
        // user 5 and user type 0 gives "020000050701".
        return unlockTypeCode + hex03 + adminCode + lockUserCode + unlockKeyCode + hex04;
    }

    /**
     * Unlike the other builders, this one starts with the constants "03" and
     * Integer.toHexString(254), which is lowercase "fe". It ends with the fixed "000101" instead
     * of counts and a password.
     */
    public static String parseCancelOpModeToCommand(int lockUserId, int userType) {
        String lockUserCode = Integer.toHexString(lockUserId);
        if (lockUserCode.length() == 1) {
            lockUserCode = "0"+lockUserCode;
        }
        String hex03 = "03";
        String hex02 =  Integer.toHexString(254);

        String adminCode = "00";
        if (userType == 10 || userType == 50) {
            adminCode = "01";
        } else {
            adminCode = "00";
        }

        return  hex03 + hex02 + adminCode + lockUserCode + "FF" + PERMANENT_TIME + "000101";
    }

    /**
     * Same layout as the add builder, with three differences. The type field is fixed at "01", and
     * the key from request.getUnlockId() (the part after "-") replaces "FF". The password is
     * encoded whenever it is non-empty, whatever the unlock type.
     */
    public static String parseUpdateOpModeToCommand(OpModeRequest request) {
        String lockUserCode = Integer.toHexString(request.getLockUserId());
        if (lockUserCode.length() == 1) {
            lockUserCode = "0"+lockUserCode;
        }
        String hex03 = "0" + Integer.toHexString(0);

        String adminCode = "00";

        if (request.getUserType() == 10 || request.getUserType() == 50) {
            adminCode = "01";
        } else {
            adminCode = "00";
        }

        // Same key rule as the remove builder: a one-character key is zero-padded, and an id
        // without "-" throws.
        String unlockKeyCode = request.getUnlockId().split("-")[1];

        if (unlockKeyCode.length() == 1) {
            unlockKeyCode = "0" + unlockKeyCode;
        }


        String timesCode = "00";

        if (request.getTimes() > 0 && request.getTimes() < 255) {
            timesCode = Integer.toHexString(request.getTimes());
            if (timesCode.length() == 1) {
                timesCode = "0"+timesCode;
            }
        }

        /**
         * 循环次数 2
         * 密码长度 2
         * 密码
         */
        String passwordCommand = "01";
        String passwordLengthCode = "01";

        String password = request.getPassword();
        if(!TextUtils.isEmpty(password)){
            passwordLengthCode = Integer.toHexString(password.length());
            if(passwordLengthCode.length() == 1){
                passwordLengthCode = "0"+passwordLengthCode;
            }

            StringBuilder strPassword = new StringBuilder();
            for (int i = 0; i < password.length(); i++) {
                strPassword.append("0");
                strPassword.append(password.charAt(i));
            }

            passwordCommand = strPassword.toString();
        }

        return  "01" + hex03 + adminCode + lockUserCode + unlockKeyCode + PERMANENT_TIME + timesCode + passwordLengthCode + passwordCommand;
    }

    /**
     * Field order: "00", "00", admin, user id, "FF", start and end dates, limit flag, reserved
     * "000000", week days, daily start and end times, and a zero delay.
     */
    public static String parseUpdateMemberTimeToCommand(int userId, int userType, TimeScheduleInfo timeScheduleInfo) {
        String adminCode = "00";

        if (userType == 10 || userType == 50) {
            adminCode = "01";
        } else {
            adminCode = "00";
        }
        String hex00 = "00";

        String lockUserCode = Integer.toHexString(userId);
        if (lockUserCode.length() == 1) {
            lockUserCode = "0"+lockUserCode;
        }


        /**
         * 命令常量 4
         * 是否管理员 2
         * 用户id 2
         * 硬件钥匙id 2
         * 开始时间 8
         * 结束时间 8
         * 是否永久时间 2
         * 预留 6
         * 选择天 2
         * 开始时间 4
         * 结束时间 4
         * 延长开锁时间（总共3位 .不过写0就行）6
         */

        String weekDays;
        String startTime;
        String endTime;
        String limitedTime;

        // Long.toHexString adds no padding, so these fields vary in width with their value; 4096
        // gives "1000".
        String startDate = Long.toHexString(timeScheduleInfo.getEffectiveTime());
        String endDate = Long.toHexString(timeScheduleInfo.getExpiredTime());

        // A daily window is sent only when there is exactly one schedule detail and it is not
        // all-day. Zero details, or two or more, are sent like all-day, with flag "00" and zeroed
        // days and times.
        if (timeScheduleInfo.getScheduleDetails().size() == 1) {
            if (timeScheduleInfo.getScheduleDetails().get(0).allDay) {
                limitedTime = "00";

                weekDays = "00";
                startTime = "0000";
                endTime = "0000";
            } else {
                limitedTime = "02";

                // %02x writes the workingDay mask as two hex digits, so 127 becomes "7f" and 5
                // becomes "05".
                weekDays = String.format("%02x", timeScheduleInfo.getScheduleDetails().get(0).workingDay);
                startTime = LockV2Utils.getScheduleTime(timeScheduleInfo.getScheduleDetails().get(0).effectiveTime);
                endTime = LockV2Utils.getScheduleTime(timeScheduleInfo.getScheduleDetails().get(0).invalidTime);
            }
        } else {
            limitedTime = "00";

            weekDays = "00";
            startTime = "0000";
            endTime = "0000";
        }

        String delayTime = "000000";

        return  "00" + hex00 + adminCode + lockUserCode + "FF" + startDate + endDate + limitedTime + "000000" + weekDays + startTime + endTime + delayTime;
    }


    /**
     * For userId 5 and userType 10 the result is "00000105FF00".
     */
    public static String parseRemoveMemberToCommand(int userId, int userType) {

        String adminCode = "00";
        if (userType == 10 || userType == 50) {
            adminCode = "01";
        } else {
            adminCode = "00";
        }


        String lockUserCode = Integer.toHexString(userId);
        if (lockUserCode.length() == 1) {
            lockUserCode = "0"+lockUserCode;
        }

        return  "0000"+adminCode + lockUserCode + "FF" + "00" ;
    }
}
