/*
 * Turns each lock-related server call into one method: temporary passwords, members and their
 * unlock modes, unlock records, hijacking configuration and offline passwords. Every method builds
 * an ApiParams from an API name and a version string and copies its arguments into post data under
 * fixed keys. It then passes the params and the caller's listener to an inherited async helper:
 * asyncRequest with a result class, asyncArrayList with an element class for an ArrayList result,
 * or asyncRequestBoolean. No fields change between calls, so the methods are independent and can
 * be called in any order. The session-required flag is set on every request except
 * isRemoteUnlockAvailable and the offline-password calls other than getPasswordOfflineTime.
 */
package com.calverex.smart.sdk.optimus.lock.network;

import com.calverex.smart.android.base.ApiParams;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.optimus.lock.api.bean.OfflineTempPassword;
import com.calverex.smart.optimus.lock.api.bean.OfflineTempPasswordItem;
import com.calverex.smart.optimus.lock.api.bean.Record;
import com.calverex.smart.optimus.lock.api.enums.OfflineTempPasswordStatus;
import com.calverex.smart.optimus.lock.api.enums.OfflineTempPasswordType;
import com.calverex.smart.sdk.optimus.lock.bean.ble.AddOpmodeResult;
import com.calverex.smart.sdk.optimus.lock.bean.ble.BLELockUser;
import com.calverex.smart.sdk.optimus.lock.bean.ble.ScheduleBean;
import com.calverex.smart.sdk.optimus.lock.bean.ble.SyncData;
import com.calverex.smart.sdk.optimus.lock.bean.ble.TempPasswordBeanV3;
import com.calverex.smart.sdk.optimus.lock.bean.ble.TempPasswordResponse;
import com.calverex.smart.sdk.optimus.lock.bean.ble.UnlockMode;
import com.calverex.smart.sdk.optimus.lock.bean.ble.UnlockModeDetail;
import com.calverex.smart.sdk.optimus.lock.bean.ble.UnlockModePreview;

import java.util.ArrayList;
import java.util.List;

public class BleLockBusiness extends Business{

    /**
     * API names used by more than one method, or kept as named constants; many other calls pass
     * their API name inline as a literal.
     */
    private static final String API_REMOTE_UNLOCK_AVAILABLE = "thing.m.device.lock.remote.unlock.available";
    private static final String API_TEMP_PWD_CHECK = "thing.m.device.lock.temppwd.validate";
    private static final String API_UPDATE_PASSWORD_INFO = "thing.m.device.lock.temppwd.update";
    private static final String API_GET_USER_LIST = "thing.m.device.member.panel.list";
    private static final String API_ADD_USER = "thing.m.device.member.add";
    private static final String API_UPDATE_USER = "thing.m.device.member.update";
    private static final String API_USER_DETAIL = "thing.m.device.member.detail";
    private static final String API_STORAGE_UPLOAD_SIGN = "thing.m.storage.upload.sign";

    /**
     * API names for the offline-password region near the end of the class.
     */
    private static final String ADD_OFFLINE_PASSWORD = "thing.m.device.lock.offlinepwd.get";
    private static final String GET_CLEAR_CODE = "thing.m.device.lock.offlinepwd.revoke";
    private static final String PASSWORD_OFFLINE_TIME = "thing.m.device.active.date";
    private static final String QUERY_OFFLINE_PASSWORD_LIST = "thing.m.device.lock.offlinepwd.list";
    private static final String SET_OFFLINE_PASSWORD_NAME = "thing.m.device.lock.offlinepwd.bind";

    /**
     * Post-data keys shared by most calls; every device id, including a gateway id, goes under
     * devId.
     */
    private static final String DEVICE_ID = "devId";
    private static final String USER_ID = "userId";

    /**
     * 是否支持远程开锁
     *
     * @param deviceId
     */
    public void isRemoteUnlockAvailable(String deviceId, ResultListener<Boolean> listener){

        // Version 1.0, and the Boolean result comes through asyncRequestBoolean. The
        // session-required flag is not set here.
        ApiParams apiParams = new ApiParams(API_REMOTE_UNLOCK_AVAILABLE, "1.0");
        apiParams.putPostData(DEVICE_ID, deviceId);
        asyncRequestBoolean(apiParams, listener);
    }

