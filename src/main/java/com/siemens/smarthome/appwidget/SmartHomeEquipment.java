/*
 * Runs a home-screen widget that shows the current home's devices in a grid, switches devices of a
 * controllable type on a tap, and opens an app page for all other devices. onUpdate and
 * updateWidgetConfig choose one of three layouts from the Session: a title when the token or home
 * id is empty, an add button when the device list is empty, or the grid, which
 * EquipmentRemoteViewsService fills. onReceive sends grid taps to handleClickEvent and config
 * broadcasts to initEquipmentData, which rebuilds the list from the stored cards and calls
 * checkEquipmentStatus. Status replies become StatusInfo entries, and setEquipmentStatus merges
 * them into the stored list and redraws. A 401 reply reloads token data or starts a token refresh
 * that Contants.REFRESH_FLAG guards, and then repeats the request.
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
import com.siemens.smarthome.appwidget.Model.DeviceStatusInfo;
import com.siemens.smarthome.appwidget.Model.EquipmentInfo;
import com.siemens.smarthome.appwidget.Model.RefreshTokenBody;
import com.siemens.smarthome.appwidget.Model.RefreshTokenInfo;
import com.siemens.smarthome.appwidget.Model.StatusInfo;
import com.siemens.smarthome.appwidget.Network.HttpClient;
import com.siemens.smarthome.appwidget.RemoteViewService.EquipmentRemoteViewsService;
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
 * The fields are set in onReceive and then read by handleClickEvent and updateWidgetConfig,
 * including from network callbacks that run after onReceive returns. Those methods therefore
 * depend on onReceive having run first on the same instance.
 */
public class SmartHomeEquipment extends AppWidgetProvider {

    /**
     * Action of the broadcast sent by a grid tap. onUpdate sets it on the grid's pending intent
     * template, and onReceive sends it to handleClickEvent.
     */
    public static final String TOAST_ACTION = "com.siemens.smarthome.TOAST_ACTION";
    /**
     * Extra that holds the tapped grid position. onReceive reads it with a default of 0, so a tap
     * broadcast without it acts on the first item.
     */
    public static final String EXTRA_ITEM = "com.siemens.smarthome.EXTRA_ITEM";
    /**
     * SETTING_ACTION and ADD_ACTION open the same settings deep link for the current home id in
     * onReceive.
     */
    public static final String SETTING_ACTION = "com.siemens.smarthome.SETTING_ACTION";
    public static final String ADD_ACTION = "com.siemens.smarthome.ADD_ACTION";
    /**
     * cn is set only when a tap broadcast arrives, and handleClickEvent uses it to look up widget
     * ids. componentName is set on every broadcast and is read by updateWidgetConfig.
     */
    private ComponentName cn;
    private ComponentName componentName;
    /**
     * Set on every broadcast in onReceive. handleClickEvent and updateWidgetConfig use it to tell
     * the grid adapter to reload.
     */
    private AppWidgetManager mgr;
    private AppWidgetManager manager;
    private int count = 0;

