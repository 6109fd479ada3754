/*
 * Implements the lock's log, user and unlock-method calls for one device, each as a single
 * asynchronous request through one WifiLockBusiness. Replies reach the caller's callback through
 * LockModel adapters. result(callback) passes the parsed bean and result(callback, fn) passes a
 * value taken from it. done and ok serve the IResultCallback methods, which report no data.
 */
package com.calverex.thinglock.videolock.manager;

import com.calverex.sdk.lock.LockModel;
import com.calverex.smart.android.base.ApiParams;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.sdk.optimus.lock.bean.AddUserResultBean;
import com.calverex.smart.sdk.optimus.lock.bean.UpdateUserRequestBean;
import com.calverex.smart.sdk.optimus.lock.bean.WifiLockUserResultBean;
import com.calverex.smart.sdk.optimus.lock.network.WifiLockBusiness;
import com.calverex.thinglock.videolock.api.ILockBaseAbilityManager;
import com.calverex.thinglock.videolock.bean.LogsListBean;
import com.calverex.thinglock.videolock.bean.WifiLockUserBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 多媒体锁 - 基础能力：日志、用户及其开锁方式
 */
public class ThingLockBaseAbilityManager implements ILockBaseAbilityManager {

    /**
     * The device id this instance was built for; every request below uses it except addUser, which
     * passes no device id.
     */
    public String mDevId;

    /**
     * One WifiLockBusiness per manager carries all of its requests.
     */
    public WifiLockBusiness wifiLockBusiness = new WifiLockBusiness();

    public ThingLockBaseAbilityManager(String devId) {
        mDevId = devId;
    }

    @Override
    public void getLogList(String userId, List<String> dpCodes, boolean onlyShowMediaLog, long startTime, long endTime, String lastRowKey, int limit, int offset, List<String> logCategories, IThingResultCallback<LogsListBean> callback) {
        // Named cloud API, version 1.0; each argument goes into the post data under its own name,
        // unchanged.
        ApiParams apiParams = new ApiParams("thing.m.device.lock.log.list", "1.0");
        apiParams.putPostData("devId", mDevId);
        apiParams.putPostData("userId", userId);
        apiParams.putPostData("dpCodes", dpCodes);
        apiParams.putPostData("onlyShowMediaLog", onlyShowMediaLog);
        apiParams.putPostData("startTime", startTime);
        apiParams.putPostData("endTime", endTime);
        apiParams.putPostData("lastRowKey", lastRowKey);
        apiParams.putPostData("limit", limit);
        apiParams.putPostData("offset", offset);
        apiParams.putPostData("logCategories", logCategories);
        apiParams.setSessionRequire(true);
        // The reply is parsed as a LogsListBean and handed to the callback whole.
        wifiLockBusiness.asyncRequest(apiParams, LogsListBean.class, LockModel.result(callback));
    }

    @Override
    public void addUser(String userName, String avatarUrl, String sex, long birthday, int height, int weight, String unit, IThingResultCallback<String> callback) {
        // Only userName is passed on, with null for the next three arguments; the callback gets
        // just the userId of the AddUserResultBean reply.
        wifiLockBusiness.addUser(userName, null, null, null, LockModel.result(callback, (AddUserResultBean result) -> result.userId));
    }

    @Override
    public void updateUser(String userId, String userName, String avatarUrl, IResultCallback callback) {
        // The request bean carries this device's id with the caller's user id, name and avatar
        // URL, so unlike addUser the avatar is sent here.
        UpdateUserRequestBean request = new UpdateUserRequestBean();
        request.devId = mDevId;
        request.userId = userId;
        request.userName = userName;
        request.avatarUrl = avatarUrl;
        wifiLockBusiness.updateUser(request, LockModel.done(callback));
    }

    @Override
    public void getUsersList(IThingResultCallback<ArrayList<WifiLockUserBean>> callback) {
        // The callback receives the users list of the reply, not the wrapper bean.
        wifiLockBusiness.getDoorUsers(mDevId, LockModel.result(callback, (WifiLockUserResultBean result) -> result.users));
    }

    @Override
    public void deleteUser(String userId, IResultCallback callback) {
        wifiLockBusiness.deleteUser(mDevId, userId, LockModel.done(callback));
    }

    @Override
    public void bindUnlockWaysToUser(String userId, String[] unlockIds, IResultCallback callback) {
        // Arrays.asList wraps the array as a fixed-size list view without copying it; a null array
        // throws NullPointerException here, before any request is made.
        wifiLockBusiness.unlockAllocate(mDevId, userId, Arrays.asList(unlockIds), LockModel.ok(callback));
    }
}
