/*
 * Joins six ZigBee lock interfaces into one type that a single object implements, so callers keep
 * one reference for every kind of call.
 */
package com.calverex.smart.optimus.lock.api;

import com.calverex.smart.optimus.lock.api.zigbee.IThingZigBeeLockBase;
import com.calverex.smart.optimus.lock.api.zigbee.IThingZigBeeLockMember;
import com.calverex.smart.optimus.lock.api.zigbee.IThingZigBeeLockOpMode;
import com.calverex.smart.optimus.lock.api.zigbee.IThingZigBeeLockPassword;
import com.calverex.smart.optimus.lock.api.zigbee.IThingZigBeeLockRecord;
import com.calverex.smart.optimus.lock.api.zigbee.IThingZigBeeLockRemote;

/**
 * A ZigBee lock: its base, member, unlock method, password, record and remote calls.
 */
public interface IThingZigBeeLock extends IThingZigBeeLockBase, IThingZigBeeLockMember, IThingZigBeeLockOpMode,
        IThingZigBeeLockPassword, IThingZigBeeLockRecord, IThingZigBeeLockRemote {

    /**
     * It takes no callback, so completion is never reported.
     */
    void onDestroy();
}
