package com.calverex.smart.android.network;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.calverex.smart.android.base.ApiParams;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.home.sdk.ThingWorld;

import java.util.ArrayList;
import java.util.function.Function;

/**
 * Stand-in for the maker SDK's cloud network layer. Each request is logged (API, version, post data) and answered
 * from the world's {@code cloud} table on the main looper: the data turned into the requested type with fastjson,
 * or onFailure for an {errorCode, errorMsg} answer or none at all.
 */
public class Business {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface ResultListener<T> {
        void onFailure(BusinessResponse bizResponse, T bizResult, String apiName);

        void onSuccess(BusinessResponse bizResponse, T bizResult, String apiName);
    }

    public <T> void asyncRequest(ApiParams params, Class<T> type, ResultListener<T> listener) {
        request(params, listener, data -> type == String.class && !(data instanceof String) ? type.cast(JSON.toJSONString(data))
                : JSON.parseObject(JSON.toJSONString(data), type));
    }

    public <T> void asyncArrayList(ApiParams params, Class<T> type, ResultListener<ArrayList<T>> listener) {
        request(params, listener, data -> new ArrayList<>(JSON.parseArray(JSON.toJSONString(data), type)));
    }

    public void asyncRequestBoolean(ApiParams params, ResultListener<Boolean> listener) {
        asyncRequest(params, Boolean.class, listener);
    }

    /** Drops the answers not yet delivered. */
    public void cancelAll() {
        handler.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        cancelAll();
    }

    private <T> void request(ApiParams params, ResultListener<T> listener, Function<Object, T> convert) {
        Object answer = ThingWorld.request(params.api, params.version, params.postData);
        String[] error = ThingWorld.error(params.api, answer);
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            if (error != null) {
                listener.onFailure(new BusinessResponse(error[0], error[1]), null, params.api);
                return;
            }
            T result;
            try {
                result = convert.apply(answer);
            } catch (RuntimeException e) {
                listener.onFailure(new BusinessResponse("DATA_ERROR", e.toString()), null, params.api);
                return;
            }
            listener.onSuccess(new BusinessResponse(null, null), result, params.api);
        });
    }
}
