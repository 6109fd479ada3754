package com.calverex.smart.optimus.lock.api.zigbee;

import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.optimus.lock.api.zigbee.request.OpModeAddRequest;
import com.calverex.smart.optimus.lock.api.zigbee.response.OpModeAddBean;
import com.calverex.smart.optimus.lock.api.zigbee.response.OpModeBean;
import com.calverex.smart.optimus.lock.api.zigbee.response.UnAllocOpModeBean;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.sdk.api.IThingDataCallback;
import com.calverex.smart.sdk.optimus.lock.bean.ble.OpModeRemoveRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Op modes are referred to by busId strings. User ids differ in type across methods: int userId
 * for cancel, long lockUserId for modify, int in OpModeAddRequest. The two add methods share
 * request and result types. Only the hijacking methods take a deviceId argument.
 */
public interface IThingZigBeeLockOpMode {
    /**
     * get member op mode list。
     *
     */
    void getMemberOpmodeList(String memberId, IThingResultCallback<ArrayList<OpModeBean>> callback);

    /**
     * get unallocated op mode list。
     *
     */
    void getUnAllocOpMode(IThingDataCallback<ArrayList<UnAllocOpModeBean>> callback);

    /**
     * allocate op mode to the member。
     *
     */
    void allocUnlockOpMode(String memberId, List<String> busIds, IThingResultCallback<Boolean> callback);

    /**
     * cancel the allocated op mode to the member。
     *
     */
    void cancelUnlockOpMode(String busId, int userId, int unlockType, IResultCallback callback);

    /**
     * bind op mode to the member。
     *
     */
    void bindOpModeToMember(String busId, List<String> busIds, IThingResultCallback<Boolean> callback);

    /**
     * add password op mode to the member。
     *
     */
    void addPasswordOpmodeForMember(OpModeAddRequest request, IThingResultCallback<OpModeAddBean> callback);

    /**
     * delete the op mode of the member。
     *
     */
    void removeUnlockOpmodeForMember(OpModeRemoveRequest request, IThingResultCallback<Boolean> callback);

    /**
     * modify the op mode info of the member。
     *
     */
    void modifyUnlockOpmodeForMember(String busId, long lockUserId, int unlockType, String unlockKey, IThingResultCallback<Boolean> callback);

    /**
     * add unlock op mode to the member。
     *
     */
    void addUnlockOpmodeForMember(OpModeAddRequest request, IThingResultCallback<OpModeAddBean> callback);

    /**
     * 添加挟持报警配置项
     */
    void addHijackingConfig(String unlockCode, String unlockId, IThingResultCallback<Boolean> callback);

    /**
     * 删除挟持报警配置项
     */
    void removeHijacking(String unlockCode, String unlockId, IThingResultCallback<Boolean> callback);

}
