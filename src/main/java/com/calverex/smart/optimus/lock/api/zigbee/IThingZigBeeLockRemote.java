package com.calverex.smart.optimus.lock.api.zigbee;

import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.optimus.lock.api.zigbee.request.RemotePermissionEnum;
import com.calverex.smart.sdk.api.IResultCallback;

/**
 * Most setters report only success or failure through IResultCallback, but setRemoteVoiceUnlock
 * returns a Boolean. remoteUnlock is overloaded, and the voiceCode form is the voice unlock.
 */
public interface IThingZigBeeLockRemote {
    /**
     * fetch remote unlock permission
     */
    void getRemoteUnlockPermissionValue(IThingResultCallback<RemotePermissionEnum> callback);

    /**
     * set remote unlock permission
     */
    void setRemoteUnlockPermissionValue(RemotePermissionEnum remotePermissionEnum, IResultCallback callback);

    /**
     * fetch remote unlock type
     */
    void fetchRemoteUnlockType(IThingResultCallback<Boolean> callback);

    /**
     * set remote unlock type
     * @param openFlag openFlag
     */
    void setRemoteUnlockType(boolean openFlag, IResultCallback callback);

    /**
     * fetch voice remote unlock type
     */
    void fetchRemoteVoiceUnlock(IThingResultCallback<Boolean> callback);

    /**
     * set voice remote unlock type
     * @param openFlag openFlag
     */
    void setRemoteVoiceUnlock(boolean openFlag, String voiceCode, IThingResultCallback<Boolean> callback);

    /**
     * lock
     */
    void remoteLock(IResultCallback callback);

    /**
     * unlock
     */
    void remoteUnlock(IResultCallback callback);

    /**
     * Voice remote unlock
     */
    void remoteUnlock(String voiceCode, IResultCallback callback);
}
