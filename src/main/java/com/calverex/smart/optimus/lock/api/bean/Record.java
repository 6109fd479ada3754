package com.calverex.smart.optimus.lock.api.bean;

import com.calverex.smart.optimus.lock.api.zigbee.response.RecordBean;

/**
 * One page of a lock's records.
 */
public class Record extends RecordBean {
}
