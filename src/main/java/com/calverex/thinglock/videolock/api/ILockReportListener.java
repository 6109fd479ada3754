/*
 * Receives a multimedia lock's reports, each with its device id and dp code. Dp changes arrive as
 * one map and a media message as its storage info. Single-dp events carry untyped values, except
 * the realtime video request, whose value is a String.
 */
package com.calverex.thinglock.videolock.api;

import com.calverex.thinglock.videolock.bean.FileBucketInfoBean;

import java.util.Map;

/**
 * What a multimedia lock reports, keyed by dp code.
 */
public interface ILockReportListener {
    void onLockDpUpdate(String devId, Map<String, Object> dpCodes);

    void onLockMessageArrived(String devId, String dpCode, FileBucketInfoBean fileBucketInfoBean);

    void unlockRequestCountdown(String devId, String dpCode, Object value);

    void onForceLockUpReport(String devId, String dpCode, Object value);

    void onRemoteUnlockReport(String devId, String dpCode, Object value);

    void alarmRequestCountdown(String devId, String dpCode, Object value);

    void onVideoRequestRealtime(String devId, String dpCode, String value);
}
