/*
 * Four remote unlock permission levels, with no fields or methods beyond an enum's own.
 */
package com.calverex.smart.optimus.lock.api.zigbee.request;

public enum RemotePermissionEnum {
    REMOTE_UNLOCK_ADMIN, REMOTE_UNLOCK_ALL, REMOTE_NOT_DP_KEY_ADMIN, REMOTE_NOT_DP_KEY_ALL
}
