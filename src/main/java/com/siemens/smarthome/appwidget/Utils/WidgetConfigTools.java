/*
 * Fetches the widget configuration for the current home and tells the app's widget providers to
 * redraw. getTokenInfoFromFile fills a Session from the stored token file. With a token it fetches
 * the config, stores the home name, sensor list and card list in the session, then broadcasts
 * UPDATE_WIDGET_CONFIG to the providers chosen by name. Without a token it broadcasts at once. A
 * 401 reply leads either to reloading the file or to a token refresh followed by a fresh fetch.
 * Contants.REFRESH_FLAG keeps the timed refresh loop to one request in flight.
 */
package com.siemens.smarthome.appwidget.Utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.siemens.smarthome.appwidget.Content.Contants;
import com.siemens.smarthome.appwidget.Content.Session;
import com.siemens.smarthome.appwidget.Model.ConfigInfo;
import com.siemens.smarthome.appwidget.Model.RefreshTokenBody;
import com.siemens.smarthome.appwidget.Model.RefreshTokenInfo;
import com.siemens.smarthome.appwidget.Network.HttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WidgetConfigTools {

    /**
     * Holds the single-thread scheduler made by startExecutorService; each start replaces it with
     * a new one.
     */
    private static ScheduledThreadPoolExecutor executorScheduler;

    /**
     * Builds a new Session on every call and fills it from the token file before deciding what to
     * do.
     */
    public static void getTokenInfoFromFile(Context mContext, String name){
        Session mSession = new Session(mContext);
        TokenInfoUtil.getTokenInfo(mSession, mContext);
        if (!TextUtils.isEmpty(mSession.getToken())){
            Log.e("token info", "token loaded");
            getWidgetConfigInfo(mContext, mSession, name);
        }else {
            // Routing by name: null or empty updates all four providers, update_all_device updates
            // the device and equipment ones, and any other value goes to sendBroadcastFromJS,
            // which reaches at most one provider.
            if (TextUtils.isEmpty(name)){
                sendAllBroadcast(mContext, name);
            }else {
                if (name.equals("update_all_device")){
                    sendDeviceBroadcast(mContext);
                }else {
                    sendBroadcastFromJS(mContext, name);
                }
            }

            Log.e("token info", "获取不到token信息");
        }
    }


    /**
     * 获取widget card 配置信息
     * @param mContext
     * @param mSession
     */
    private static void getWidgetConfigInfo(Context mContext, Session mSession, String name) {
        // The call is asynchronous, so every session update and broadcast happens in the callback
        // after this method has returned.
        HttpClient.getWidgetsConfig().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // On 401, if the in-memory refresh token still equals the stored one, no other
                // refresh has changed the file and this call refreshes. Otherwise the file already
                // holds newer tokens, so they are reloaded and the request is repeated.
                if (response.code() == 401){
                    if (mSession.getRefreshToken().equals(TokenInfoUtil.readRefreshTokenFromFile(mContext))){
                        refreshToken(mContext, mSession, name);
                    }else {
                        TokenInfoUtil.getTokenInfo(mSession, mContext);
                        getWidgetConfigInfo(mContext, mSession, name);
                    }
                }else {
                    try {
                        // An empty body calls removeConfigInfo and tells all four providers to
                        // redraw, whatever name was passed.
                        if (response.body() == null){
                            mSession.removeConfigInfo();
                            sendAllBroadcast(mContext, name);
                            return;
                        }

                        // The Gson JsonObject is turned into text and parsed again with org.json.
                        // Its top level is keyed by home id, e.g.
                        // {"h1":{"homeName":"..","sensor":[..],"android_os":{"cards":[..]}}} when
                        // the session's home id is h1.
                        JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                        Log.e("home id", mSession.getHomeId()+"  ---test");
                        if (jsonObject.optJSONObject(mSession.getHomeId()) != null){
                            JSONObject home = jsonObject.optJSONObject(mSession.getHomeId());


                            // getJSONObject throws if android_os is absent, which skips the home
                            // name and card list but leaves any sensor list already set above.
                            JSONObject androidOs = home.getJSONObject("android_os");

                            // The sensor list is replaced only when the array exists and is
                            // non-empty; otherwise the session keeps its earlier list.
                            if (home.optJSONArray("sensor") != null && home.optJSONArray("sensor").length() > 0){
                                JSONArray sensorInfo = home.getJSONArray("sensor");
                                mSession.setSensorList(formatSensorInfoList(sensorInfo.toString()));
                                Log.e("home sensor info", mSession.getSensorList().toString());
                            }

                            JSONArray homeCard = androidOs.getJSONArray("cards");
                            mSession.setHomeName(home.optString("homeName"));
                            Log.e("home name", mSession.getHomeName());
                            mSession.setConfigCardList(formatCardInfoList(homeCard.toString()));
                            Log.e("home card info", mSession.getConfigCardList().toString());
                        }else {
                            //has no card
                            mSession.setHomeName("");
                            // With no entry for this home id, the home name is blanked and
                            // removeConfig is called on the session.
                            mSession.removeConfig();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // This logging and the broadcast that follows run whether or not the parse
                    // succeeded, so providers redraw from whatever the session now holds.
                    if (mSession.getConfigCardList() != null){
                        Log.d("config card info", mSession.getConfigCardList().toString());
                    }else {
                        Log.d("config card info", "null");
                    }
                    //请求完成后发送广播
                    if (TextUtils.isEmpty(name)){
                        sendAllBroadcast(mContext, name);
                    }else {
                        if (name.equals("update_all_device")){
                            sendDeviceBroadcast(mContext);
                        }else {
                            sendBroadcastFromJS(mContext, name);
                        }

                    }
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });
    }

    /**
     * 获取widget 设备卡片信息
     * @param mContext
     * @param mSession
     */
    public static void getDeviceConfigInfo(Context mContext, Session mSession){
        // Every key is read with a get method, so the first missing key ends the parse and later
        // fields keep their earlier values; sendDeviceBroadcast runs after each response either
        // way.
        HttpClient.getWidgetsConfig().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                    JSONObject home = jsonObject.getJSONObject(mSession.getHomeId());
                    mSession.setHomeName(home.getString("homeName"));
                    JSONArray sensorInfo = home.getJSONArray("sensor");
                    mSession.setSensorList(formatSensorInfoList(sensorInfo.toString()));
                    Log.e("home sensor info", mSession.getSensorList().toString());
                    JSONArray homeCard = home.getJSONObject("android_os").getJSONArray("cards");
                    mSession.setConfigCardList(formatCardInfoList(homeCard.toString()));
                    Log.e("home card info", mSession.getConfigCardList().toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                sendDeviceBroadcast(mContext);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });
    }

    /**
     * 发送更新所有卡片信息广播
     * @param context
     */
    private static void sendAllBroadcast(Context context, String name){
        Intent intent = new Intent("com.siemens.UPDATE_WIDGET_CONFIG");

        // One Intent is reused with a new component for each provider, so each of the four
        // receivers gets its own explicit broadcast.
        List<String> list = new ArrayList<>();
        list.add("SmartHomeDevice");
        list.add("SmartHomeEquipment");
        list.add("SmartHomeScenes");
        list.add("SmartHomeSecurity");

        for (String provider : list){
            intent.setComponent(new ComponentName(AppUtil.getPackageName(context), "com.siemens.smarthome.appwidget."+provider));
            context.sendBroadcast(intent);
        }
    }

    /**
     * 发送更新指定卡片信息广播
     * @param context
     */
    private static void sendBroadcastFromJS(Context context, String name){
        Intent intent = new Intent("com.siemens.UPDATE_WIDGET_CONFIG");

        List<String> list = new ArrayList<>();

        // Names other than these four leave the list empty, so nothing is sent.
        switch (name){
            case "device":
                list.add("SmartHomeDevice");
                break;
            case "equipment":
                list.add("SmartHomeEquipment");
                break;
            case "scene":
                list.add("SmartHomeScenes");
                break;
            case "security":
                list.add("SmartHomeSecurity");
                break;
            default:
                break;
        }

        for (String provider : list){
            intent.setComponent(new ComponentName(AppUtil.getPackageName(context), "com.siemens.smarthome.appwidget."+provider));
            context.sendBroadcast(intent);
        }
    }

    /**
     * 发送更新设备卡片信息广播
     * @param context
     */
    private static void sendDeviceBroadcast(Context context){
        // Reaches only the device and equipment providers, the pair picked by update_all_device.
        Intent intent = new Intent("com.siemens.UPDATE_WIDGET_CONFIG");

        List<String> list = new ArrayList<>();
        list.add("SmartHomeDevice");
        list.add("SmartHomeEquipment");

        for (String provider : list){
            intent.setComponent(new ComponentName(AppUtil.getPackageName(context), "com.siemens.smarthome.appwidget."+provider));
            context.sendBroadcast(intent);
        }
    }

    private static void refreshToken(Context mContext, Session mSession, String name) {
        RefreshTokenBody refreshTokenBody = new RefreshTokenBody();
        // The token type is put in front of the refresh token with a space, e.g. type "T" and
        // refresh token "R" give "T R".
        refreshTokenBody.refreshToken = mSession.getTokenType()+" "+mSession.getRefreshToken();
        // Appending an empty string turns a null client token into the text "null".
        refreshTokenBody.clientToken = mSession.getClientToken()+"";

        HttpClient.refreshToken(refreshTokenBody).enqueue(new Callback<RefreshTokenInfo>() {
            @Override
            public void onResponse(Call<RefreshTokenInfo> call, Response<RefreshTokenInfo> response) {
                // Only an HTTP 200 reply goes on; the body also carries its own code string, which
                // resetTokenInfo checks.
                if (response.code() == 200){
                    RefreshTokenInfo refreshTokenInfo = response.body();
                    resetTokenInfo(mContext, mSession, refreshTokenInfo, name);
                }
            }

            @Override
            public void onFailure(Call<RefreshTokenInfo> call, Throwable t) {

            }
        });
    }

    private static void resetTokenInfo(Context mContext, Session mSession, RefreshTokenInfo refreshTokenInfo, String name){
        // Body code 200 saves the new tokens and repeats the config fetch with them. Code 656 or
        // any other code ends the chain with no fetch and no broadcast.
        if (refreshTokenInfo.code.equals("200")){
            TokenInfoUtil.resetTokenInfo(mSession, mContext, refreshTokenInfo);
            getWidgetConfigInfo(mContext, mSession, name);
        } else if (refreshTokenInfo.code.equals("656")){

        }
    }

    private static void startExecutorService(Context mContext, Session mSession){
        try {
            // Uses one daemon thread; testRefreshToken runs at once and then every 1000 ms.
            executorScheduler = new ScheduledThreadPoolExecutor(1,
                    new BasicThreadFactory.Builder().namingPattern("压力测试刷新token").daemon(true).build());
            //参数1：要执行的任务 参数2：任务启动的延时时间 参数3：连续执行的间隔 参数4：间隔时间的单位 秒，毫秒...
            executorScheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    testRefreshToken(mContext, mSession);
                }
            }, 0, 1000, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void testRefreshToken(Context mContext, Session mSession) {
        // The request body is built just as in refreshToken, before the flag is checked.
        RefreshTokenBody refreshTokenBody = new RefreshTokenBody();
        refreshTokenBody.refreshToken = mSession.getTokenType()+" "+mSession.getRefreshToken();
        refreshTokenBody.clientToken = mSession.getClientToken()+"";
        // A false flag means a request is still out. The flag is cleared before enqueue and set
        // again by either callback, so ticks that arrive in between return at once.
        if (!Contants.REFRESH_FLAG){
            Log.e("refresh info", "正在刷新token， 不能继续刷新");
            return;
        }else {
            Contants.REFRESH_FLAG = false;
        }

        HttpClient.refreshToken(refreshTokenBody).enqueue(new Callback<RefreshTokenInfo>() {
            @Override
            public void onResponse(Call<RefreshTokenInfo> call, Response<RefreshTokenInfo> response) {
                // The flag is set back first, whatever the HTTP code, so the next tick can send
                // again.
                Contants.REFRESH_FLAG = true;
                if (response.code() == 200){
                    RefreshTokenInfo refreshTokenInfo = response.body();
                    testResetTokenInfo(mContext, mSession, refreshTokenInfo);
                }
            }

            @Override
            public void onFailure(Call<RefreshTokenInfo> call, Throwable t) {
                Contants.REFRESH_FLAG = true;
            }
        });
    }

    private static void testResetTokenInfo(Context mContext, Session mSession, RefreshTokenInfo refreshTokenInfo){
        Contants.REFRESH_FLAG = true;
        // Unlike resetTokenInfo, success only saves the tokens and starts no config fetch.
        if (refreshTokenInfo.code.equals("200")){
            TokenInfoUtil.resetTokenInfo(mSession, mContext, refreshTokenInfo);
        } else if (refreshTokenInfo.code.equals("656")){

        }
    }

    private static List<ConfigInfo.SensorInfo> formatSensorInfoList(String json){
        Gson gson = new Gson();
        // The TypeToken keeps the List element type after erasure, so Gson builds SensorInfo
        // objects rather than maps.
        List<ConfigInfo.SensorInfo> infoList = gson.fromJson(json, new TypeToken<List<ConfigInfo.SensorInfo>>(){}.getType());
        return infoList;
    }

    private static List<ConfigInfo.CardInfo> formatCardInfoList(String json){
        Gson gson = new Gson();
        // Same as the sensor parse, with CardInfo as the element type.
        List<ConfigInfo.CardInfo> cardList = gson.fromJson(json, new TypeToken<List<ConfigInfo.CardInfo>>(){}.getType());
        return cardList;
    }
}
