package com.calverex.smart.optimus.lock.api.bean;

import com.calverex.smart.optimus.lock.api.zigbee.response.RecordBean;

/**
 * One page of a pro lock's unlock records.
 */
public class ProRecord extends RecordBean {
}
