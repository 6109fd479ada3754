package com.calverex.smart.optimus.lock.api.bean;

import com.calverex.thinglock.videolock.bean.OfflineTempPasswordBean;

/**
 * One offline password of a lock's list; the cloud sends pwd encrypted with the lock's local key.
 */
public class OfflineTempPasswordItem extends OfflineTempPasswordBean {
}
