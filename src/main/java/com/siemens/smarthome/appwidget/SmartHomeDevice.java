/*
 * Drives a home-screen widget that shows a home's devices in a grid, switches controllable devices
 * on or off through the cloud on a tap, and opens the app for other devices. onUpdate and
 * updateWidgetConfig choose one of three layouts from the Session: with no token or home id a
 * title is shown, with an empty device list the add button is shown, and otherwise the grid is
 * shown. onReceive routes custom broadcasts: a grid tap goes to handleClickEvent, and a config
 * update runs initDeviceData, then checkDeviceStatus, then setDeviceStatus, then
 * updateWidgetConfig. A 401 from either cloud call leads to a token refresh guarded by the shared
 * Contants.REFRESH_FLAG, and then the click or status check runs again. The fields mgr, cn and
 * componentName are set only in onReceive, so the paths that read them must start there.
 */
package com.siemens.smarthome.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.siemens.smarthome.appwidget.Content.Contants;
import com.siemens.smarthome.appwidget.Content.Session;
import com.siemens.smarthome.appwidget.Model.ConfigInfo;
import com.siemens.smarthome.appwidget.Model.DeviceInfo;
import com.siemens.smarthome.appwidget.Model.DeviceStatusInfo;
import com.siemens.smarthome.appwidget.Model.RefreshTokenBody;
import com.siemens.smarthome.appwidget.Model.RefreshTokenInfo;
import com.siemens.smarthome.appwidget.Model.StatusInfo;
import com.siemens.smarthome.appwidget.Network.HttpClient;
import com.siemens.smarthome.appwidget.RemoteViewService.DeviceRemoteViewsService;
import com.siemens.smarthome.appwidget.Utils.TokenInfoUtil;
import com.siemens.smarthome.appwidget.Utils.WidgetConfigTools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implementation of App Widget functionality.
 */
public class SmartHomeDevice extends AppWidgetProvider {
    /**
     * Action of the broadcast template set on every grid; onReceive reads the tapped position from
     * EXTRA_ITEM and uses 0 when the extra is missing.
     */
    public static final String TOAST_ACTION = "com.siemens.smarthome.TOAST_ACTION";
    public static final String EXTRA_ACTION = "net.siemens.android.MY_BROADCAST";
    public static final String EXTRA_ITEM = "com.siemens.smarthome.EXTRA_ITEM";

    /**
     * SETTING_ACTION and ADD_ACTION are handled the same way in onReceive: both open the settings
     * deep link for the current home.
     */
    public static final String SETTING_ACTION = "com.siemens.smarthome.device.SETTING_ACTION";
    public static final String ADD_ACTION = "com.siemens.smarthome.device.ADD_ACTION";
    /**
     * componentName is read by updateWidgetConfig and cn by the click callbacks when they notify
     * the grid; both are assigned in onReceive before those paths run.
     */
    private ComponentName componentName;
    private ComponentName cn;
    private AppWidgetManager mgr;
    private int count = 0;

