package com.calverex.smart.optimus.lock.api.bean;

import com.calverex.thinglock.videolock.bean.VideoLockTempPasswordBean;

/**
 * One authorization of a pro lock (thing.m.device.lock.auth.list): a temporary or offline password with its
 * binding id, name, sn, schedule and state.
 */
public class ProTempPasswordItem extends VideoLockTempPasswordBean {
}
