package com.calverex.smart.optimus.lock.api.bean;

import com.calverex.thinglock.videolock.bean.OfflineTempPasswordBean;

/**
 * An offline temporary password as the lock cloud issues it: id, binding id, name, password and validity.
 */
public class OfflineTempPassword extends OfflineTempPasswordBean {
}
