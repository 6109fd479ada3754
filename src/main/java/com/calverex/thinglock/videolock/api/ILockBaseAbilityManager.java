package com.calverex.thinglock.videolock.api;

import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.thinglock.videolock.bean.LogsListBean;
import com.calverex.thinglock.videolock.bean.WifiLockUserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A lock's logs, its users and their unlock methods.
 */
public interface ILockBaseAbilityManager {
    /**
     * One page of the lock's logs between two times (ms), after lastRowKey; null or empty filters select all.
     */
    void getLogList(String userId, List<String> dpCodes, boolean onlyShowMediaLog, long startTime, long endTime, String lastRowKey, int limit, int offset, List<String> logCategories, IThingResultCallback<LogsListBean> callback);

    /**
     * Adds a user; the callback gets the new user's id. The lock keeps a user's name only: the avatar and the
     * profile (sex, birthday, height, weight and its unit) of the shared user form are not sent.
     */
    void addUser(String userName, String avatarUrl, String sex, long birthday, int height, int weight, String unit, IThingResultCallback<String> callback);

    void updateUser(String userId, String userName, String avatarUrl, IResultCallback callback);

    void getUsersList(IThingResultCallback<ArrayList<WifiLockUserBean>> callback);

    void deleteUser(String userId, IResultCallback callback);

    void bindUnlockWaysToUser(String userId, String[] unlockIds, IResultCallback callback);
}
