/*
 * Cloud requests for a Wi-Fi door lock: users, temporary and dynamic passwords, unlock records,
 * hijacking (duress) settings, unassigned unlock methods and image upload. Nearly every method
 * follows one pattern. It builds an ApiParams with an API name and version, puts post fields,
 * marks the session as required, and passes the params to the inherited asyncRequest or
 * asyncArrayList, which parses the reply into the given bean type for the listener. Upload runs in
 * two steps: getStorageUploadSign fetches a signed URL and headers, then imageUpload PUTs the file
 * there with the shared OkHttp client and returns the signature's cloudKey. The last three methods
 * adapt ResultListener to the IThing callback types; they tolerate a null callback and log each
 * outcome. The class keeps no state beyond its two constants.
 */
package com.calverex.smart.sdk.optimus.lock.network;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calverex.smart.android.base.ApiParams;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.ThingSmartNetWork;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.optimus.lock.api.bean.Record;
import com.calverex.smart.optimus.lock.api.zigbee.response.UnAllocOpModeBean;
import com.calverex.smart.sdk.api.IThingDataCallback;
import com.calverex.smart.sdk.optimus.lock.bean.AddUserBean;
import com.calverex.smart.sdk.optimus.lock.bean.AddUserResultBean;
import com.calverex.smart.sdk.optimus.lock.bean.DynamicPasswordBean;
import com.calverex.smart.sdk.optimus.lock.bean.StorageSign3;
import com.calverex.smart.sdk.optimus.lock.bean.TempPasswordRequestBean;
import com.calverex.smart.sdk.optimus.lock.bean.TempPasswordResultBean;
import com.calverex.smart.sdk.optimus.lock.bean.UpdateUserRequestBean;
import com.calverex.smart.sdk.optimus.lock.bean.WifiLockUserResultBean;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class WifiLockBusiness extends Business {

    /**
     * Used only by getStorageUploadSign, which calls this API at version "3.0".
     */
    private final static String API_STORAGE_UPLOAD_SIGN = "thing.m.storage.upload.sign";

    /**
     * 设备ID参数名
     */
    private final static String DEVICE_ID = "devId";

    /**
     * @param deviceId 当前设备
     * @param listener  监听
     *                  获取门锁用户列表
     */
    public void getDoorUsers(String deviceId, ResultListener<WifiLockUserResultBean> listener) {
        // setSessionRequire(true) marks the request as needing a session; every ApiParams built in
        // this class sets it. The reply is parsed into WifiLockUserResultBean.
        ApiParams apiParams = new ApiParams("thing.m.scale.history.door.user.list", "1.0");
        apiParams.putPostData(DEVICE_ID, deviceId);
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, WifiLockUserResultBean.class, listener);
    }

    /**
     * @param deviceId 当前设备
     * @param listener 监听
     * @Description 获取是否有待分配的未授权解锁方式，有为true, 没有为false
     */
    public void getWaitAssign(String deviceId, ResultListener<Boolean> listener) {
        // Same API and fields as getUnlockWaitAssign, but the raw ResultListener gets the result,
        // with no null checks or logging.
        ApiParams apiParams = new ApiParams("thing.m.device.unlock.waitassign", "1.0");
        apiParams.putPostData(DEVICE_ID, deviceId);
        apiParams.setSessionRequire(true);

        asyncRequest(apiParams, Boolean.class, listener);
    }

    /**
     * 更新用户信息
     */
    public void updateUser(UpdateUserRequestBean parameter, ResultListener<Boolean> listener) {
        ApiParams apiParams = new ApiParams("thing.m.scale.history.user.update", "1.0");
        // The whole bean goes as one JSON string under the single key "query", so the field names
        // of UpdateUserRequestBean become the keys the server reads.
        apiParams.putPostData("query", JSON.toJSONString(parameter));
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, Boolean.class, listener);
    }


    /**
     * @param userName       新增的用户名称
     * @param userId         用户Id
     * @param phoneNumber    用户手机号
     * @param unLockTypeList 用户关联的开锁方式
     * @param listener       监听开锁方式
     */
    public void addUser(String userName, String userId, String phoneNumber, List<String> unLockTypeList,
                        ResultListener<AddUserResultBean> listener) {
        ApiParams apiParams = new ApiParams("thing.m.scale.history.user.add", "1.0");
        // The four arguments are packed into an AddUserBean and sent as a JSON string under
        // "query", the same shape as updateUser; unLockTypeList becomes a JSON array inside that
        // string.
        apiParams.putPostData("query", JSON.toJSONString(new AddUserBean(userName, userId, phoneNumber, unLockTypeList)));
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, AddUserResultBean.class, listener);
    }

    /**
     * 删除门锁中的用户
     */
    public void deleteUser(String deviceId, String userId, ResultListener<Boolean> listener) {
        // Unlike addUser and updateUser, the ids go as two separate post fields rather than a JSON
        // "query" string.
        ApiParams apiParams = new ApiParams("m.smart.scale.history.user.delete", "1.0");
        apiParams.putPostData(DEVICE_ID, deviceId);
        apiParams.putPostData("userId", userId);
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, Boolean.class, listener);
    }


    /**
     * 获取临时密码列表
     *
     * @param deviceId device id
     * @param listener  listener
     */
    public void getTempPasswords(String deviceId, ResultListener<ArrayList<TempPasswordResultBean>> listener) {
        ApiParams apiParams = new ApiParams("thing.m.device.lock.temppwd.list", "1.0");
        apiParams.putPostData(DEVICE_ID, deviceId);
        apiParams.setSessionRequire(true);
        // asyncArrayList parses the reply as a list and hands the listener an ArrayList of
        // TempPasswordResultBean.
        asyncArrayList(apiParams, TempPasswordResultBean.class, listener);
    }

    /**
     * 彻底删除临时密码
     *
     * @param deviceId 设备ID
     * @param id        临时密码ID
     * @param listener  监听
     */
    public void realDeleteTempPassword(String deviceId, int id, ResultListener<Boolean> listener) {
        // Sends the same fields as deleteTempPassword, device id and password id, but to a
        // different API name at version "3.0" instead of "2.0".
        ApiParams apiParams = new ApiParams("thing.m.device.lock.temppwd.real.del", "3.0");
        apiParams.putPostData(DEVICE_ID, deviceId);
        apiParams.putPostData("id", id);
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, Boolean.class, listener);
    }

    /**
     * 删除临时密码
     *
     * @param deviceId 设备ID
     * @param id        临时密码ID
     * @param listener  监听
     */
    public void deleteTempPassword(String deviceId, int id, ResultListener<Boolean> listener) {
        ApiParams apiParams = new ApiParams("thing.m.device.lock.temppwd.del", "2.0");
        apiParams.putPostData(DEVICE_ID, deviceId);
        apiParams.putPostData("id", id);
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, Boolean.class, listener);
    }

    /**
     * 创建临时密码
     */
    public void createTempPassword(TempPasswordRequestBean params, ResultListener<Boolean> listener) {
        ApiParams apiParams = new ApiParams("thing.m.device.lock.temppwd.create", "3.0");
        // The bean is serialized and then parsed back into a JSONObject, so each of its fields
        // becomes a top-level post field instead of one JSON string under "query" as in
        // updateUser.
        apiParams.setPostData(JSONObject.parseObject(JSON.toJSONString(params)));
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, Boolean.class, listener);
    }


    /**
     * @param deviceId 当前设备
     * @param dpIds     dpIds
     * @param offset    分页初始位置
     * @param limit     数据长度
     * @param listener  监听
     *                  获取当前的记录内容
     */
    public void getRecordListWithDp(String deviceId, List<String> dpIds, int offset, int limit, ResultListener<Record> listener) {
        ApiParams apiParams = new ApiParams("m.smart.scale.history.get.list", "1.0");
        apiParams.putPostData(DEVICE_ID, deviceId);
        // dpIds is the List's toString form, not JSON: ["1","2"] is sent as "[1, 2]". dpIds must
        // be non-null.
        apiParams.putPostData("dpIds", dpIds.toString());
        // offset and limit page through the records. startTime and endTime are always sent as 0,
        // and userName and userId as empty strings, so callers cannot filter by them through this
        // method.
        apiParams.putPostData("offset", offset);
        apiParams.putPostData("limit", limit);
        apiParams.putPostData("startTime", 0);
        apiParams.putPostData("endTime", 0);
        apiParams.putPostData("userName", "");
        apiParams.putPostData("userId", "");
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, Record.class, listener);
    }

    /**
     * 获取临时动态密码
     *
     * @param devId    设备 ID
     * @param listener 监听
     */
    public void getDynamicPassword(String devId, ResultListener<DynamicPasswordBean> listener) {
        ApiParams apiParams = new ApiParams("thing.m.device.lock.dynapwd.get", "1.0");
        apiParams.putPostData(DEVICE_ID, devId);
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, DynamicPasswordBean.class, listener);
    }

    /**
     * 为当前的设备设置脅持密码
     *
     * @param deviceId 设备ID
     * @param dpId     dpID
     * @param dpValue  dpValue
     * @param listener 监听
     */
    public void setHijackingConfig(String deviceId, String dpId, String dpValue, ResultListener<Boolean> listener) {
        // dpId and dpValue are passed through as strings. removeHijackingConfig sends exactly
        // these fields and differs only in the API name.
        ApiParams apiParams = new ApiParams("thing.m.scale.hijacking.add.config", "1.0");
        apiParams.putPostData("devId", deviceId);
        apiParams.putPostData("dpId", dpId);
        apiParams.putPostData("dpValue", dpValue);
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, Boolean.class, listener);
    }

    /**
     * 从当前的设备中移除脅持密码
     *
     * @param deviceId 设备ID
     * @param dpId     dpID
     * @param dpValue  dpValue
     * @param listener 监听
     */
    public void removeHijackingConfig(String deviceId, String dpId, String dpValue, ResultListener<Boolean> listener) {
        ApiParams apiParams = new ApiParams("thing.m.scale.hijacking.remove.config", "1.0");
        apiParams.putPostData("devId", deviceId);
        apiParams.putPostData("dpId", dpId);
        apiParams.putPostData("dpValue", dpValue);
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, Boolean.class, listener);
    }

    /**
     * 获取脅持的密码记录
     *
     * @param deviceId 当前的设备ID
     * @param dpIds     dpIds
     * @param offset    开始
     * @param limit     长度
     * @param listener  监听
     */
    public void getHijackingRecord(String deviceId, List<String> dpIds, int offset, int limit, ResultListener<Record> listener) {
        ApiParams apiParams = new ApiParams("thing.m.scale.history.get.hijacking", "1.0");
        apiParams.putPostData(DEVICE_ID, deviceId);
        // Same toString encoding as getRecordListWithDp: ["1","2"] is sent as "[1, 2]". A null
        // dpIds throws here before any request is made.
        apiParams.putPostData("dpIds", dpIds.toString());
        apiParams.putPostData("offset", offset);
        apiParams.putPostData("limit", limit);
        apiParams.putPostData("startTime", 0);
        apiParams.putPostData("endTime", 0);
        apiParams.putPostData("userName", "");
        apiParams.putPostData("userId", "");
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, Record.class, listener);
    }


    /**
     * 获取存储的签名密钥
     *
     * @param fileName      上传的二进制文件,一般为md5，如果是图片则要以图片后缀结尾
     * @param type          默认 image
     * @param requestMethod 默认 PUT
     * @param biz           业务类型
     * @param listener      监听
     */
    public void getStorageUploadSign(String fileName, String type, String requestMethod, String biz, ResultListener<StorageSign3> listener) {
        // Version "3.0" of the sign API. The reply parsed into StorageSign3 supplies the url,
        // headers and cloudKey that imageUpload reads.
        ApiParams params = new ApiParams(API_STORAGE_UPLOAD_SIGN, "3.0");
        params.setSessionRequire(true);
        params.putPostData("uploadFileName", fileName);
        params.putPostData("type", type);
        params.putPostData("method", requestMethod);
        params.putPostData("biz", biz);
        asyncRequest(params, StorageSign3.class, listener);
    }

    public void upload(String md5, File file, IThingResultCallback<String> callback) {
        // Fixes type "image", method "PUT" and biz "scale"; only the md5 varies, and it becomes
        // uploadFileName.
        getStorageUploadSign(md5, "image", "PUT", "scale", new ResultListener<StorageSign3>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, StorageSign3 storageSign, String apiName) {
                // A sign failure ends the upload: no file is sent, and the business error code and
                // message go straight to the callback.
                callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, StorageSign3 storageSign, String apiName) {
                // Only a successful signature starts the PUT; the file and callback are those
                // captured from upload.
                imageUpload(storageSign, file, callback);
            }
        });
    }

    /**
     * Sends the request only when the signature carries headers and those include Content-Type;
     * otherwise the caller gets an error.
     */
    private void imageUpload(StorageSign3 storageSign, File file, IThingResultCallback<String> callback) {
        Map<String, String> headers = storageSign.headers;
        if (null == headers) {
            callback.onError("", "upload sign has no headers");
            return;
        }
        // Map.get matches the key exactly, so a header stored under another letter case is not
        // found and the upload fails with the Content-Type error below.
        String contentType = headers.get("Content-Type");
        if (contentType != null) {
            // The parsed media type becomes the body's content type; the loop below also adds the
            // raw Content-Type header with the rest.
            MediaType mediaType = MediaType.parse(contentType);
            Request.Builder builder = new Request.Builder()
                    .url(storageSign.url)
                    .put(RequestBody.create(mediaType, file));
            // Every signed header, Content-Type included, is added to the request so the storage
            // server sees the headers the signature was issued for.
            for (Map.Entry<String, String> headerEntry : headers.entrySet()) {
                builder.addHeader(headerEntry.getKey(), headerEntry.getValue());
            }
            Request request = builder.build();
            // enqueue returns at once; OkHttp runs the call on its own dispatcher thread, so both
            // callbacks below reach the caller off the calling thread.
            OkHttpClient okHttpClient = ThingSmartNetWork.getOkHttpClient();
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // The exception message serves as both error code and message, and it may be
                    // null.
                    callback.onError(e.getMessage(), e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // The caller gets the cloud key from the signature, not the response body,
                    // once the storage server has stored the file (a 2xx status).
                    response.close();
                    // isSuccessful is true for status 200 to 299; the status and message remain
                    // readable after close, which releases only the body.
                    if (response.isSuccessful()) {
                        callback.onSuccess(storageSign.cloudKey);
                    } else {
                        // For example, a 403 reply gives code "403" with the HTTP reason phrase as
                        // the message.
                        callback.onError(String.valueOf(response.code()), response.message());
                    }
                }
            });
        } else {
            // Reached when the signature has headers but no Content-Type; no request is sent.
            callback.onError("", "upload sign has no Content-Type");
        }
    }

    /**
     * 获取是否有待分配的未授权解锁方式，有为true, 没有为false
     *
     * @param devId    设备id
     * @param callback 回调
     */
    public void getUnlockWaitAssign(String devId, IThingResultCallback<Boolean> callback) {
        ApiParams apiParams = new ApiParams("thing.m.device.unlock.waitassign", "1.0");
        apiParams.putPostData("devId", devId);
        apiParams.setSessionRequire(true);

        // Adapts ResultListener to IThingResultCallback. With a null callback the request is still
        // made and its outcome is only logged.
        asyncRequest(apiParams, Boolean.class, new ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean result, String apiName) {
                if (callback != null) {
                    // Empty strings stand in for the code and message when no business response is
                    // available.
                    callback.onError(bizResponse == null ? "" : bizResponse.getErrorCode(), bizResponse == null ? "" : bizResponse.getErrorMsg());
                }
                if (bizResponse != null) {
                    L.e("Business", "getUnlockWaitAssign onFailure: " + "code:" + bizResponse.getErrorCode() + ", message:" + bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean result, String apiName) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
                // Success is logged even when no callback was given.
                L.i("Business", "getUnlockWaitAssign onSuccess");
            }
        });
    }

    /**
     * 获取待分配的未授权解锁方式列表
     *
     * @param devId    设备id
     * @param listener 回调
     */
    public void getUnlockAssignList(String devId, IThingDataCallback<ArrayList<UnAllocOpModeBean>> listener) {
        ApiParams apiParams = new ApiParams("thing.m.device.unlock.assignlist", "1.0");
        apiParams.putPostData("devId", devId);
        apiParams.setSessionRequire(true);

        // List form of the same adapter: the reply is parsed as an ArrayList of UnAllocOpModeBean
        // and passed to the IThingDataCallback.
        asyncArrayList(apiParams, UnAllocOpModeBean.class, new ResultListener<ArrayList<UnAllocOpModeBean>>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ArrayList<UnAllocOpModeBean> result, String apiName) {
                if (listener != null) {
                    listener.onError(bizResponse == null ? "" : bizResponse.getErrorCode(), bizResponse == null ? "" : bizResponse.getErrorMsg());
                }
                if (bizResponse != null) {
                    L.e("Business", "getUnlockAssignList onFailure: " + "code:" + bizResponse.getErrorCode() + ", message:" + bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ArrayList<UnAllocOpModeBean> result, String apiName) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
                L.i("Business", "getUnlockAssignList onSuccess");
            }
        });
    }

    /**
     * 用户授权未授权的开锁方式，传关联的开锁数组
     *
     * @param devId     设备id
     * @param userId    用户id
     * @param idsList   授权的id集合
     * @param listener  回调
     */
    public void unlockAllocate(String devId, String userId, List<String> idsList, IThingResultCallback<Boolean> listener) {
        ApiParams apiParams = new ApiParams("thing.m.device.user.unlock.allocate", "1.0");
        apiParams.putPostData("devId", devId);
        apiParams.putPostData("userId", userId);
        // Unlike dpIds in the record queries, this is real JSON: ["11","12"] is sent as the string
        // ["11","12"] with quoted elements.
        apiParams.putPostData("unlockIds", JSONObject.toJSONString(idsList));
        apiParams.setSessionRequire(true);

        asyncRequest(apiParams, Boolean.class, new ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean result, String apiName) {
                if (listener != null) {
                    listener.onError(bizResponse == null ? "" : bizResponse.getErrorCode(), bizResponse == null ? "" : bizResponse.getErrorMsg());
                }
                if (bizResponse != null) {
                    // These log lines carry the name allocProUnlockOpMode, not unlockAllocate, so
                    // search the logs for that name.
                    L.e("Business", "allocProUnlockOpMode onFailure: " + "code:" + bizResponse.getErrorCode() + ", message:" + bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean result, String apiName) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
                L.i("Business", "allocProUnlockOpMode onSuccess bizResult:" + result);
            }
        });
    }
}
