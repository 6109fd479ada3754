/*
 * Builds hex command strings for a Zigbee lock: adding, removing and cancelling unlock methods,
 * adding a password, and converting week-day sets to and from a one-byte mask. The public builders
 * share private helpers. getType maps an unlock type name to a two-digit code, and getAdmin turns
 * user types 10 and 50 into "01". getLockUserId pads the user id to four hex digits, and
 * getHardwareId extracts the key number. Where no key number is available, the fixed SN_DEFAULT is
 * written in its place. No state is kept, so calls may come in any order.
 */
package com.calverex.smart.sdk.optimus.lock.utils;

import android.text.TextUtils;

import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.optimus.lock.api.zigbee.request.OpModeAddRequest;
import com.calverex.smart.optimus.lock.api.zigbee.request.ScheduleBean;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class ZigbeeLockUtils {

    public static final String SN_DEFAULT = "03e7";

    /**
     * For user 5, user type 0 and a fingerprint: "03" + "00" + "00" + "0005" + "03e7" =
     * "030000000503e7".
     */
    public static String parseAddOpModeToCommand(OpModeAddRequest request) {
        String userId = getLockUserId(request.getLockUserId());

        /**
         * 命令 2
         * 时区 2
         * 用户类型 2
         * userId 4
         * 备份sn 4
         */

        return getType(request.getUnlockType())
                + "00"
                + getAdmin(request.getUserType())
                + userId
                + SN_DEFAULT;
    }


    /**
     * Password adds use the fixed prefix "0800" instead of a type code. Then come admin, user id,
     * SN_DEFAULT, 30 zero characters for the time window, and the password as character codes, so
     * "12" is appended as "3132".
     */
    public static String parseAddOpModePwdToCommand(OpModeAddRequest request) {
        String userId = getLockUserId(request.getLockUserId());

        /**
         * 命令 4
         * 用户类型 2
         * userId 4
         * 备份sn 4
         * 时间段（全部写0）30
         * 密码
         */
        String passwordHex = getPassword(request.getPassword());
        return "0800" + getAdmin(request.getUserType())
                + userId
                + SN_DEFAULT
                + "000000000000000000000000000000"
                + passwordHex;
    }

    /**
     * A status of true writes "00" in the last field and false writes "01". The key field comes
     * from getHardwareId.
     */
    public static String parseRemoveOpModeToCommand(String unlockType, int lockUserId, int userType,
                                                    String unlockId,boolean status) {
        String userId = getLockUserId(lockUserId);

        /**
         * 命令 2
         * 用户类型 2
         * userId 4
         * 钥匙号 4
         * 是否挂失 2
         */
        return getType(unlockType) + "00"
                + getAdmin(userType)
                + userId
                + getHardwareId(unlockId)
                + (status ? "00" : "01");
    }

    /**
     * Writes "fe" (the hex of 254) right after the type code, where the other builders write "00".
     */
    public static String parseCancelOpModeToCommand(String unlockType, int lockUserId, int userType) {
        String userId = getLockUserId(lockUserId);

        /**
         * 命令常量 2
         * 锁类型 2
         * userId 4
         * 备份sn
         */
        return getType(unlockType) + Integer.toHexString(254)
                + getAdmin(userType)
                + userId
                + SN_DEFAULT;

    }

    /**
     * Left-pads to four hex digits: 5 gives "0005" and 300 gives "012c". Ids above 0xFFFF keep
     * their longer form.
     */
    private static String getLockUserId(int lockUserId) {
        String lockUserCode = Integer.toHexString(lockUserId);

        if (lockUserCode.length() == 1) {
            lockUserCode = "000" + lockUserCode;
        } else if (lockUserCode.length() == 2) {
            lockUserCode = "00" + lockUserCode;
        } else if (lockUserCode.length() == 3) {
            lockUserCode = "0" + lockUserCode;
        }
        return lockUserCode;
    }

    /**
     * Only four types are known: card "02", fingerprint "03", face "04" and password "01". Null or
     * empty input, and any other name such as hand or finger vein, gives "00".
     */
    private static String getType(String type) {
        if (TextUtils.isEmpty(type)) {
            return "00";
        }

        String typeCode = "00";
        switch (type) {
            case "unlock_card":
                typeCode = "02";
                break;
            case "unlock_fingerprint":
                typeCode = "03";
                break;
            case "unlock_face":
                typeCode = "04";
                break;
            case "unlock_password":
                typeCode = "01";
                break;
            default:
                break;
        }
        return typeCode;
    }

    /**
     * Each character becomes its code point in unpadded hex, so each digit gives two characters
     * ("9" is "39"). A null password throws NullPointerException.
     */
    public static String getPassword(String password) {
        StringBuilder passwordHex = new StringBuilder();
        for (int i = 0; i < password.length(); i++) {
            passwordHex.append(Integer.toHexString(password.charAt(i)));
        }
        return passwordHex.toString();
    }

    /**
     * Without "-", the input is returned as is, unpadded. With "-", the part after it (the sn in
     * decimal) is written as four hex digits, so "51-18" gives "0012". If nothing follows "-", the
     * exception is caught and SN_DEFAULT is returned.
     */
    private static String getHardwareId(String hwId) {
        if(!hwId.contains("-")){
            return hwId;
        }
        String hardId = SN_DEFAULT;
        try {
            // 将unDpName 通过 - 分割。取后面的部分
            hardId = Integer.toHexString(Integer.parseInt(hwId.split("-")[1]));
            if (hardId.length() == 1) {
                hardId = "000" + hardId;
            } else if (hardId.length() == 2) {
                hardId = "00" + hardId;
            } else if (hardId.length() == 3) {
                hardId = "0" + hardId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hardId;
    }

    /**
     * Builds a seven-character binary string with Sunday in position 0 and Monday to Saturday in
     * positions 1 to 6, then turns it into two hex digits. Monday and Friday give "0100010", which
     * is 34, so "22". Saturday alone gives 1, padded to "01". A null or empty set returns "00".
     */
    public static String convertWorkingDay(Set<ScheduleBean.DayOfWeek> weekDays) {
        if(weekDays == null || weekDays.isEmpty()){
            return "00";
        }
        StringBuilder dayOfWeekCount  = new StringBuilder("0000000");
        for(ScheduleBean.DayOfWeek day: weekDays){
            switch (day){
                case MONDAY:
                    dayOfWeekCount.replace(1,2,"1");
                    break;
                case TUESDAY:
                    dayOfWeekCount.replace(2,3,"1");
                    break;
                case WEDNESDAY:
                    dayOfWeekCount.replace(3,4,"1");
                    break;
                case THURSDAY:
                    dayOfWeekCount.replace(4,5,"1");
                    break;
                case FRIDAY:
                    dayOfWeekCount.replace(5,6,"1");
                    break;
                case SATURDAY:
                    dayOfWeekCount.replace(6,7,"1");
                    break;
                case SUNDAY:
                    dayOfWeekCount.replace(0,1,"1");
                    break;
            }
        }
        L.i("convertWorkingDay","dayOfWeekCount:"+dayOfWeekCount);
        String hexString = Integer.toHexString(Integer.parseInt(dayOfWeekCount.toString(), 2));
        L.i("convertWorkingDay","hexString:"+hexString);
        if(hexString.length() == 1){
            hexString = "0" + hexString;
        }else if((hexString.length() == 2)){
        }else {
            hexString = "00";
        }
        return hexString;
    }

    public static Set<ScheduleBean.DayOfWeek> parseWorkingDay(int workingDay) {
        Set<ScheduleBean.DayOfWeek> weekDays = new HashSet<>();
        // 0 means no days, so an empty set is returned.
        if (workingDay == 0) {
            return weekDays;
        }
        // The binary string is read as a decimal number only so that %07d can left-pad it to seven
        // digits. For example, 34 gives "100010", then "0100010", which yields Monday and Friday;
        // this reverses convertWorkingDay.
        String dayOfWeekCount = String.format(Locale.CHINA, "%07d", Integer.parseInt(Integer.toBinaryString(workingDay)));

        if (TextUtils.equals(dayOfWeekCount.substring(0, 1), "1")) {
            weekDays.add(ScheduleBean.DayOfWeek.SUNDAY);
        }
        if (TextUtils.equals(dayOfWeekCount.substring(1, 2), "1")) {
            weekDays.add(ScheduleBean.DayOfWeek.MONDAY);
        }
        if (TextUtils.equals(dayOfWeekCount.substring(2, 3), "1")) {
            weekDays.add(ScheduleBean.DayOfWeek.TUESDAY);
        }
        if (TextUtils.equals(dayOfWeekCount.substring(3, 4), "1")) {
            weekDays.add(ScheduleBean.DayOfWeek.WEDNESDAY);
        }
        if (TextUtils.equals(dayOfWeekCount.substring(4, 5), "1")) {
            weekDays.add(ScheduleBean.DayOfWeek.THURSDAY);
        }
        if (TextUtils.equals(dayOfWeekCount.substring(5, 6), "1")) {
            weekDays.add(ScheduleBean.DayOfWeek.FRIDAY);
        }
        if (TextUtils.equals(dayOfWeekCount.substring(6, 7), "1")) {
            weekDays.add(ScheduleBean.DayOfWeek.SATURDAY);
        }
        return weekDays;
    }


    private static String getAdmin(int userType) {
        String adminCode;
        if (userType == 10 || userType == 50) {
            adminCode = "01";
        } else {
            adminCode = "00";
        }
        return adminCode;
    }


}