    @Override
    public void onUpdate(final Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        Log.e("device widget" , "onUpgrade");

        // The Session supplies the token, home id, home name and cached device list that pick the
        // layout for every widget in the loop below.
        final Session session = new Session(context);
        // A Handler built with no Looper binds to the calling thread, which is the main thread for
        // broadcast callbacks; the token reload runs 1 second after this update, with an empty
        // tag.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WidgetConfigTools.getTokenInfoFromFile(context,"");
            }
        } , 1000);

        // Perform this loop procedure for each App Widget that belongs to this provider

        for (int i = 0; i < appWidgetIds.length; i++) {
            // Each widget gets its own service intent carrying its id. The intent's own URI is set
            // as its data so that intents for different ids are not equal under
            // Intent.filterEquals; otherwise the system would reuse one adapter for all widgets.
            Intent intent = new Intent(context, DeviceRemoteViewsService.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            // Construct the RemoteViews object
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.smart_home_device);
            // Layout choice, for example: token "t" and home "h" with three cached devices show
            // only the grid, with zero devices only the add button, and an empty token only the
            // title and the default name.
            if (TextUtils.isEmpty(session.getToken()) || TextUtils.isEmpty(session.getHomeId())) {
                views.setViewVisibility(R.id.titleTv, View.VISIBLE);
                views.setViewVisibility(R.id.addDeviceIv , View.GONE);
                views.setViewVisibility(R.id.mGridView, View.GONE);
                views.setTextViewText(R.id.deviceHomeNameTv, context.getString(R.string.default_title));
            } else {

                // A null list is treated the same as an empty one, so the add button is shown
                // rather than an empty grid.
                if (session.getDeviceList() == null || session.getDeviceList().size() == 0) {
                    views.setViewVisibility(R.id.titleTv, View.GONE);
                    views.setViewVisibility(R.id.addDeviceIv , View.VISIBLE);
                    views.setViewVisibility(R.id.mGridView, View.GONE);
                } else {
                    views.setViewVisibility(R.id.titleTv, View.GONE);
                    views.setViewVisibility(R.id.addDeviceIv , View.GONE);
                    views.setViewVisibility(R.id.mGridView, View.VISIBLE);
                }
                views.setTextViewText(R.id.deviceHomeNameTv, session.getHomeName());
            }

            views.setRemoteAdapter(R.id.mGridView, intent);
            Intent settingIntent = new Intent();
            // homeId is concatenated unencoded; a null id becomes the text "null" in the URI.
            Uri uri = Uri.parse("siemenssh://setting?homeId=" + session.getHomeId());
            settingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            settingIntent.setData(uri);
            // The setting and add buttons get PendingIntents for the same intent and request code
            // 0, so both resolve to one PendingIntent and open the same settings screen.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                    settingIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.setting, pendingIntent);
            PendingIntent addPendingIntent = PendingIntent.getActivity(context, 0, settingIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.addDeviceIv, addPendingIntent);

            // Grid taps broadcast back to this provider. The template must be FLAG_MUTABLE so that
            // each grid item's fill-in intent can add EXTRA_ITEM to it.
            Intent toastIntent = new Intent(context, SmartHomeDevice.class);
            toastIntent.setAction(TOAST_ACTION);
            toastIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            PendingIntent toastPendingIntent = PendingIntent.getBroadcast(context, 0,
                    toastIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            views.setPendingIntentTemplate(R.id.mGridView, toastPendingIntent);
            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetIds[i], views);
        }

        // super.onUpdate comes after all widgets are pushed; the base implementation does no work
        // of its own here.
        super.onUpdate(context, appWidgetManager, appWidgetIds);

    }

    @Override
    public void onEnabled(Context context) {
        Log.e("device widget" , "onEnable");
    }

    @Override
    public void onDisabled(Context context) {

    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive dispatches the standard widget broadcasts to onUpdate, onDeleted and the
        // others, so the custom actions below are handled in addition to them.
        super.onReceive(context, intent);
        Session session = new Session(context);
        String action = intent.getAction();
        // These fields are refreshed on every broadcast, because a provider instance does not keep
        // state between broadcasts; handleClickEvent and updateWidgetConfig rely on them being set
        // here first.
        mgr = AppWidgetManager.getInstance(context);
        componentName = new ComponentName(context, SmartHomeDevice.class);

        // A null or empty action is ignored, which also keeps the equals calls below from failing
        // on null.
        if (!TextUtils.isEmpty(action)) {

            if (intent.getAction().equals(TOAST_ACTION)) {
                cn = new ComponentName(context, SmartHomeDevice.class);
                // With no EXTRA_ITEM the value 0 is used, so a bare TOAST_ACTION acts as a tap on
                // the first device.
                handleClickEvent(session, context, intent.getIntExtra(EXTRA_ITEM, 0));

            } else if (intent.getAction().equals("com.siemens.UPDATE_WIDGET_CONFIG")) {
                Log.e("-------", "小组件自己发的广播");
                // A config update rebuilds the device list from the stored cards and then queries
                // live status.
                initDeviceData(context, session);
            } else if (intent.getAction().equals(SmartHomeDevice.SETTING_ACTION)) {
                // The context here is not an Activity, so FLAG_ACTIVITY_NEW_TASK is needed for
                // startActivity to launch from a broadcast.
                Intent settingIntent = new Intent();
                Uri uri = Uri.parse("siemenssh://setting?homeId=" + session.getHomeId());
                settingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                settingIntent.setData(uri);
                context.startActivity(settingIntent);
            } else if (intent.getAction().equals(SmartHomeDevice.ADD_ACTION)) {
                Intent settingIntent = new Intent();
                Uri uri = Uri.parse("siemenssh://setting?homeId=" + session.getHomeId());
                settingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                settingIntent.setData(uri);
                context.startActivity(settingIntent);
            } else if (intent.getAction().equals("com.siemens.FROM_JS_UPDATE")) {
                Log.e("Vitta", "guangbo");
                // The token reload for this action waits 2 seconds and passes the tag "device",
                // whereas onUpdate waits 1 second with an empty tag.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WidgetConfigTools.getTokenInfoFromFile(context, "device");
                    }
                }, 2000);
            }
        }
    }

    /**
     * Runs two rounds over the device list. For each entry matching deviceInfo by id and name it
     * posts a status check 4 seconds later, and the round-1 post also reloads all devices. All
     * posts use the same delay, so they fire back to back; for one matching device, two checks run
     * after about 4 seconds and the second triggers the reload.
     */
    private void updateStatus(final Context context, final Session mSession , DeviceInfo deviceInfo) {
        for(int i = 0; i < 2; i ++) {
            for (DeviceInfo device : mSession.getDeviceList()) {
                if (device.id.equals(deviceInfo.id) && device.name.equals(deviceInfo.name)) {
                    final int finalI = i;
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            checkDeviceStatus(context, mSession);
                            Log.e("check times", finalI + "");
                            if(finalI == 1){
                                // 更新所有的设备列表
                                WidgetConfigTools.getTokenInfoFromFile(context , "update_all_device");
                            }
                        }
                    }, 4000);
                }
            }
        }
    }

    /**
     * Handles a tap on grid position item. Controllable types are toggled at once in the widget
     * and the command goes to the cloud; a 401 reply refreshes the token and replays the tap;
     * other devices open their detail panel in the app.
     */
    private void handleClickEvent(Session mSession, Context context, int item) {

        List<DeviceInfo> deviceInfoList = mSession.getDeviceList();
        // Guards the list lookup: a null list or a position outside 0..size-1 ends the tap without
        // any effect.
        if (deviceInfoList == null || item < 0 || item >= deviceInfoList.size()) {
            return;
        }
        // type must be non-null, because checkIfCanControl calls contains on it.
        boolean canControl = checkIfCanControl(deviceInfoList.get(item).type);

        // alive 0 is treated as offline: only a toast is shown, and no command or navigation
        // happens, whatever the type.
        if (deviceInfoList.get(item).alive == 0) {
            Toast.makeText(context, context.getString(R.string.device_offline_toast), Toast.LENGTH_SHORT).show();
            return;
        }

        if (canControl) {
            //控制行为
            String param = formatData(mSession, deviceInfoList.get(item));
            // These values are kept so that the 401 and failure callbacks can roll the entry back
            // to its state before the tap.
            final int lastStatus = deviceInfoList.get(item).status;
            final int lastAlive = deviceInfoList.get(item).alive;
            // alive is set to 2 while the command is in flight and to 3 once the cloud answers
            // with a non-401 code; the next status check overwrites it with the parsed cloud
            // value.
            deviceInfoList.get(item).alive = 2;
            // The toggle sends 0 to 1 and any other value to 0, matching the target that
            // formatData already computed. param is built before this flip; if it were built
            // after, the command would be the reverse of what the grid shows.
            if (deviceInfoList.get(item).status == 0) {
                deviceInfoList.get(item).status = 1;
            } else {
                deviceInfoList.get(item).status = 0;
            }
            // The list is saved before the notify so that the grid's data source reads the toggled
            // state and redraws at once.
            mSession.setDeviceList(deviceInfoList);
            mgr.notifyAppWidgetViewDataChanged(mgr.getAppWidgetIds(cn),R.id.mGridView);
            HttpClient.updateDeviceStatus(param, mSession.getSerialNo()).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, final Response<JsonObject> response) {
                    // Every code other than 401 goes to the else branch, so a 500 reply is also
                    // treated as sent and followed by status checks.
                    if (response.code() == 401) {
                        // The click is replayed below, so the status goes back to its value before
                        // this click first, else the replay would send the opposite command.
                        List<DeviceInfo> devices = mSession.getDeviceList();
                        devices.get(item).status = lastStatus;
                        mSession.setDeviceList(devices);
                        // If the stored refresh token equals the one in the file, a network
                        // refresh is needed. Otherwise the file holds newer tokens, which are
                        // loaded, and the tap is replayed at once without a refresh call.
                        if(mSession.getRefreshToken().equals(TokenInfoUtil.readRefreshTokenFromFile(context))){
                            refreshTokenForClick(context , mSession , item);
                        }else{
                            //获取到的token比本地的token更新
                            TokenInfoUtil.getTokenInfo(mSession, context);
                            handleClickEvent(mSession , context , item);
                        }
                    } else {
                        // The entry is read again from the Session rather than taken from the list
                        // captured at tap time, so any changes saved meanwhile are kept.
                        List<DeviceInfo> deviceInfos = mSession.getDeviceList();
                        deviceInfos.get(item).alive = 3;
                        mSession.setDeviceList(deviceInfos);
                        // Schedules the delayed status checks that replace the optimistic status
                        // with the cloud's value.
                        updateStatus(context , mSession , mSession.getDeviceList().get(item));
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // The command never reached the cloud, so the device goes back to how it was
                    // before this click.
                    List<DeviceInfo> devices = mSession.getDeviceList();
                    devices.get(item).alive = lastAlive;
                    devices.get(item).status = lastStatus;
                    mSession.setDeviceList(devices);
                    // Without this notify the grid would keep showing the toggled state even
                    // though it was rolled back.
                    mgr.notifyAppWidgetViewDataChanged(mgr.getAppWidgetIds(cn),R.id.mGridView);
                }
            });
        } else {
            // 跳转到详情页
            Intent intent = new Intent();
            // Non-controllable types open the panel deep link built by getRouteUri in a new task.
            intent.setData(Uri.parse(getRouteUri(mSession, deviceInfoList.get(item))));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Pushes one layout to every widget id of this provider, choosing from the same three states
     * as onUpdate, but it does not set the adapter or the click intents.
     */
    private void updateWidgetConfig(Context context, Session session) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName name = new ComponentName(context , SmartHomeDevice.class);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.smart_home_device);

        // Same missing-token or missing-home-id test as onUpdate, so both paths agree on when the
        // title state is shown.
        if (TextUtils.isEmpty(session.getToken()) || TextUtils.isEmpty(session.getHomeId())) {
            views.setViewVisibility(R.id.titleTv, View.VISIBLE);
            views.setViewVisibility(R.id.addDeviceIv , View.GONE);
            views.setViewVisibility(R.id.mGridView, View.GONE);
            views.setTextViewText(R.id.deviceHomeNameTv, context.getString(R.string.default_title));
            appWidgetManager.updateAppWidget(appWidgetManager.getAppWidgetIds(name), views);
        } else {
            if (session.getDeviceList() == null || session.getDeviceList().size() == 0) {
                views.setViewVisibility(R.id.titleTv, View.GONE);
                views.setViewVisibility(R.id.addDeviceIv , View.VISIBLE);
                views.setViewVisibility(R.id.mGridView, View.GONE);
                views.setTextViewText(R.id.deviceHomeNameTv, session.getHomeName());
                appWidgetManager.updateAppWidget(appWidgetManager.getAppWidgetIds(name), views);
            } else {
                views.setViewVisibility(R.id.titleTv, View.GONE);
                views.setViewVisibility(R.id.addDeviceIv , View.GONE);
                views.setViewVisibility(R.id.mGridView, View.VISIBLE);
                views.setTextViewText(R.id.deviceHomeNameTv, session.getHomeName());
                // The grid is notified before the update so that its data source reloads the
                // device list just saved in the Session. This uses mgr and componentName from
                // onReceive, which name the same widgets as name.
                mgr.notifyAppWidgetViewDataChanged(mgr.getAppWidgetIds(componentName),R.id.mGridView);
                appWidgetManager.updateAppWidget(appWidgetManager.getAppWidgetIds(name), views);
            }
        }
    }

    /**
     * Builds the panel link; for example type "Light", home "h1", id "d1" and switchIndex "2" give
     * panel?route=Light&homeId=h1&deviceId=d1&switchIndex=2 after the scheme. Values are not
     * URL-encoded.
     */
    private String getRouteUri(Session session, DeviceInfo deviceInfo) {
        String uri = "siemenssh://panel?route=" + deviceInfo.type + "&homeId=" + session.getHomeId() + "&deviceId=" + deviceInfo.id;

        // irDeviceId and switchIndex are appended only when non-empty, so null and "" both leave
        // them out.
        if (!TextUtils.isEmpty(deviceInfo.irDeviceId)) {
            uri += "&irDeviceId=" + deviceInfo.irDeviceId;
        }
        if (!TextUtils.isEmpty(deviceInfo.switchIndex)) {
            uri += "&switchIndex=" + deviceInfo.switchIndex;
        }
        Log.e("route uri", uri);
        return uri;
    }

    /**
     * Reduces the type to its prefix and looks for an exact match in Contants.DEVICE_TYPE_ARRAY.
     * The dash is tested first, so "Plug_A-B" becomes "Plug_A" and "Switch_2" becomes "Switch". A
     * leading separator such as "-x" leaves "" as the prefix.
     */
    private boolean checkIfCanControl(String type) {
        boolean canControl = false;
        if (type.contains("-")) {
            String[] strings = type.split("-");
            type = strings[0];
        } else if(type.contains("_")){
            String[] strings = type.split("_");
            type = strings[0];
        }

        String[] deviceType = Contants.DEVICE_TYPE_ARRAY;
        for (String item : deviceType) {
            if (item.equals(type)) {
                canControl = true;
                break;
            }
        }
        return canControl;
    }

    /**
     * Builds the control body {clientToken, id, type, payload:{status:{switchIndex: target}}},
     * where target is 1 when the current status is 0 and 0 otherwise. On JSONException it returns
     * "", and handleClickEvent still sends that empty string.
     */
    private String formatData(Session mSession, DeviceInfo deviceInfo) {
        JSONObject parent = new JSONObject();
        JSONObject payload = new JSONObject();
        JSONObject status = new JSONObject();
        try {
            parent.put("clientToken", mSession.getClientToken());
            parent.put("id", deviceInfo.id);
            parent.put("type", deviceInfo.type);
            parent.put("clientToken", mSession.getClientToken());
            int targetStatus = deviceInfo.status == 0 ? 1 : 0;
            //配置开关索引
            status.put(deviceInfo.switchIndex, targetStatus);

            payload.put("status", status);
            parent.put("payload", payload);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return parent.toString();
    }

    /**
     * 获取设备数据
     */
    private void initDeviceData(final Context context, final Session mSession) {
        // With no token there is nothing to query, so only the layout is refreshed, which shows
        // the title state.
        if (TextUtils.isEmpty(mSession.getToken())) {
            updateWidgetConfig(context, mSession);
            return;
        }

        // Only cards of type "android_device_1" feed the grid. If several match, each one replaces
        // the list, so the last one wins.
        List<ConfigInfo.CardInfo> cardInfoList = mSession.getConfigCardList();
        if (cardInfoList != null && cardInfoList.size() != 0) {
            for (int i = 0; i < cardInfoList.size(); i++) {
                if (cardInfoList.get(i).type.equals("android_device_1")) {
                    List<DeviceInfo> mData = new ArrayList<DeviceInfo>();
                    // A matching card with no items clears the list, redraws and returns; later
                    // cards are not scanned and no status query is made.
                    if (cardInfoList.get(i).items == null || cardInfoList.get(i).items.size() == 0) {
                        mSession.setDeviceList(mData);
                        updateWidgetConfig(context, mSession);
                        return;
                    }
                    List<ConfigInfo.ItemInfo> itemInfoList = cardInfoList.get(i).items;
                    for (ConfigInfo.ItemInfo itemInfo : itemInfoList) {
                        DeviceInfo mDeviceInfo = new DeviceInfo();
                        mDeviceInfo.id = itemInfo.id;
                        mDeviceInfo.name = itemInfo.name;
                        // Icon names are mapped to resource-style names: every '-' becomes '_' and
                        // the text is lower-cased, so "Smart-Plug" becomes "smart_plug".
                        if(itemInfo.icon.contains("-")){
                            mDeviceInfo.icon = itemInfo.icon.replace("-", "_").toLowerCase();
                        }else{
                            mDeviceInfo.icon = itemInfo.icon.toLowerCase();
                        }
                        mDeviceInfo.type = itemInfo.type;
                        mDeviceInfo.irDeviceId = itemInfo.irDeviceId;
                        mDeviceInfo.switchIndex = itemInfo.switchIndex;
                        // The online state is carried over from the previous list entry with the
                        // same id and name. If the previous list is non-empty but has no match,
                        // alive keeps its initial DeviceInfo value; if there was no previous list,
                        // alive is 0.
                        if (mSession.getDeviceList() != null && mSession.getDeviceList().size() > 0) {
                            for (DeviceInfo item : mSession.getDeviceList()) {
                                if (item.id.equals(itemInfo.id) && item.name.equals(itemInfo.name)) {
                                    mDeviceInfo.alive = item.alive;
                                    break;
                                }
                            }
                        } else {
                            mDeviceInfo.alive = 0;
                        }
                        mDeviceInfo.floor = itemInfo.floor;
                        mDeviceInfo.room = itemInfo.room;
                        mData.add(mDeviceInfo);
                    }
                    mSession.setDeviceList(mData);
                }
            }
            // The status check also runs when no card matched, and then uses the device list
            // already stored in the Session.
            checkDeviceStatus(context, mSession);
        } else {
            updateWidgetConfig(context, mSession);
        }
    }

    /**
     * Queries live state for every listed device and hands the parsed entries to setDeviceStatus,
     * which stores them and redraws. The query key is irDeviceId when set and id otherwise,
     * de-duplicated, so entries (a, none), (b, x) and (c, x) produce "a,x".
     */
    private void checkDeviceStatus(final Context cxt, final Session mSession) {
        List<String> deviceIdList = new ArrayList<String>();
        List<DeviceInfo> mList = mSession.getDeviceList();
        if (mList != null && mList.size() > 0) {
            for (DeviceInfo mInfo : mList) {
                if (!TextUtils.isEmpty(mInfo.irDeviceId)) {
                    if (!deviceIdList.contains(mInfo.irDeviceId)) {
                        deviceIdList.add(mInfo.irDeviceId);
                    }
                } else {
                    if (!deviceIdList.contains(mInfo.id)) {
                        deviceIdList.add(mInfo.id);
                    }
                }
            }
        }
        // An empty device list produces an empty id string, and the request is still sent.
        String deviceIds = "";
        if (deviceIdList.size() > 0) {
            for (int i = 0; i < deviceIdList.size(); i++) {
                if (i == deviceIdList.size() - 1) {
                    deviceIds += deviceIdList.get(i);
                } else {
                    deviceIds += deviceIdList.get(i) + ",";
                }
            }
        }

        HttpClient.getDeviceStatus(mSession.getSerialNo(), deviceIds).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, final Response<JsonObject> response) {

                // Same 401 handling as a tap, except that after the refresh the status check runs
                // again instead of the tap.
                if (response.code() == 401) {
                    if(mSession.getRefreshToken().equals(TokenInfoUtil.readRefreshTokenFromFile(cxt))){
                        refreshToken(cxt , mSession);
                    }else{
                        //获取到的token比本地的token更新
                        TokenInfoUtil.getTokenInfo(mSession, cxt);
                        checkDeviceStatus(cxt , mSession);
                    }
                } else {
                    try {
                        List<StatusInfo> mStatusList = new ArrayList<StatusInfo>();
                        // A null body ends the handling without a redraw, leaving the current list
                        // unchanged.
                        if (response.body() != null) {
                            JSONObject responseBody = new JSONObject(response.body().toString());
                            // The expected reply has body.payload as an array of objects, each
                            // keyed by device, and each value holds id, alive, type and payload.
                            JSONArray payloadArray = responseBody.getJSONObject("body").getJSONArray("payload");
                            for(int p = 0; p < payloadArray.length(); p ++) {
                                JSONObject everyDevice  = payloadArray.getJSONObject(p);
                                Iterator<?> keys =everyDevice.keys();
                                while( keys.hasNext()) {
                                    String key =(String)keys.next();
                                    JSONObject deviceObject = everyDevice.optJSONObject(key);
                                    JSONObject payloadObject = deviceObject.optJSONObject("payload");
                                    String type = deviceObject.optString("type");
                                    Log.i("device widget", deviceObject.toString());
                                    // Four payload shapes are handled. A scalar status gives one
                                    // entry with index "". A status object gives one entry per
                                    // key, with the key as switch index. A curtain type with a
                                    // payload but no status gives one entry per numeric key with
                                    // status "1". Anything else, also a missing payload, gives one
                                    // entry with status "1".
                                    if(payloadObject != null && payloadObject.has("status")){
                                        // optJSONObject returns null when status is a scalar,
                                        // which selects the single-entry case with index "".
                                        JSONObject status = payloadObject.optJSONObject("status");
                                        if(status == null) {
                                            StatusInfo mInfo = new StatusInfo();
                                            mInfo.id = deviceObject.optString("id");
                                            mInfo.alive = deviceObject.optString("alive");
                                            mInfo.status = payloadObject.optString("status");
                                            mInfo.index = "";
                                            mStatusList.add(mInfo);
                                            continue;
                                        }
                                        Iterator<?> statusKeys = status.keys();
                                        while( statusKeys.hasNext() ) {
                                            StatusInfo mInfo = new StatusInfo();
                                            mInfo.id = deviceObject.optString("id");
                                            mInfo.alive = deviceObject.optString("alive");
                                            String statusKey =(String)statusKeys.next();
                                            mInfo.status = status.optString(statusKey);
                                            mInfo.index = statusKey;
                                            mStatusList.add(mInfo);
                                            Log.e("status info", mInfo.toString());
                                        }
                                    } else if (payloadObject != null && type != null && type.contains("CurtainMotorAuxSwitch")) {
                                        //3合一窗帘
                                        Iterator<?> statusKeys = payloadObject.keys();
                                        while( statusKeys.hasNext() ) {
                                            String statusKey =(String)statusKeys.next();
                                            try {
                                                // parseInt is only a numeric-key test. For keys "1",
                                                // "2" and "mode", two entries with status "1" are
                                                // made and "mode" is logged and skipped.
                                                Integer.parseInt(statusKey);
                                                StatusInfo mInfo = new StatusInfo();
                                                mInfo.id = deviceObject.optString("id");
                                                mInfo.alive = deviceObject.optString("alive");
                                                mInfo.status = "1";
                                                mInfo.index = statusKey;
                                                mStatusList.add(mInfo);
                                                Log.e("status info", mInfo.toString());
                                            } catch (Exception e) {
                                                Log.w("device widget", statusKey + " not index ");
                                            }
                                        }
                                    } else {
                                        StatusInfo mInfo = new StatusInfo();
                                        mInfo.id = deviceObject.optString("id");
                                        mInfo.alive = deviceObject.optString("alive");
                                        mInfo.status = "1";
                                        mInfo.index = "";
                                        mStatusList.add(mInfo);
                                        Log.e("status info", mInfo.toString());
                                    }
                                }
                            }
                            // The list is applied only after the whole reply has parsed; a
                            // JSONException part-way through drops every entry.
                            setDeviceStatus(cxt, mSession, mStatusList);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // A failed request leaves the list and the widget as they are, with no retry.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
            }

        });
    }

    private DeviceStatusInfo formatDeviceStatusInfo(String body) {
        Gson gson = new Gson();
        DeviceStatusInfo deviceStatusInfo = gson.fromJson(body, DeviceStatusInfo.class);
        return deviceStatusInfo;
    }

    /**
     * Builds a new list containing only the entries that matched a status, applies it, and
     * redraws, so entries the reply did not mention leave the grid. The match key is irDeviceId
     * when set and id otherwise. An empty switchIndex matches any index for that key; a set one
     * needs an equal index. Each alive and status must be an integer string, because parseInt
     * throws on "" or non-digits and nothing here catches it.
     */
    private void setDeviceStatus(final Context context, final Session mSession, List<StatusInfo> statusInfoList) {
        List<DeviceInfo> mList = new ArrayList<DeviceInfo>();
        for (StatusInfo info : statusInfoList) {
            for (DeviceInfo item : mSession.getDeviceList()) {
                if (!TextUtils.isEmpty(item.irDeviceId)) {
                    if (info.id.equals(item.irDeviceId)) {
                        if (TextUtils.isEmpty(item.switchIndex)) {
                            item.alive = Integer.parseInt(info.alive);
                            item.status = Integer.parseInt(info.status);

                            mList.add(item);
                        }else{
                            if(info.index.equals(item.switchIndex)){
                                item.alive = Integer.parseInt(info.alive);
                                item.status = Integer.parseInt(info.status);
                                mList.add(item);
                            }
                        }

                    }
                } else {
                    if (info.id.equals(item.id)) {
                        if (TextUtils.isEmpty(item.switchIndex)) {
                            item.alive = Integer.parseInt(info.alive);
                            item.status = Integer.parseInt(info.status);

                            mList.add(item);
                        }else{
                            if(info.index.equals(item.switchIndex)){
                                item.alive = Integer.parseInt(info.alive);
                                item.status = Integer.parseInt(info.status);
                                mList.add(item);
                            }
                        }
                    }
                }
            }
        }
        // The new list replaces the stored one, in status-reply order rather than config order.
        mSession.setDeviceList(mList);
        updateWidgetConfig(context, mSession);
    }

    private void refreshToken(final Context context, final Session mSession){
        // REFRESH_FLAG true means no refresh is in flight. It is cleared before the request and
        // set back to true when the reply arrives or the request fails.
        if(!Contants.REFRESH_FLAG){
            Log.e("refresh info" , "正在刷新token， 不能继续刷新");
            return;
        }
        Contants.REFRESH_FLAG = false;
        RefreshTokenBody mBody = new RefreshTokenBody();
        // The refresh field is the token type, a space and the refresh token, so type T and token
        // R give "T R".
        mBody.refreshToken = mSession.getTokenType() + " " + mSession.getRefreshToken();

        // Appending "" turns a null client token into the text "null" rather than leaving the
        // field null.
        mBody.clientToken = mSession.getClientToken() + "";
        HttpClient.refreshToken(mBody).enqueue(new Callback<RefreshTokenInfo>() {
            @Override
            public void onResponse(Call<RefreshTokenInfo> call, retrofit2.Response<RefreshTokenInfo> response) {
                // The flag is reset before the code test, so a non-200 reply also frees the next
                // refresh; such a reply ends without a new status check.
                Contants.REFRESH_FLAG = true;
                if (response.code() == 200) {
                    RefreshTokenInfo info =  response.body();
                    resetTokenInfo(context, mSession, info);
                }
            }

            @Override
            public void onFailure(Call<RefreshTokenInfo> call, Throwable t) {
                Contants.REFRESH_FLAG = true;
            }
        });
    }

    /**
     * info.code is the body's own code text. "200" saves the new tokens and reruns the status
     * check; "656" and any other value end the chain without further action.
     */
    private void resetTokenInfo(final Context context, final Session session, RefreshTokenInfo info){
        Contants.REFRESH_FLAG = true;
        if(info.code.equals("200")){
            TokenInfoUtil.resetTokenInfo(session, context , info);
            checkDeviceStatus(context ,session);
        }else if(info.code.equals("656")){
        }
    }

    /**
     * Same refresh as refreshToken, but on success it replays the tap at position item. Both use
     * the same flag, so while one refresh is in flight the other kind is dropped and its tap or
     * status check is not run again.
     */
    private void refreshTokenForClick(final Context context, final Session mSession, final int item){
        if(!Contants.REFRESH_FLAG){
            Log.e("refresh info" , "正在刷新token， 不能继续刷新");
            return;
        }
        Contants.REFRESH_FLAG = false;
        RefreshTokenBody mBody = new RefreshTokenBody();
        mBody.refreshToken = mSession.getTokenType() + " " + mSession.getRefreshToken();

        mBody.clientToken = mSession.getClientToken() + "";
        HttpClient.refreshToken(mBody).enqueue(new Callback<RefreshTokenInfo>() {
            @Override
            public void onResponse(Call<RefreshTokenInfo> call, retrofit2.Response<RefreshTokenInfo> response) {
                Contants.REFRESH_FLAG = true;
                if (response.code() == 200) {
                    RefreshTokenInfo info =  response.body();
                    resetTokenInfoForClick(context, mSession, info,  item);
                }
            }

            @Override
            public void onFailure(Call<RefreshTokenInfo> call, Throwable t) {
                Contants.REFRESH_FLAG = true;
            }
        });
    }

    /**
     * The 401 branch already restored the entry's status, so the replayed tap sends the same
     * command as the first attempt.
     */
    private void resetTokenInfoForClick(final Context context, final Session session, RefreshTokenInfo info, int item){
        Contants.REFRESH_FLAG = true;
        if(info.code.equals("200")){
            TokenInfoUtil.resetTokenInfo(session, context , info);
            handleClickEvent(session, context , item);
        }else if(info.code.equals("656")){
        }
    }
}