    @Override
    public void onUpdate(final Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The Session holds the token, home id, home name and device list that decide which layout
        // each widget shows.
        final Session mSession = new Session(context);
        // The token info is reloaded from file, with an empty tag, two seconds after this update.
        // The loop below runs first, so the layouts are built from the Session as it is now and
        // not from the reloaded data.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                WidgetConfigTools.getTokenInfoFromFile(context, "");
            }
        }, 2000);

        // 更新所有的widget
        for (int i = 0; i < appWidgetIds.length; i++) {
            // 创建一个Intent，并且将appWidgetId封装到其中
            Intent intent = new Intent(context, EquipmentRemoteViewsService.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
            // Putting the intent's own URI into its data makes the service intent different for
            // each widget id. Intent.filterEquals ignores extras, so without this the intents for
            // different widgets would match and could share one adapter.
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            // 加载自定义的view
            RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.smart_home);
            // Three states: an empty token or home id shows only the title and the default name; a
            // signed-in home with no devices shows the add button; otherwise the grid shows. For
            // example, a token "t" with an empty home id still gets the title state.
            if (TextUtils.isEmpty(mSession.getToken()) || TextUtils.isEmpty(mSession.getHomeId())) {
                view.setViewVisibility(R.id.titleTv, View.VISIBLE);
                view.setViewVisibility(R.id.addIv, View.GONE);
                view.setViewVisibility(R.id.mGridView, View.GONE);
                view.setTextViewText(R.id.equipmentHomeNameTv, context.getString(R.string.default_title));
            } else {
                // A null list and an empty list are treated the same way, so both show the add
                // button instead of an empty grid.
                if (mSession.getEquipmentList() == null || mSession.getEquipmentList().size() == 0) {
                    view.setViewVisibility(R.id.titleTv, View.GONE);
                    view.setViewVisibility(R.id.addIv, View.VISIBLE);
                    view.setViewVisibility(R.id.mGridView, View.GONE);
                } else {
                    view.setViewVisibility(R.id.titleTv, View.GONE);
                    view.setViewVisibility(R.id.addIv, View.GONE);
                    view.setViewVisibility(R.id.mGridView, View.VISIBLE);
                }
                view.setTextViewText(R.id.equipmentHomeNameTv, mSession.getHomeName());
            }

            // 设置intent，这个intent是启动远程的RemoteViewsService的
            view.setRemoteAdapter(R.id.mGridView, intent);

            // Deep link to the settings page that carries the current home id.
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from outside any
            // activity.
            Intent intentSettingHome = new Intent();
            intentSettingHome.setData(Uri.parse("siemenssh://setting?homeId=" + mSession.getHomeId()));
            intentSettingHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // The settings and add buttons use the same request code 0 and the same intent, so
            // they resolve to one shared PendingIntent, and both buttons open the same page.
            PendingIntent settingPendingIntent = PendingIntent.getActivity(context, 0, intentSettingHome, PendingIntent.FLAG_IMMUTABLE
                    | PendingIntent.FLAG_UPDATE_CURRENT);
            view.setOnClickPendingIntent(R.id.setting, settingPendingIntent);

            PendingIntent addPendingIntent = PendingIntent.getActivity(context, 0, intentSettingHome, PendingIntent.FLAG_IMMUTABLE
                    | PendingIntent.FLAG_UPDATE_CURRENT);
            view.setOnClickPendingIntent(R.id.addIv, addPendingIntent);

            // Template for grid taps, sent back to this provider as a broadcast. It must be
            // FLAG_MUTABLE so that each item's fill-in intent can merge its extras, such as
            // EXTRA_ITEM, into the template.
            Intent clickIntent = new Intent(context, SmartHomeEquipment.class);
            clickIntent.setAction(SmartHomeEquipment.TOAST_ACTION);
            clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            PendingIntent toastPendingIntent = PendingIntent.getBroadcast(context, 0, clickIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            // 设置intent模板
            view.setPendingIntentTemplate(R.id.mGridView, toastPendingIntent);


            // 通知更新
            appWidgetManager.updateAppWidget(appWidgetIds[i], view);
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * 接收窗口小部件点击时发送的广播
     */
    @Override
    public void onReceive(final Context context, Intent intent) {
        // super.onReceive comes first so that the framework still sends its own widget broadcasts,
        // such as updates, on to onUpdate.
        super.onReceive(context, intent);
        final Session mSession = new Session(context);
        // 这个是自定义的广播
        String action = intent.getAction();
        // These are set again on every broadcast because later callbacks read them through the
        // fields.
        mgr = AppWidgetManager.getInstance(context);
        componentName = new ComponentName(context, SmartHomeEquipment.class);
        // A null or empty action, or an action not listed below, does nothing beyond the super
        // call.
        if (!TextUtils.isEmpty(action)) {
            if (intent.getAction().equals(TOAST_ACTION)) {
                cn = new ComponentName(context, SmartHomeEquipment.class);
                // The position comes from the tapped item's fill-in extras and falls back to 0
                // when they are missing.
                handleClickEvent(mSession, context, intent.getIntExtra(EXTRA_ITEM, 0));
            } else if (intent.getAction().equals("com.siemens.UPDATE_WIDGET_CONFIG")) {
                manager = AppWidgetManager.getInstance(context);
                // A config update rebuilds the device list from the stored card config and then
                // asks for fresh status, so the redraw happens only after that status reply.
                initEquipmentData(context, mSession);
            } else if (intent.getAction().equals(SETTING_ACTION)) {
                // No PendingIntent is used here, so the activity is started directly from the
                // receiver's context, which needs FLAG_ACTIVITY_NEW_TASK.
                Intent intentSettingHome = new Intent();
                intentSettingHome.setData(Uri.parse("siemenssh://setting?homeId=" + mSession.getHomeId()));
                intentSettingHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentSettingHome);
            } else if (intent.getAction().equals(ADD_ACTION)) {
                Intent intentSettingHome = new Intent();
                intentSettingHome.setData(Uri.parse("siemenssh://setting?homeId=" + mSession.getHomeId()));
                intentSettingHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentSettingHome);
            } else if (intent.getAction().equals("com.siemens.FROM_JS_UPDATE")) {
                // Three seconds after the update from the page, the token info is reloaded from
                // file with the tag "equipment".
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WidgetConfigTools.getTokenInfoFromFile(context, "equipment");
                    }
                }, 3000);
            }
        }
    }

    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onDisabled(Context context) {
    }

    /**
     * Makes two passes. In each pass it looks for the first stored item with the same id and name
     * and posts a status check four seconds later; the second pass also reloads token info with
     * the tag "update_all_device". Both runnables are posted together, so they run at about the
     * same time. If no item matches, nothing is scheduled.
     */
    private void updateStatus(final Context context, final Session mSession, EquipmentInfo equipmentInfo, int lastStatus) {
        for (int j = 0; j < 2; j++) {
            for (EquipmentInfo item : mSession.getEquipmentList()) {
                if (item.id.equals(equipmentInfo.id) && item.name.equals(equipmentInfo.name)) {
                    final int finalJ = j;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            checkEquipmentStatus(context, mSession);
                            Log.e("check times", count + "");
                            if (finalJ == 1) {
                                WidgetConfigTools.getTokenInfoFromFile(context, "update_all_device");
                            }
                        }
                    }, 4000);
                    // Stops the scan at the first match, so each pass schedules at most one check
                    // even when items repeat.
                    break;
                }
            }
        }
    }

    /**
     * Handles a tap on the grid position viewPosition. The position must be inside the stored
     * list, and mgr and cn must already be set by onReceive. Devices of a controllable type are
     * toggled at once in the widget and then commanded over the network. Any other device opens
     * its panel page.
     */
    private void handleClickEvent(final Session mSession, final Context context, final int viewPosition) {
        List<EquipmentInfo> list = mSession.getEquipmentList();
        boolean control = checkIfCanControl(list.get(viewPosition).type);
        // The offline check runs before the control branch, so an item with alive 0 neither sends
        // a command nor opens a page. It only shows a toast.
        if (list.get(viewPosition).alive == 0) {
            Toast.makeText(context, context.getString(R.string.device_offline_toast), Toast.LENGTH_SHORT).show();
            return;
        }
        if (control) {
            // The payload is built before the status flips below, so it asks for the opposite of
            // the current state. For example, status 0 sends 1 and the grid then shows 1.
            final String data = formatData(mSession, list.get(viewPosition));
            final int lastAlive = list.get(viewPosition).alive;
            // alive 2 marks the item as waiting for the cloud. The old alive and status values are
            // kept so that a failure or a retry can restore them.
            list.get(viewPosition).alive = 2;
            final int lastStatus = list.get(viewPosition).status;
            if (list.get(viewPosition).status == 0) {
                list.get(viewPosition).status = 1;
            } else {
                list.get(viewPosition).status = 0;
            }
            // Saves the toggled item and reloads the grid right away, so the new state shows
            // before the reply arrives.
            mSession.setEquipmentList(list);
            mgr.notifyAppWidgetViewDataChanged(mgr.getAppWidgetIds(cn), R.id.mGridView);

            HttpClient.updateDeviceStatus(data, mSession.getSerialNo()).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (response.code() == 401) {
                        // The click is retried below, so the status goes back to its value before
                        // this click first, else the retry would send the opposite command.
                        List<EquipmentInfo> equipments = mSession.getEquipmentList();
                        equipments.get(viewPosition).status = lastStatus;
                        mSession.setEquipmentList(equipments);
                        // If the refresh token in the Session still equals the one in the file, a
                        // network refresh runs and then retries this click. Otherwise the token
                        // info is reloaded and the click is retried at once. The item stays at
                        // alive 2, which lets the retry pass the offline check.
                        if (mSession.getRefreshToken().equals(TokenInfoUtil.readRefreshTokenFromFile(context))) {
                            refreshTokenForClick(context, mSession, viewPosition);
                        } else {
                            TokenInfoUtil.getTokenInfo(mSession, context);
                            handleClickEvent(mSession, context, viewPosition);
                        }
                    } else {
                        // Every reply other than 401, error codes included, marks the item alive 3
                        // and schedules status checks. These checks replace the shown state with
                        // the state the cloud reports.
                        List<EquipmentInfo> list = mSession.getEquipmentList();
                        list.get(viewPosition).alive = 3;
                        mSession.setEquipmentList(list);
                        updateStatus(context, mSession, mSession.getEquipmentList().get(viewPosition), lastStatus);
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // The command never reached the cloud, so the item goes back to how it was
                    // before this click.
                    List<EquipmentInfo> equipments = mSession.getEquipmentList();
                    // The grid is reloaded here because, unlike the 401 branch, no retry follows
                    // that would redraw it.
                    equipments.get(viewPosition).alive = lastAlive;
                    equipments.get(viewPosition).status = lastStatus;
                    mSession.setEquipmentList(equipments);
                    mgr.notifyAppWidgetViewDataChanged(mgr.getAppWidgetIds(cn), R.id.mGridView);
                }
            });
        } else {
            // Devices of other types open their panel page through the route deep link built by
            // getRouteUri.
            Intent intent = new Intent();
            intent.setData(Uri.parse(getRouteUri(mSession, list.get(viewPosition))));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Applies the same three layouts as onUpdate, but to every widget id of this provider at once.
     */
    private void updateWidgetConfig(Context context, Session mSession) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisAppWidget = new ComponentName(context, SmartHomeEquipment.class);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.smart_home);
        // Title state: no token or no home id.
        if (TextUtils.isEmpty(mSession.getToken()) || TextUtils.isEmpty(mSession.getHomeId())) {
            views.setViewVisibility(R.id.titleTv, View.VISIBLE);
            views.setViewVisibility(R.id.addIv, View.GONE);
            views.setViewVisibility(R.id.mGridView, View.GONE);
            views.setTextViewText(R.id.equipmentHomeNameTv, context.getString(R.string.default_title));
            appWidgetManager.updateAppWidget(appWidgetManager.getAppWidgetIds(thisAppWidget), views);
        } else {
            // Add state: signed in, but no devices are stored.
            if (mSession.getEquipmentList() == null || mSession.getEquipmentList().size() == 0) {
                views.setViewVisibility(R.id.titleTv, View.GONE);
                views.setViewVisibility(R.id.addIv, View.VISIBLE);
                views.setViewVisibility(R.id.mGridView, View.GONE);
                views.setTextViewText(R.id.equipmentHomeNameTv, mSession.getHomeName());
                appWidgetManager.updateAppWidget(appWidgetManager.getAppWidgetIds(thisAppWidget), views);
            } else {
                views.setViewVisibility(R.id.titleTv, View.GONE);
                views.setViewVisibility(R.id.addIv, View.GONE);
                views.setViewVisibility(R.id.mGridView, View.VISIBLE);
                views.setTextViewText(R.id.equipmentHomeNameTv, mSession.getHomeName());
                // Only the grid state tells the adapter to reload its items, and it uses the mgr
                // and componentName that onReceive set.
                mgr.notifyAppWidgetViewDataChanged(mgr.getAppWidgetIds(componentName), R.id.mGridView);
                // Instruct the widget manager to update the widget
                appWidgetManager.updateAppWidget(appWidgetManager.getAppWidgetIds(thisAppWidget), views);
            }
        }
    }

    /**
     * Builds the panel route from the device type, the home id and the device id. It adds
     * irDeviceId and switchIndex only when they are not empty. For example, type "light", home
     * "h1", device "d1" and switchIndex "2" give route=light&homeId=h1&deviceId=d1&switchIndex=2.
     */
    private String getRouteUri(Session mSession, EquipmentInfo equipmentInfo) {
        String routeUri = "siemenssh://panel?route=" + equipmentInfo.type + "&homeId=" + mSession.getHomeId() + "&deviceId=" + equipmentInfo.id;
        if (!TextUtils.isEmpty(equipmentInfo.irDeviceId)) {
            routeUri = routeUri + "&irDeviceId=" + equipmentInfo.irDeviceId;
        }
        if (!TextUtils.isEmpty(equipmentInfo.switchIndex)) {
            routeUri = routeUri + "&switchIndex=" + equipmentInfo.switchIndex;
        }
        Log.e("route uri", routeUri);
        return routeUri;
    }

    /**
     * 检查当前点击的设备类型是否可以直接控制（否则跳转详情页）
     */
    private boolean checkIfCanControl(String type) {
        // Compares only the part of the type before the first '-', or before the first '_' when
        // there is no '-', with Contants.DEVICE_TYPE_ARRAY. For example, "Switch-2" and "Switch_2"
        // both test "Switch". "A_B-C" tests "A_B", because '-' is checked first.
        boolean canControl = false;
        if (type.contains("-")) {
            type = type.split("-")[0];
        } else if (type.contains("_")) {
            type = type.split("_")[0];
        }
        for (String s : Contants.DEVICE_TYPE_ARRAY) {
            if (s.equals(type)) {
                canControl = true;
                break;
            }
        }
        return canControl;
    }

    /**
     * Builds the command body: clientToken, id and type at the top level, plus payload.status,
     * which maps the item's switchIndex to the target state. A JSONException makes the method
     * return an empty string.
     */
    private String formatData(Session mSession, EquipmentInfo item) {
        JSONObject parent = new JSONObject();
        JSONObject payload = new JSONObject();
        JSONObject statusObject = new JSONObject();
        try {
            parent.put("clientToken", mSession.getClientToken());
            parent.put("id", item.id);
            parent.put("type", item.type);
            parent.put("clientToken", mSession.getClientToken());
            // The target is 1 only when the current status is 0. Status 1, or any other value,
            // sends 0.
            int status = 0;
            if (item.status == 0) {
                status = 1;
            }
            statusObject.put(item.switchIndex, status);
            payload.put("status", statusObject);
            parent.put("payload", payload);
            return parent.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Rebuilds the device list from the stored card config and then requests status. With no token
     * or no cards, it only redraws the widget. A card of type "android_device_2" with no items
     * stores an empty list and returns before any status request.
     */
    private void initEquipmentData(final Context context, final Session mSession) {
        if (TextUtils.isEmpty(mSession.getToken())) {
            updateWidgetConfig(context, mSession);
            return;
        }
        List<ConfigInfo.CardInfo> cardInfoList = mSession.getConfigCardList();
        if (cardInfoList == null || cardInfoList.size() == 0) {
            updateWidgetConfig(context, mSession);
            return;
        }
        for (int i = 0; i < cardInfoList.size(); i++) {
            // Each matching card replaces the stored list, so when several cards match, the last
            // one wins. If none match, the old list stays and its status is still checked.
            if (cardInfoList.get(i).type.equals("android_device_2")) {
                List<EquipmentInfo> list = new ArrayList<>();
                if (cardInfoList.get(i).items == null || cardInfoList.get(i).items.size() == 0) {
                    mSession.setEquipmentList(list);
                    updateWidgetConfig(context, mSession);
                    return;
                }
                for (ConfigInfo.ItemInfo item : cardInfoList.get(i).items) {
                    EquipmentInfo equipmentInfo = new EquipmentInfo();
                    equipmentInfo.id = item.id;
                    equipmentInfo.name = item.name;
                    // Icon names are lower-cased and dashes become underscores. For example,
                    // "Smart-Plug" becomes "smart_plug".
                    if (item.icon.contains("-")) {
                        equipmentInfo.icon = item.icon.replace("-", "_").toLowerCase();
                    } else {
                        equipmentInfo.icon = item.icon.toLowerCase();
                    }
                    equipmentInfo.type = item.type;
                    equipmentInfo.irDeviceId = item.irDeviceId;
                    equipmentInfo.switchIndex = item.switchIndex;
                    // Only alive carries over from the previous list, matched by id and name, and
                    // status waits for the next status reply. With no previous list alive is 0,
                    // and an unmatched item keeps the default value of EquipmentInfo.
                    if (mSession.getEquipmentList() != null && mSession.getEquipmentList().size() > 0) {
                        for (EquipmentInfo previous : mSession.getEquipmentList()) {
                            if (previous.id.equals(item.id) && previous.name.equals(item.name)) {
                                equipmentInfo.alive = previous.alive;
                                break;
                            }
                        }
                    } else {
                        equipmentInfo.alive = 0;
                    }
                    equipmentInfo.floor = item.floor;
                    equipmentInfo.room = item.room;
                    list.add(equipmentInfo);
                }
                mSession.setEquipmentList(list);
            }
        }
        // The status reply is what finally redraws the widget, through setEquipmentStatus.
        checkEquipmentStatus(context, mSession);
    }

    /**
     * Asks the cloud for the status of every stored device. Each item adds its irDeviceId when
     * that is set, or else its id, and repeated values are added once. For example, items (a, no
     * ir), (b, ir x) and (c, ir x) give the ids "a,x". An empty list still sends the request, with
     * empty ids.
     */
    private void checkEquipmentStatus(final Context context, final Session mSession) {
        List<String> list = new ArrayList<>();
        List<EquipmentInfo> equipmentInfoList = mSession.getEquipmentList();
        if (equipmentInfoList != null && equipmentInfoList.size() > 0) {
            for (EquipmentInfo equipmentInfo : equipmentInfoList) {
                if (!TextUtils.isEmpty(equipmentInfo.irDeviceId)) {
                    if (!list.contains(equipmentInfo.irDeviceId)) {
                        list.add(equipmentInfo.irDeviceId);
                    }
                } else {
                    if (!list.contains(equipmentInfo.id)) {
                        list.add(equipmentInfo.id);
                    }
                }
            }
        }
        String ids = "";
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (i == list.size() - 1) {
                    ids = ids + list.get(i);
                } else {
                    ids = ids + list.get(i) + ",";
                }
            }
        }

        // The request carries the serial number and the comma-joined ids. The reply is handled
        // asynchronously by the callback below.
        HttpClient.getDeviceStatus(mSession.getSerialNo(),ids).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // After a network refresh, resetTokenInfo calls this method again. In the other
                // branch the token info is reloaded and the call repeats at once.
                if (response.code() == 401) {
                    if (mSession.getRefreshToken().equals(TokenInfoUtil.readRefreshTokenFromFile(context))) {
                        refreshToken(context, mSession);
                    } else {
                        TokenInfoUtil.getTokenInfo(mSession, context);
                        checkEquipmentStatus(context, mSession);
                    }
                } else {
                    try {
                        List<StatusInfo> statusInfoList = new ArrayList<>();
                        if (response.body() != null) {
                            // The reply is read as body.payload, an array of objects. Each value
                            // in those objects is one device object with id, alive, type and
                            // payload fields.
                            JSONObject responseBody = new JSONObject(response.body().toString());
                            JSONObject body = responseBody.getJSONObject("body");
                            JSONArray payloadArray = body.getJSONArray("payload");
                            for (int j = 0; j < payloadArray.length(); j++) {
                                JSONObject everyDevice = payloadArray.getJSONObject(j);
                                Iterator keys = everyDevice.keys();
                                while (keys.hasNext()) {
                                    JSONObject device = everyDevice.optJSONObject((String) keys.next());
                                    JSONObject payloadObject = device.optJSONObject("payload");
                                    String type = device.optString("type");
                                    Log.i("equipment widget", device.toString());
                                    // A plain status gives one entry with an empty index. A status
                                    // object gives one entry for each key, with the key as the
                                    // index. For example, {"1":"0","2":"1"} gives index 1 with
                                    // status 0 and index 2 with status 1.
                                    if (payloadObject != null && payloadObject.has("status")) {
                                        JSONObject statusObject = payloadObject.optJSONObject("status");
                                        if (statusObject == null) {
                                            StatusInfo statusInfo = new StatusInfo();
                                            statusInfo.id = device.optString("id");
                                            statusInfo.alive = device.optString("alive");
                                            statusInfo.status = payloadObject.optString("status");
                                            statusInfo.index = "";
                                            statusInfoList.add(statusInfo);
                                            Log.e("status info", statusInfo.toString());
                                        } else {
                                            Iterator statusIterator = statusObject.keys();
                                            while (statusIterator.hasNext()) {
                                                StatusInfo statusInfo = new StatusInfo();
                                                statusInfo.id = device.optString("id");
                                                statusInfo.alive = device.optString("alive");
                                                String index = (String) statusIterator.next();
                                                statusInfo.status = statusObject.optString(index);
                                                statusInfo.index = index;
                                                statusInfoList.add(statusInfo);
                                                Log.e("status info", statusInfo.toString());
                                            }
                                        }
                                    } else {
                                        // Curtain aux switches have no status field. Each numeric
                                        // payload key becomes an index with status "1". parseInt
                                        // only serves as the numeric test, and other keys are
                                        // skipped. Without a payload the entry is read as below.
                                        if (payloadObject != null && type != null && type.contains("CurtainMotorAuxSwitch")) {
                                            Iterator payloadKeys = payloadObject.keys();
                                            while (payloadKeys.hasNext()) {
                                                String key = (String) payloadKeys.next();
                                                try {
                                                    Integer.parseInt(key);
                                                    StatusInfo statusInfo = new StatusInfo();
                                                    statusInfo.id = device.optString("id");
                                                    statusInfo.alive = device.optString("alive");
                                                    statusInfo.status = "1";
                                                    statusInfo.index = key;
                                                    statusInfoList.add(statusInfo);
                                                    Log.e("status info", statusInfo.toString());
                                                } catch (Exception e) {
                                                    Log.w("device widget", key + " not index ");
                                                }
                                            }
                                        } else {
                                            // A device without a status that is not a curtain aux
                                            // switch counts as status "1" with an empty index.
                                            StatusInfo statusInfo = new StatusInfo();
                                            statusInfo.id = device.optString("id");
                                            statusInfo.alive = device.optString("alive");
                                            statusInfo.status = "1";
                                            statusInfo.index = "";
                                            statusInfoList.add(statusInfo);
                                            Log.e("status info", statusInfo.toString());
                                        }
                                    }

                                }
                            }
                            // Reached only for non-401 replies with a body that parse. An error
                            // reply (no body) or a JSONException leaves the stored list unchanged.
                            setEquipmentStatus(context, mSession, statusInfoList);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // A failed request leaves the stored list and the widget as they are.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });
    }

    /**
     * Maps a JSON string onto DeviceStatusInfo with Gson's default field mapping.
     */
    private DeviceStatusInfo formatDeviceStatusInfo(String data) {
        Gson gson = new Gson();
        DeviceStatusInfo info = gson.fromJson(data, DeviceStatusInfo.class);
        return info;
    }

    /**
     * Builds a new list with only the stored items that some status entry matches, ordered by
     * status entry. Items that no entry matches are dropped, and an item matched by two entries
     * appears twice. alive and status must be decimal integer strings for parseInt.
     */
    private void setEquipmentStatus(Context context, Session mSession, List<StatusInfo> statusInfoList) {
        List<EquipmentInfo> list = new ArrayList<>();
        for (StatusInfo statusInfo : statusInfoList) {
            for (EquipmentInfo equipmentInfo : mSession.getEquipmentList()) {
                // The match key is irDeviceId when that is set, or else id. For example, an item
                // with id d1 and no irDeviceId matches entries whose id is d1.
                if (!TextUtils.isEmpty(equipmentInfo.irDeviceId)) {
                    if (statusInfo.id.equals(equipmentInfo.irDeviceId)) {
                        if (TextUtils.isEmpty(equipmentInfo.switchIndex)) {
                            equipmentInfo.alive = Integer.parseInt(statusInfo.alive);
                            equipmentInfo.status = Integer.parseInt(statusInfo.status);
                            list.add(equipmentInfo);
                        } else {
                            // An item with a switchIndex also needs the same index. For example,
                            // an item (d1, "2") ignores the entry (d1, "1") and takes (d1, "2").
                            if (statusInfo.index.equals(equipmentInfo.switchIndex)) {
                                equipmentInfo.alive = Integer.parseInt(statusInfo.alive);
                                equipmentInfo.status = Integer.parseInt(statusInfo.status);
                                list.add(equipmentInfo);
                            }
                        }
                    }
                } else {
                    if (statusInfo.id.equals(equipmentInfo.id)) {
                        if (TextUtils.isEmpty(equipmentInfo.switchIndex)) {
                            equipmentInfo.alive = Integer.parseInt(statusInfo.alive);
                            equipmentInfo.status = Integer.parseInt(statusInfo.status);
                            list.add(equipmentInfo);
                        } else {
                            if (statusInfo.index.equals(equipmentInfo.switchIndex)) {
                                equipmentInfo.alive = Integer.parseInt(statusInfo.alive);
                                equipmentInfo.status = Integer.parseInt(statusInfo.status);
                                list.add(equipmentInfo);
                            }
                        }
                    }
                }
            }
        }
        // Replaces the stored list with the matched items and redraws every widget.
        mSession.setEquipmentList(list);
        updateWidgetConfig(context, mSession);
    }

    /**
     * Contants.REFRESH_FLAG is a single in-flight guard shared with refreshTokenForClick. It is
     * cleared before the request and set back when the reply arrives or the request fails.
     */
    private void refreshToken(final Context context, final Session mSession) {
        // If a refresh is already running, this call returns, and the status check that led to it
        // is not repeated later.
        if (!Contants.REFRESH_FLAG) {
            Log.e("refresh info", "正在刷新token， 不能继续刷新");
            return;
        }
        Contants.REFRESH_FLAG = false;
        final RefreshTokenBody refreshTokenBody = new RefreshTokenBody();
        // The refresh token is sent as the token type, a space and the refresh token.
        // Concatenating with "" makes the client token a String.
        refreshTokenBody.refreshToken = mSession.getTokenType() + " " + mSession.getRefreshToken();
        refreshTokenBody.clientToken = "" + mSession.getClientToken();
        HttpClient.refreshToken(refreshTokenBody).enqueue(new Callback<RefreshTokenInfo>() {
            @Override
            public void onResponse(Call<RefreshTokenInfo> call, Response<RefreshTokenInfo> response) {
                Contants.REFRESH_FLAG = true;
                // Only HTTP 200 goes on to resetTokenInfo. Any other code leaves the tokens as
                // they are, and nothing is retried.
                if (response.code() == 200) {
                    RefreshTokenInfo bean = response.body();
                    resetTokenInfo(context, mSession, bean);
                }
            }

            @Override
            public void onFailure(Call<RefreshTokenInfo> call, Throwable t) {
                Contants.REFRESH_FLAG = true;
            }
        });
    }

    /**
     * Only a body code of "200" saves the new tokens and repeats the status check. Any other code,
     * "656" included, ends here.
     */
    private void resetTokenInfo(Context context, Session mSession, RefreshTokenInfo bean) {
        Contants.REFRESH_FLAG = true;
        if (bean.code.equals("200")) {
            TokenInfoUtil.resetTokenInfo(mSession, context, bean);
            checkEquipmentStatus(context, mSession);
        } else if (bean.code.equals("656")) {
        }
    }

    /**
     * Works like refreshToken, but retries the tap at position afterwards. Because the flag is
     * shared, a running status refresh blocks this refresh, and the tap is then dropped with the
     * item still at alive 2.
     */
    private void refreshTokenForClick(final Context context, final Session mSession, final int position) {
        if (!Contants.REFRESH_FLAG) {
            Log.e("refresh info", "正在刷新token， 不能继续刷新");
            return;
        }
        Contants.REFRESH_FLAG = false;
        final RefreshTokenBody refreshTokenBody = new RefreshTokenBody();
        refreshTokenBody.refreshToken = mSession.getTokenType() + " " + mSession.getRefreshToken();
        refreshTokenBody.clientToken = "" + mSession.getClientToken();
        HttpClient.refreshToken(refreshTokenBody).enqueue(new Callback<RefreshTokenInfo>() {
            @Override
            public void onResponse(Call<RefreshTokenInfo> call, Response<RefreshTokenInfo> response) {
                Contants.REFRESH_FLAG = true;
                if (response.code() == 200) {
                    RefreshTokenInfo bean = response.body();
                    resetTokenInfoForClick(context, mSession, bean, position);
                }
            }

            @Override
            public void onFailure(Call<RefreshTokenInfo> call, Throwable t) {
                Contants.REFRESH_FLAG = true;
            }
        });
    }

    /**
     * A body code of "200" saves the new tokens and repeats the tap with the restored status. Any
     * other code ends here.
     */
    private void resetTokenInfoForClick(final Context context, final Session mSession, final RefreshTokenInfo bean, final int position) {
        Contants.REFRESH_FLAG = true;
        if (bean.code.equals("200")) {
            TokenInfoUtil.resetTokenInfo(mSession, context, bean);
            handleClickEvent(mSession, context, position);
        } else if (bean.code.equals("656")) {
        }
    }
}