    /**
     * 临时密码列表
     *
     * @param deviceId
     * @param listener
     */
    public void getTempPasswordList(String deviceId, int availTime, ResultListener<ArrayList<TempPasswordBeanV3>> listener) {
        // Version 3.0 of the list call; availTime is sent exactly as given, with no check of its
        // range.
        ApiParams apiParams = new ApiParams("thing.m.device.lock.temppwd.list", "3.0");
        apiParams.putPostData(DEVICE_ID, deviceId);
        apiParams.putPostData("availTime", availTime);
        apiParams.setSessionRequire(true);
        asyncArrayList(apiParams, TempPasswordBeanV3.class, listener);
    }

    /**
     * 已生效临时密码列表
     *
     * @param deviceId
     * @param listener
     */
    public void getEffectiveTempPasswordList(String deviceId, ResultListener<ArrayList<TempPasswordBeanV3>> listener) {
        // Same request shape as getInvalidTempPasswordList; the two differ only in API name.
        ApiParams apiParams = new ApiParams("thing.m.device.lock.temppwd.list.effective", "1.0");
        apiParams.putPostData(DEVICE_ID, deviceId);
        apiParams.setSessionRequire(true);
        asyncArrayList(apiParams, TempPasswordBeanV3.class, listener);
    }

    /**
     * 未生效临时密码列表
     *
     * @param deviceId
     * @param listener
     */
    public void getInvalidTempPasswordList(String deviceId, ResultListener<ArrayList<TempPasswordBeanV3>> listener) {
        // Only the API name separates this from the effective-password list; both return
        // TempPasswordBeanV3 items.
        ApiParams apiParams = new ApiParams("thing.m.device.lock.temppwd.list.invalid", "1.0");
        apiParams.putPostData(DEVICE_ID, deviceId);
        apiParams.setSessionRequire(true);
        asyncArrayList(apiParams, TempPasswordBeanV3.class, listener);
    }

