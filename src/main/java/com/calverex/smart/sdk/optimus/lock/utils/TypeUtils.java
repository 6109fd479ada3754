package com.calverex.smart.sdk.optimus.lock.utils;

import java.util.Arrays;
import java.util.List;

public class TypeUtils {
    /**
     * The dp codes of the lock's unlock methods.
     */
    public static List<String> unlockTypes = Arrays.asList("unlock_password", "unlock_card", "unlock_fingerprint",
            "unlock_face", "unlock_hand", "unlock_finger_vein");
}
