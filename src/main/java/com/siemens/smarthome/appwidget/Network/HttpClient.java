/*
 * Builds and caches one Retrofit service for the widgets' cloud calls and rebuilds it whenever the
 * stored server URL changes. Each endpoint is exposed as a static method that returns an unsent
 * Call, and the caller chooses enqueue or execute. Gson converts request bodies and replies, and
 * an OkHttp interceptor adds the authorization header when a request is sent.
 */
package com.siemens.smarthome.appwidget.Network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.siemens.smarthome.appwidget.Content.HashStorage;
import com.siemens.smarthome.appwidget.Content.Session;
import com.siemens.smarthome.appwidget.Model.ClearAlarmBody;
import com.siemens.smarthome.appwidget.Model.RefreshTokenBody;
import com.siemens.smarthome.appwidget.Model.RefreshTokenInfo;
import com.siemens.smarthome.appwidget.Model.UpdateSceneStatusBody;
import com.siemens.smarthome.appwidget.Model.UpdateSecurityConfigBody;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The home cloud's API. The base address is Session's server url, and every request carries
 * "Authorization: <token_type> <token>" from Session as it is when the request goes out, so a
 * retry after a token refresh sends the new token. Replies are delivered on the main thread.
 */
public class HttpClient {
    /**
     * The base URL, with its trailing slash, that the cached api was built for; it is compared on
     * each api() call.
     */
    private static String baseUrl;
    /**
     * The OkHttp client holding the authorization interceptor; it is replaced together with api.
     */
    private static OkHttpClient client;
    private static Api api;

    /**
     * Paths are relative to the base URL. Every endpoint except widgets/config and token/refresh
     * names the home by a serialNo query parameter, and all replies are JsonObject except
     * refreshToken's RefreshTokenInfo.
     */
    interface Api {
        @GET("widgets/config")
        Call<JsonObject> getWidgetsConfig();

        @GET("devices/status")
        Call<JsonObject> getDeviceStatus(@Query("serialNo") String serialNo, @Query("ids") String ids);

        @POST("devices/control")
        Call<JsonObject> updateDeviceStatus(@Body RequestBody body, @Query("serialNo") String serialNo);

        @POST("scenes/trigger")
        Call<JsonObject> updateSceneStatus(@Body UpdateSceneStatusBody body, @Query("serialNo") String serialNo);

        @POST("token/refresh")
        Call<RefreshTokenInfo> refreshToken(@Body RefreshTokenBody body);

        @GET("security/list")
        Call<JsonObject> getSecurityList(@Query("serialNo") String serialNo);

        @POST("security/update")
        Call<JsonObject> updateSecurityConfig(@Body UpdateSecurityConfigBody body, @Query("serialNo") String serialNo);

        @POST("security/clearAlarm")
        Call<JsonObject> clearAlarm(@Body ClearAlarmBody body, @Query("serialNo") String serialNo);
    }

    /**
     * Synchronized so the cache check and the three static writes happen together; two threads
     * cannot both see a stale cache and build two clients at once.
     */
    private static synchronized Api api() {
        // The server URL is read from Session afresh on every call, using the context of the last
        // HashStorage opened.
        String url = new Session(HashStorage.getContext()).getServerUrl();
        // Retrofit rejects a base URL without a trailing slash. For example, a base ending in /v1
        // becomes /v1/, so devices/status resolves to /v1/devices/status.
        if (!url.endsWith("/")) {
            url += "/";
        }
        // The service is built on first use and again when the stored URL differs from baseUrl;
        // otherwise the cached service is reused.
        if (api == null || !url.equals(baseUrl)) {
            client = new OkHttpClient.Builder().addInterceptor(chain -> {
                Session session = new Session(HashStorage.getContext());
                return chain.proceed(chain.request().newBuilder()
                        .header("Authorization", session.getTokenType() + " " + session.getToken()).build());
            }).build();
            Handler mainHandler = new Handler(Looper.getMainLooper());
            // The callbackExecutor applies only to enqueue callbacks; a Call run with execute
            // still returns on the calling thread.
            api = new Retrofit.Builder().baseUrl(url).client(client).callbackExecutor(mainHandler::post)
                    .addConverterFactory(GsonConverterFactory.create()).build().create(Api.class);
            // Stored only after building, so the next call compares against the URL the service
            // now uses.
            baseUrl = url;
        }
        return api;
    }

    public static Call<JsonObject> getWidgetsConfig() {
        return api().getWidgetsConfig();
    }

    public static Call<JsonObject> getDeviceStatus(String serialNo, String ids) {
        return api().getDeviceStatus(serialNo, ids);
    }

    /** The control JSON goes out as it is. */
    public static Call<JsonObject> updateDeviceStatus(String json, String serialNo) {
        // The charset in the media type sets how the string is encoded, here as UTF-8.
        return api().updateDeviceStatus(RequestBody.create(MediaType.get("application/json; charset=utf-8"), json), serialNo);
    }

    public static Call<JsonObject> updateSceneStatus(UpdateSceneStatusBody body, String serialNo) {
        return api().updateSceneStatus(body, serialNo);
    }

    public static Call<RefreshTokenInfo> refreshToken(RefreshTokenBody body) {
        // This request also passes through the interceptor, so it carries the current access
        // token's header as well as the refresh token in its body.
        return api().refreshToken(body);
    }

    /** The home's security entries, as {"code", "message", "body": [SecurityInfo...]}. */
    public static Call<JsonObject> getSecurityList(String serialNo) {
        return api().getSecurityList(serialNo);
    }

    public static Call<JsonObject> updateSecurityConfig(UpdateSecurityConfigBody body, String serialNo) {
        return api().updateSecurityConfig(body, serialNo);
    }

    public static Call<JsonObject> clearAlarm(ClearAlarmBody body, String serialNo) {
        return api().clearAlarm(body, serialNo);
    }
}