    /**
     * create temp password
     *
     * @param deviceId
     * @param name
     * @param password
     * @param schedule
     * @param phone
     * @param countryCode
     * @param sn
     * @param resultListener
     */
    public void createTempPassword(String deviceId, String name, String password, String schedule, String phone, String countryCode, int sn, long effectiveTime, long invalidTime, int availTime, ResultListener<TempPasswordResponse> resultListener) {
        // Version 6.0. schedule goes out as a string the caller has already built, unlike
        // validateTempPwd, which sends a List. sn travels with the new password, and the reply is
        // parsed as TempPasswordResponse.
        ApiParams apiParams = new ApiParams("thing.m.device.lock.temppwd.create", "6.0");
        apiParams.putPostData(DEVICE_ID, deviceId);
        apiParams.putPostData("password", password);
        apiParams.putPostData("schedule", schedule);
        apiParams.putPostData("phone", phone);
        apiParams.putPostData("countryCode", countryCode);
        apiParams.putPostData("sn", sn);
        apiParams.putPostData("name", name);
        apiParams.putPostData("invalidTime", invalidTime);
        apiParams.putPostData("effectiveTime", effectiveTime);
        apiParams.putPostData("availTime", availTime);

        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, TempPasswordResponse.class, resultListener);
    }

    /**
     * 修改临时密码
     *
     * @param devId
     * @param name
     * @param password
     * @param schedule
     * @param phone
     * @param countryCode
     * @param id
     * @param effectiveTime
     * @param invalidTime
     * @param availTime
     * @param resultListener
     */
    public void updateTempPassword(String devId,
                                   String name,
                                   String password,
                                   String schedule,
                                   String phone,
                                   String countryCode,
                                   long id,
                                   long effectiveTime,
                                   long invalidTime,
                                   int availTime,
                                   ResultListener<Boolean> resultListener) {

        // Update names the password by id, while create sends sn. The Boolean reply comes through
        // asyncRequest with Boolean.class, not asyncRequestBoolean.
        ApiParams apiParams = new ApiParams(API_UPDATE_PASSWORD_INFO, "1.0");
        apiParams.putPostData("id", id);
        apiParams.putPostData(DEVICE_ID, devId);
        apiParams.putPostData("password", password);
        apiParams.putPostData("schedule", schedule);
        apiParams.putPostData("phone", phone);
        apiParams.putPostData("countryCode", countryCode);
        apiParams.putPostData("name", name);
        apiParams.putPostData("invalidTime", invalidTime);
        apiParams.putPostData("effectiveTime", effectiveTime);
        apiParams.putPostData("availTime", availTime);

        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, Boolean.class, resultListener);
    }

    /**
     * 临时密码check
     *
     * @param devId
     * @param name
     * @param password
     * @param scheduleList schedule list
     * @param phone
     * @param countryCode
     * @param effectiveTime
     * @param invalidTime
     * @param availTime
     * @param resultListener
     */
    public void validateTempPwd(String devId,
                                String name,
                                String password,
                                List<ScheduleBean> scheduleList,
                                String phone,
                                String countryCode,
                                long effectiveTime,
                                long invalidTime,
                                int availTime,
                                ResultListener<Boolean> resultListener) {

        // Takes the same fields as an update, minus id, so a password can be checked before it is
        // saved. The result is a Boolean.
        ApiParams apiParams = new ApiParams(API_TEMP_PWD_CHECK, "1.0");
        apiParams.putPostData(DEVICE_ID, devId);
        apiParams.putPostData("password", password);
        // The List itself is put into post data; how it is serialized is left to ApiParams.
        apiParams.putPostData("schedule", scheduleList);
        apiParams.putPostData("phone", phone);
        apiParams.putPostData("countryCode", countryCode);
        apiParams.putPostData("name", name);
        apiParams.putPostData("invalidTime", invalidTime);
        apiParams.putPostData("effectiveTime", effectiveTime);
        apiParams.putPostData("availTime", availTime);

        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, Boolean.class, resultListener);
    }

    /**
     * 删除临时密码
     *
     * @param devId
     * @param id
     * @param resultListener
     */
    public void removeTempPwd(String devId, int id, ResultListener<Boolean> resultListener) {
        // The int id goes under pwdId.
        ApiParams apiParams = new ApiParams("thing.m.device.lock.temppwd.remove", "1.0");
        apiParams.putPostData(DEVICE_ID, devId);
        apiParams.putPostData("pwdId", id);
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, Boolean.class, resultListener);
    }

    /**
     * 删除未生效的密码
     *
     * @param devId
     * @param id
     * @param resultListener
     */
    public void deleteInvalidTempPassword(String devId, int id, ResultListener<Boolean> resultListener) {
        // Same devId and pwdId parameters as removeTempPwd, but sent to the del API at version
        // 3.0.
        ApiParams apiParams = new ApiParams("thing.m.device.lock.temppwd.del", "3.0");
        apiParams.putPostData(DEVICE_ID, devId);
        apiParams.putPostData("pwdId", id);
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, Boolean.class, resultListener);
    }

    /**
     * 服务器授权用户列表
     *
     * @param deviceId
     * @param resultListener
     */
    public void getMemberUsers(String deviceId, ResultListener<ArrayList<BLELockUser>> resultListener) {
        // Member list from a different API than getPanelUsers, though both fill BLELockUser items.
        ApiParams apiParams = new ApiParams("thing.m.device.member.list", "1.0");
        apiParams.putPostData(DEVICE_ID, deviceId);
        apiParams.setSessionRequire(true);
        asyncArrayList(apiParams, BLELockUser.class, resultListener);
    }

    /**
     * 用户列表, 查询设备用户列表（面板返回数据）
     *
     * @param deviceId
     * @param resultListener
     */
    public void getPanelUsers(String deviceId, ResultListener<ArrayList<BLELockUser>> resultListener) {
        // Version 1.0 of the panel user list.
        ApiParams apiParams = new ApiParams(API_GET_USER_LIST, "1.0");
        apiParams.putPostData(DEVICE_ID, deviceId);
        apiParams.setSessionRequire(true);
        asyncArrayList(apiParams, BLELockUser.class, resultListener);
    }

    /**
     * @param deviceId
     * @param resultListener
     */
    public void getPanelUsers2_0(String deviceId, ResultListener<ArrayList<BLELockUser>> resultListener) {
        // Same API as getPanelUsers but version 5.0; the 2_0 suffix is not the version string
        // sent.
        ApiParams apiParams = new ApiParams(API_GET_USER_LIST, "5.0");
        apiParams.putPostData(DEVICE_ID, deviceId);
        apiParams.setSessionRequire(true);
        asyncArrayList(apiParams, BLELockUser.class, resultListener);
    }

    /**
     * service user detail info
     *
     * @param deviceId       device id
     * @param userId         user id
     * @param resultListener callback
     */
    public void getUserDetail(String deviceId, String userId, ResultListener<BLELockUser> resultListener) {
        // Version 2.0 of the detail API.
        ApiParams apiParams = new ApiParams(API_USER_DETAIL, "2.0");
        apiParams.putPostData(DEVICE_ID, deviceId);
        apiParams.putPostData(USER_ID, userId);
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, BLELockUser.class, resultListener);
    }

    /**
     * user detail info, api version 4.0
     *
     * @param deviceId
     * @param userId
     * @param resultListener
     */
    public void getUserDetail2_0(String deviceId, String userId, ResultListener<BLELockUser> resultListener) {
        // Version 4.0 of the same detail API, with the same parameters as getUserDetail.
        ApiParams apiParams = new ApiParams(API_USER_DETAIL, "4.0");
        apiParams.putPostData(DEVICE_ID, deviceId);
        apiParams.putPostData(USER_ID, userId);
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, BLELockUser.class, resultListener);
    }

    /**
     * get the current user
     *
     * @param deviceId
     * @param resultListener
     */
    public void getCurrentUserDetail(String deviceId, ResultListener<BLELockUser> resultListener) {
        // Sends only the device id, with no user id.
        ApiParams apiParams = new ApiParams("thing.m.device.member.get", "1.0");
        apiParams.putPostData(DEVICE_ID, deviceId);
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, BLELockUser.class, resultListener);
    }

    /**
     * Version 1.0. Values go under server keys that differ from the parameter names: opModes under
     * opmode, headImage under avatar, name under userName, opType under timesetType and time under
     * timeset.
     */
    public void updateUser(String deviceId, String userId, String name, String opModes, String opType,
                           String time, String headImage, ResultListener<Boolean> listener) {
        ApiParams apiParams = new ApiParams(API_UPDATE_USER, "1.0");
        apiParams.putPostData(USER_ID, userId);
        apiParams.putPostData(DEVICE_ID, deviceId);
        apiParams.putPostData("opmode", opModes);
        apiParams.putPostData("avatar", headImage);
        apiParams.putPostData("userName", name);
        apiParams.putPostData("timesetType", opType);
        apiParams.putPostData("timeset", time);
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, Boolean.class, listener);
    }

    /**
     * update user, api version 3.0
     *
     * @param deviceId
     * @param userId
     * @param name
     * @param opModes
     * @param opType
     * @param time
     * @param headImage
     * @param listener
     */
    public void updateUser2_0(String deviceId, String userId, String name, String opModes, String opType, String time, String headImage, ResultListener<Boolean> listener) {
        // Identical to updateUser except that it sends version 3.0.
        ApiParams apiParams = new ApiParams(API_UPDATE_USER, "3.0");
        apiParams.putPostData(USER_ID, userId);
        apiParams.putPostData(DEVICE_ID, deviceId);
        apiParams.putPostData("opmode", opModes);
        apiParams.putPostData("avatar", headImage);
        apiParams.putPostData("userName", name);
        apiParams.putPostData("timesetType", opType);
        apiParams.putPostData("timeset", time);
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, Boolean.class, listener);
    }

    /**
     * 添加用户
     *
     * @param deviceId
     * @param name
     * @param opModes
     * @param opType
     * @param time
     * @param headImage
     * @param listener
     */
    public void addMember(String deviceId, String name, String opModes, String opType, String time, String headImage, ResultListener<Boolean> listener) {
        // Version 1.0. There is no userId, and opType is sent as timeType, while both update calls
        // send it as timesetType.
        ApiParams apiParams = new ApiParams(API_ADD_USER, "1.0");
        apiParams.putPostData(DEVICE_ID, deviceId);
        apiParams.putPostData("opmode", opModes);
        apiParams.putPostData("avatar", headImage);
        apiParams.putPostData("userName", name);
        apiParams.putPostData("timeType", opType);
        apiParams.putPostData("timeset", time);
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, Boolean.class, listener);
    }

    /**
     * add member, api version 3.0
     *
     * @param deviceId
     * @param name
     * @param opModes
     * @param opType
     * @param time
     * @param headImage
     * @param listener
     */
    public void addMember2_0(String deviceId, String name, String opModes, String opType, String time, String headImage, ResultListener<Boolean> listener) {
        // Identical to addMember except that it sends version 3.0, keeping the timeType key.
        ApiParams apiParams = new ApiParams(API_ADD_USER, "3.0");
        apiParams.putPostData(DEVICE_ID, deviceId);
        apiParams.putPostData("opmode", opModes);
        apiParams.putPostData("avatar", headImage);
        apiParams.putPostData("userName", name);
        apiParams.putPostData("timeType", opType);
        apiParams.putPostData("timeset", time);
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, Boolean.class, listener);
    }

    /**
     * delete user
     *
     * @param deviceID
     * @param userID
     * @param resultListener
     */
    public void deleteUser(String deviceID, String userID, ResultListener<Boolean> resultListener) {
        // Version 1.0; the device and user ids are the only parameters.
        ApiParams apiParams = new ApiParams("thing.m.device.member.remove", "1.0");
        apiParams.putPostData(DEVICE_ID, deviceID);
        apiParams.putPostData(USER_ID, userID);
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, Boolean.class, resultListener);
    }

    /**
     * 获取记录
     *
     * @param deviceID
     * @param dpIds
     * @param pageNo
     * @param pageSize
     * @param resultListener
     */
    public void getRecordListWithDp(String deviceID, List<String> dpIds, int pageNo, int pageSize, ResultListener<Record> resultListener) {
        // dpIds is sent as List.toString text: a list of "1" and "2" becomes "[1, 2]", and a null
        // list throws before any request. pageNo goes out unchanged as offset and pageSize as
        // limit, while the time range is fixed at 0 and the user filters at empty strings.
        ApiParams apiParams = new ApiParams("m.smart.scale.history.get.list", "1.0");
        apiParams.putPostData(DEVICE_ID, deviceID);
        apiParams.putPostData("dpIds", dpIds.toString());
        apiParams.putPostData("offset", pageNo);
        apiParams.putPostData("limit", pageSize);
        apiParams.putPostData("startTime", 0);
        apiParams.putPostData("endTime", 0);
        apiParams.putPostData("userName", "");
        apiParams.putPostData("userId", "");
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, Record.class, resultListener);
    }

    /**
     * 获取非劫持记录
     *
     * @param deviceID
     * @param dpIds
     * @param pageNo
     * @param pageSize
     * @param resultListener
     */
    public void getRecordList(String deviceID, List<String> dpIds, int pageNo, int pageSize, ResultListener<Record> resultListener) {
        // Same fixed filters as getRecordListWithDp, a different API, and an added homeId of 0.
        ApiParams apiParams = new ApiParams("thing.m.scale.history.list", "1.0");
        apiParams.putPostData(DEVICE_ID, deviceID);
        apiParams.putPostData("dpIds", dpIds.toString());
        apiParams.putPostData("offset", pageNo);
        apiParams.putPostData("limit", pageSize);
        apiParams.putPostData("startTime", 0);
        apiParams.putPostData("endTime", 0);
        apiParams.putPostData("userName", "");
        apiParams.putPostData("userId", "");
        apiParams.putPostData("homeId", 0);
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, Record.class, resultListener);
    }

    /**
     * 获取劫持记录
     *
     * @param deviceID
     * @param dpIds
     * @param pageNo
     * @param pageSize
     * @param resultListener
     */
    public void getHijackingRecord(String deviceID, List<String> dpIds, int pageNo, int pageSize, ResultListener<Record> resultListener) {
        // Same parameters as getRecordListWithDp, sent to the hijacking-record API; a null dpIds
        // throws here as well.
        ApiParams apiParams = new ApiParams("thing.m.scale.history.get.hijacking", "1.0");
        apiParams.putPostData(DEVICE_ID, deviceID);
        apiParams.putPostData("dpIds", dpIds.toString());
        apiParams.putPostData("offset", pageNo);
        apiParams.putPostData("limit", pageSize);
        apiParams.putPostData("startTime", 0);
        apiParams.putPostData("endTime", 0);
        apiParams.putPostData("userName", "");
        apiParams.putPostData("userId", "");
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, Record.class, resultListener);
    }

    /**
     * 同步面板数据至APP
     *
     * @param deviceId
     * @param dpIdList
     * @param resultListener
     */
    public void syncData(String deviceId, List<String> dpIdList, ResultListener<SyncData> resultListener) {
        // Version 2.0. The dpIdList object is put directly, unlike the record calls, which send
        // its toString text.
        ApiParams apiParams = new ApiParams("thing.m.device.opmode.sync.rise", "2.0");
        apiParams.putPostData(DEVICE_ID, deviceId);
        apiParams.putPostData("dpIds", dpIdList);
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, SyncData.class, resultListener);
    }

    /**
     * get unlockmode preview
     *
     * @param devId
     * @param userId
     * @param listener
     */
    public void getUnlockModePreview(String devId, String userId, ResultListener<ArrayList<UnlockModePreview>> listener) {
        // Version 1.0; the reply is an ArrayList of UnlockModePreview for the given device and
        // user.
        ApiParams apiParams = new ApiParams("thing.m.device.member.opmode.preview", "1.0");
        apiParams.putPostData(DEVICE_ID, devId);
        apiParams.putPostData(USER_ID, userId);
        apiParams.setSessionRequire(true);
        asyncArrayList(apiParams, UnlockModePreview.class, listener);
    }

    /**
     * get unlockMode list
     *
     * @param devId
     * @param opmode
     * @param listener
     */
    public void getUnlockModeList(String devId, String opmode, ResultListener<ArrayList<UnlockMode>> listener) {
        // Filters by the opmode string rather than by a user; the reply is an ArrayList of
        // UnlockMode.
        ApiParams apiParams = new ApiParams("thing.m.device.member.opmode.list", "1.0");
        apiParams.putPostData(DEVICE_ID, devId);
        apiParams.putPostData("opmode", opmode);
        apiParams.setSessionRequire(true);
        asyncArrayList(apiParams, UnlockMode.class, listener);
    }

    /**
     * 获取用户详情,model 管理 获取 unlock 人员详情
     *
     * @param devId
     * @param userId
     * @param listener
     */
    public void getUnlockModeDetail(String devId, String userId, ResultListener<UnlockModeDetail> listener) {
        // Version 1.0; a single UnlockModeDetail comes back for the device and user.
        ApiParams apiParams = new ApiParams("thing.m.device.member.opmode.get", "1.0");
        apiParams.putPostData(DEVICE_ID, devId);
        apiParams.putPostData(USER_ID, userId);
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, UnlockModeDetail.class, listener);
    }

    /**
     * 添加核准, 就是model 管理 添加 人员
     *
     * @param devId
     * @param opId
     * @param userId
     * @param name
     * @param listener
     */
    public void addUnlockMode(String devId, String opId, String userId, String name, ResultListener<AddOpmodeResult> listener) {
        // Version 3.0. opId is sent as unlockId and name as unlockName, and the reply is parsed as
        // AddOpmodeResult.
        ApiParams apiParams = new ApiParams("thing.m.device.member.opmode.add", "3.0");
        apiParams.putPostData(DEVICE_ID, devId);
        apiParams.putPostData("unlockId", opId);
        apiParams.putPostData(USER_ID, userId);
        apiParams.putPostData("unlockName", name);
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, AddOpmodeResult.class, listener);
    }

    /**
     * 更新核准用户名称
     *
     * @param devId
     * @param opId
     * @param userId
     * @param name
     * @param listener
     */
    public void updateUnlockMode(String devId, String opId, String userId, String name, ResultListener<Boolean> listener) {
        // Version 1.0; the Boolean reply comes through asyncRequest with Boolean.class.
        ApiParams apiParams = new ApiParams("thing.m.device.member.opmode.update", "1.0");
        apiParams.putPostData(DEVICE_ID, devId);
        // Here, and in deleteUnlockMode, opId goes under opmodeId, whereas addUnlockMode sends it
        // as unlockId.
        apiParams.putPostData("opmodeId", opId);
        apiParams.putPostData(USER_ID, userId);
        apiParams.putPostData("unlockName", name);
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, Boolean.class, listener);
    }

    /**
     * 删除核准, 就是model 管理 模式删除
     *
     * @param devId
     * @param opId
     * @param userId
     * @param listener
     */
    public void deleteUnlockMode(String devId, String opId, String userId, ResultListener<Boolean> listener) {
        // Version 1.0, with the device id, opmodeId and user id as the only parameters.
        ApiParams apiParams = new ApiParams("thing.m.device.member.opmode.remove", "1.0");
        apiParams.putPostData(DEVICE_ID, devId);
        apiParams.putPostData("opmodeId", opId);
        apiParams.putPostData(USER_ID, userId);
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, Boolean.class, listener);
    }

    /**
     * 设置非劫持配置
     *
     * @param deviceID
     * @param dpId
     * @param dpValue
     * @param listener
     */
    public void setHijackingConfig(String deviceID, String dpId, String dpValue, ResultListener<Boolean> listener) {
        // The data point id and value are strings, sent as dpId and dpValue.
        ApiParams apiParams = new ApiParams("thing.m.scale.hijacking.add.config", "1.0");
        apiParams.putPostData(DEVICE_ID, deviceID);
        apiParams.putPostData("dpId", dpId);
        apiParams.putPostData("dpValue", dpValue);
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, Boolean.class, listener);
    }

    /**
     * 去除非劫持配置
     *
     * @param deviceID
     * @param dpId
     * @param dpValue
     * @param listener
     */
    public void removeHijackingConfig(String deviceID, String dpId, String dpValue, ResultListener<Boolean> listener) {
        // Takes the same parameters as setHijackingConfig and sends them to the remove API.
        ApiParams apiParams = new ApiParams("thing.m.scale.hijacking.remove.config", "1.0");
        apiParams.putPostData(DEVICE_ID, deviceID);
        apiParams.putPostData("dpId", dpId);
        apiParams.putPostData("dpValue", dpValue);
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, Boolean.class, listener);
    }

    /**
     * 获取锁端用户ID
     *
     * @param deviceID
     * @param userId
     * @param listener
     */
    public void getLockUserId(String deviceID, String userId, ResultListener<String> listener) {
        ApiParams apiParams = new ApiParams("thing.m.device.member.lockid", "1.0");
        apiParams.putPostData(DEVICE_ID, deviceID);
        // The literal "userId" equals USER_ID, so the key matches the other member calls.
        apiParams.putPostData("userId", userId);
        apiParams.setSessionRequire(true);
        // The reply is parsed as a String.
        asyncRequest(apiParams, String.class, listener);
    }

    //region 离线密码
    /**
     * 获取密码离线生效时间
     *
     * @param gwId
     * @param listener
     */
    public void getPasswordOfflineTime(String gwId, ResultListener<String> listener) {
        // The gateway id is sent under the devId key. This is the one offline-password call that
        // sets the session-required flag.
        ApiParams apiParams = new ApiParams(PASSWORD_OFFLINE_TIME, "1.0");
        apiParams.putPostData(DEVICE_ID, gwId);
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, String.class, listener);
    }

    /**
     * create offline password
     *
     * @param gwId
     * @param gmtStart
     * @param gmtExpired
     * @param pwdType
     * @param countryCode
     * @param pwdName
     * @param mobile
     * @param listener
     */
    public void getOfflinePassword(String gwId,
                                   long gmtStart,
                                   long gmtExpired,
                                   OfflineTempPasswordType pwdType,
                                   String countryCode,
                                   String pwdName,
                                   String mobile,
                                   final ResultListener<OfflineTempPassword> listener) {
        // Version 3.0. pwdType is converted through getType, and a null pwdType sends null. The
        // remaining arguments go out as given.
        ApiParams apiParams = new ApiParams(ADD_OFFLINE_PASSWORD, "3.0");
        apiParams.putPostData(DEVICE_ID, gwId);
        apiParams.putPostData("gmtStart", gmtStart);
        apiParams.putPostData("gmtExpired", gmtExpired);
        apiParams.putPostData("pwdType", pwdType != null ? pwdType.getType() : null);
        apiParams.putPostData("countryCode", countryCode);
        apiParams.putPostData("pwdName", pwdName);
        apiParams.putPostData("mobile", mobile);
        asyncRequest(apiParams, OfflineTempPassword.class, listener);
    }

    /**
     * get offline password list
     *
     * @param gwId
     * @param pwdType
     * @param pageNo
     * @param pageSize
     * @param status
     * @param listener
     */
    public void getOfflinePasswordList(String gwId,
                                       OfflineTempPasswordType pwdType,
                                       Integer pageNo,
                                       Integer pageSize,
                                       OfflineTempPasswordStatus status,
                                       ResultListener<ArrayList<OfflineTempPasswordItem>> listener) {
        ApiParams apiParams = new ApiParams(QUERY_OFFLINE_PASSWORD_LIST, "1.0");
        apiParams.putPostData(DEVICE_ID, gwId);
        // Null enums send null, and the Integer paging values may be null too; pageNo is sent as
        // offset, unchanged.
        apiParams.putPostData("pwdType", pwdType != null ? pwdType.getType() : null);
        apiParams.putPostData("offset", pageNo);
        apiParams.putPostData("limit", pageSize);
        apiParams.putPostData("status", status != null ? status.getStatus() : null);
        asyncArrayList(apiParams, OfflineTempPasswordItem.class, listener);
    }

    /**
     * 设置离线密码名称
     *
     * @param gwId
     * @param pwdId
     * @param pwdName
     * @param mobile
     * @param listener
     */
    public void setOfflinePasswordName(String gwId,
                                       String pwdId,
                                       String pwdName,
                                       String mobile,
                                       final ResultListener<Boolean> listener) {
        ApiParams apiParams = new ApiParams(SET_OFFLINE_PASSWORD_NAME, "2.0");
        // Concatenating with "" turns a null pwdId into the text "null"; any other value is sent
        // as the same string.
        apiParams.putPostData("pwdId", "" + pwdId);
        apiParams.putPostData(DEVICE_ID, gwId);
        apiParams.putPostData("pwdName", pwdName);
        apiParams.putPostData("mobile", mobile);
        // Version 2.0, and the Boolean comes through asyncRequestBoolean.
        asyncRequestBoolean(apiParams, listener);
    }

    public void getClearCode(String gwId,
                                 String pwdId,
                                 final ResultListener<OfflineTempPassword> listener) {
        // Version 1.0. The reply uses the same OfflineTempPassword type as getOfflinePassword.
        ApiParams apiParams = new ApiParams(GET_CLEAR_CODE, "1.0");
        apiParams.putPostData("pwdId", pwdId);
        apiParams.putPostData(DEVICE_ID, gwId);
        asyncRequest(apiParams, OfflineTempPassword.class, listener);
    }
    //endregion
}
