/*
 * Runs a home-screen scenes widget. onUpdate builds each widget's layout from the Session, showing
 * a sign-in title, an add icon or a grid of scenes, and wires click intents that come back to
 * onReceive. onReceive sorts by action: a grid click flips the tapped scene in storage, redraws
 * the grid and sends the change through HttpClient, while a config-update action rebuilds the
 * scene list from the stored cards. A 401 reply either refreshes the token, guarded by the shared
 * Contants.REFRESH_FLAG, or reloads it from file, and then repeats the click. onReceive sets the
 * mgr, componentName and cn fields that handleClickEvent and part of updateWidgetConfig read, so
 * those calls must come after it.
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

import com.google.gson.JsonObject;
import com.siemens.smarthome.appwidget.Content.Contants;
import com.siemens.smarthome.appwidget.Content.Session;
import com.siemens.smarthome.appwidget.Model.ConfigInfo;
import com.siemens.smarthome.appwidget.Model.RefreshTokenBody;
import com.siemens.smarthome.appwidget.Model.RefreshTokenInfo;
import com.siemens.smarthome.appwidget.Model.ScenesInfo;
import com.siemens.smarthome.appwidget.Model.UpdateSceneStatusBody;
import com.siemens.smarthome.appwidget.Network.HttpClient;
import com.siemens.smarthome.appwidget.RemoteViewService.ScenesRemoteViewsService;
import com.siemens.smarthome.appwidget.Utils.TokenInfoUtil;
import com.siemens.smarthome.appwidget.Utils.WidgetConfigTools;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implementation of App Widget functionality.
 */
public class SmartHomeScenes extends AppWidgetProvider {

    /**
     * Set on every onReceive and read later by handleClickEvent and by the non-empty branch of
     * updateWidgetConfig, so they hold values only once onReceive has run on this instance.
     */
    private AppWidgetManager mgr;
    private ComponentName componentName;
    /**
     * Set only for COLLECTION_VIEW_ACTION, just before handleClickEvent passes it to
     * getAppWidgetIds.
     */
    private ComponentName cn;

    public static final String ADD_ACTION = "com.siemens.smarthome.scenes.ADD_ACTION";
    /**
     * Carries the tapped grid position; onReceive reads it with a default of 0, so a click that
     * lacks it acts on the first scene.
     */
    public static final String EXTRA_ITEM = "com.siemens.smarthome.scenes.EXTRA_ITEM";
    /**
     * The action of the grid's click template built in onUpdate; onReceive matches it, as it does
     * the other actions here.
     */
    public static final String COLLECTION_VIEW_ACTION = "com.siemens.smarthome.scenes.COLLECTION_VIEW_ACTION";
    public static final String SETTING_ACTION = "com.siemens.smarthome.scenes.SETTING_ACTION";


    @Override
    public void onUpdate(final Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // One Session snapshot decides the layout of every widget id in the loop below.
        final Session session = new Session(context);
        Handler handler = new Handler();
        // Runs 3000 ms later on this Handler, after the layouts below have already been pushed.
        handler.postDelayed(new Runnable() {
            public void run() {
                //判断token是否真实生效
                WidgetConfigTools.getTokenInfoFromFile( context,"");
            }
        }, 3000);


        // One RemoteViews per widget id; an empty array pushes nothing and only reaches
        // super.onUpdate.
        for (int i = 0; i < appWidgetIds.length; i++) {
            //widget展示的布局
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.smart_home_scenes);

            Intent intent = new Intent(context, ScenesRemoteViewsService.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
            // Intent.filterEquals ignores extras, so writing the intent's own URI into its data
            // makes adapter intents for different widget ids differ; without it the host could
            // treat them as one adapter.
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            //gridview的适配器
            views.setRemoteAdapter(R.id.mGridView, intent);
            //根据宿主app是否配置了accessible token和homeid判断当前widget是否可用
            if (TextUtils.isEmpty(session.getToken()) || TextUtils.isEmpty(session.getHomeId())) {
                // No token or no home id: only the title and the default name show, and the grid
                // stays hidden.
                views.setViewVisibility(R.id.titleTv, View.VISIBLE);
                views.setViewVisibility(R.id.addIv, View.GONE);
                views.setViewVisibility(R.id.mGridView, View.GONE);
                views.setTextViewText(R.id.sceneHomeNameTv, context.getString(R.string.default_title));
            } else {
                // Signed in with a null or empty scene list shows the add icon, otherwise the
                // grid, whose items the adapter service supplies.
                if (session.getScenesInfoList() == null || session.getScenesInfoList().size() == 0) {
                    views.setViewVisibility(R.id.titleTv, View.GONE);
                    views.setViewVisibility(R.id.addIv, View.VISIBLE);
                    views.setViewVisibility(R.id.mGridView, View.GONE);
                } else {
                    views.setViewVisibility(R.id.titleTv, View.GONE);
                    views.setViewVisibility(R.id.addIv, View.GONE);
                    views.setViewVisibility(R.id.mGridView, View.VISIBLE);
                }
                views.setTextViewText(R.id.sceneHomeNameTv, session.getHomeName());
            }


            //点击添加图标跳转到app的设置页面
            Intent settingIntent = new Intent();
            // Both addIv and setIb use this deep link; same intent and request code 0 with
            // FLAG_UPDATE_CURRENT mean the second getActivity returns the same PendingIntent as
            // the first.
            settingIntent.setData(Uri.parse(String.format("siemenssh://setting?homeId=%s", session.getHomeId())));
            // NEW_TASK is needed because the activity starts from outside any activity.
            settingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent settingPI = PendingIntent.getActivity(context, 0, settingIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.addIv, settingPI);

            //点击设置图标跳转到app的设置页面
            PendingIntent settingIb = PendingIntent.getActivity(context, 0, settingIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.setIb, settingIb);

            //gridview中item的点击事件
            Intent clickIntent = new Intent(context, SmartHomeScenes.class);
            clickIntent.setAction(SmartHomeScenes.COLLECTION_VIEW_ACTION);
            clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
            // Reuses the adapter intent's URI as data, so each widget id gets its own broadcast
            // PendingIntent even though every request code is 0.
            clickIntent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            // The template must be mutable because each grid item's fill-in intent, such as
            // EXTRA_ITEM, is merged into it when tapped.
            PendingIntent clickPI = PendingIntent.getBroadcast(context, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT
                    | PendingIntent.FLAG_MUTABLE);
            views.setPendingIntentTemplate(R.id.mGridView, clickPI);

            appWidgetManager.updateAppWidget(appWidgetIds[i], views);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onEnabled(Context context) {

    }

    @Override
    public void onDisabled(Context context) {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive routes the standard widget broadcasts, such as updates, to onUpdate
        // before the custom actions are checked.
        super.onReceive(context, intent);
        Log.d("viewIndex", "viewIndex:" + "onReceive");
        Session mSession = new Session(context);
        String action = intent.getAction();
        mgr = AppWidgetManager.getInstance(context);
        componentName = new ComponentName(context, SmartHomeScenes.class);

        // A null or empty action does nothing beyond the field setup above.
        if (!TextUtils.isEmpty(action)) {
            if (intent.getAction().equals(COLLECTION_VIEW_ACTION)) {
                cn = new ComponentName(context, SmartHomeScenes.class);
                // For example, a tap on the third tile arrives as 2 and acts on
                // scenesInfoList.get(2).
                final int viewIndex = intent.getIntExtra(SmartHomeScenes.EXTRA_ITEM, 0);
                Log.d("viewIndex", "viewIndex:" + viewIndex);
                handleClickEvent(mSession, context, viewIndex);
            } else if (intent.getAction().equals(SETTING_ACTION)) {
                //点击widget中的设置添加图标跳转到app设置页面

                Intent settingIntent = new Intent();
                settingIntent.setData(Uri.parse(String.format("siemenssh://setting?homeId=%s", mSession.getHomeId())));
                settingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Starting an activity from a receiver context requires the NEW_TASK flag set just
                // above.
                context.startActivity(settingIntent);

            } else if (intent.getAction().equals(ADD_ACTION)) {
                //点击widget中的设置添加图标跳转到app设置页面
                Intent settingIntent = new Intent();
                settingIntent.setData(Uri.parse(String.format("siemenssh://setting?homeId=%s", mSession.getHomeId())));

                settingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(settingIntent);

            } else if (intent.getAction().equals("com.siemens.UPDATE_WIDGET_CONFIG")) {
                // Rebuilds the stored scene list from the config cards and redraws every widget.
                initSceneData(context, mSession);

            } else if (intent.getAction().equals("com.siemens.FROM_JS_UPDATE")) {
                //处理scene 跳转到应用主界面，app的webview重新加载，更新widget状态
                Handler handler = new Handler();
                // Waits 4000 ms, then calls getTokenInfoFromFile with "scene" instead of the empty
                // string onUpdate passes.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        WidgetConfigTools.getTokenInfoFromFile(context,"scene");
                    }
                }, 4000);

            }
        }
    }

    /*点击widget 对应的item，跳转到对应的app界面
     * */
    private String getRouteUri(Session mSession, ScenesInfo mScenesInfo) {
        return String.format("siemenssh://panel?route=%s&homeId=%s&deviceId=%s"
                , mScenesInfo.type
                , mSession.getHomeId()
                , mScenesInfo.id
        );
    }

    /*给widget发送广播，更新widget状态
     */
    private void updateWidgetConfig(Context context, Session session) {
        // Pushes one RemoteViews to every id of this provider at once, unlike onUpdate, and sets
        // no adapter or click intents.
        AppWidgetManager mgr = AppWidgetManager.getInstance(context);
        ComponentName cn = new ComponentName(context, SmartHomeScenes.class);
        // 构造待显示的RemoteViews
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.smart_home_scenes);
        if (!TextUtils.isEmpty(session.getToken()) && !TextUtils.isEmpty(session.getHomeId())) {
            if (session.getScenesInfoList() == null || session.getScenesInfoList().size() == 0) {
                rv.setViewVisibility(R.id.titleTv, View.GONE);
                rv.setViewVisibility(R.id.addIv, View.VISIBLE);
                rv.setViewVisibility(R.id.mGridView, View.GONE);
                rv.setTextViewText(R.id.sceneHomeNameTv, session.getHomeName());
                mgr.updateAppWidget(mgr.getAppWidgetIds(cn), rv);
            } else {
                rv.setViewVisibility(R.id.titleTv, View.GONE);
                rv.setViewVisibility(R.id.addIv, View.GONE);
                rv.setViewVisibility(R.id.mGridView, View.VISIBLE);
                rv.setTextViewText(R.id.sceneHomeNameTv, session.getHomeName());
                // Makes the grid's factory reload its data; it uses the fields from onReceive,
                // while the updates around it use the locals.
                this.mgr.notifyAppWidgetViewDataChanged(
                        this.mgr.getAppWidgetIds(componentName),
                        R.id.mGridView);
                mgr.updateAppWidget(mgr.getAppWidgetIds(cn), rv);
            }


        } else {
            rv.setViewVisibility(R.id.titleTv, View.VISIBLE);
            rv.setViewVisibility(R.id.addIv, View.GONE);
            rv.setViewVisibility(R.id.mGridView, View.GONE);
            rv.setTextViewText(R.id.sceneHomeNameTv, context.getString(R.string.default_title));
            mgr.updateAppWidget(mgr.getAppWidgetIds(cn), rv);
        }

    }

    /* 开启或者关闭一个场景
     * */
    private void handleClickEvent(Session mSession, Context context, final int viewIndex) {
        List<ScenesInfo> scenesInfoList = mSession.getScenesInfoList();
        // A missing list or an index out of range ends the click quietly, for example index 5 with
        // three scenes.
        if (scenesInfoList == null || viewIndex < 0 || viewIndex >= scenesInfoList.size()) {
            return;
        }
        // initStatus is kept so the callbacks can put the tile back; isProgress 1 marks the tile
        // as busy.
        final int initStatus = scenesInfoList.get(viewIndex).status;
        scenesInfoList.get(viewIndex).isProgress = 1;
        // Status 0 becomes 1 and any other value becomes 0; the list is saved before the grid is
        // notified, so the tile shows its new state before the server replies.
        if (scenesInfoList.get(viewIndex).status == 0) {
            scenesInfoList.get(viewIndex).status = 1;
        } else {
            scenesInfoList.get(viewIndex).status = 0;
        }
        mSession.setScenesInfoList(scenesInfoList);

        mgr.notifyAppWidgetViewDataChanged(
                mgr.getAppWidgetIds(cn),
                R.id.mGridView);
        UpdateSceneStatusBody updateSceneStatusBody = new UpdateSceneStatusBody();
        updateSceneStatusBody.clientToken = mSession.getClientToken();
        updateSceneStatusBody.id = scenesInfoList.get(viewIndex).id;

        // enqueue returns at once; one of the two callbacks runs when the request ends.
        Call<JsonObject> call = HttpClient.updateSceneStatus(updateSceneStatusBody, mSession.getSerialNo());
        call.enqueue(new Callback<JsonObject>() {

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                if (response.code() == 401) {
                    // The click is retried below, so the status goes back to its value before this
                    // click first, else the retry would leave the scene shown as switched.
                    List<ScenesInfo> scenes = mSession.getScenesInfoList();
                    scenes.get(viewIndex).status = initStatus;
                    mSession.setScenesInfoList(scenes);
                    String fileRefreshToken = TokenInfoUtil.readRefreshTokenFromFile(context);
                    // A session refresh token equal to the one on file starts a refresh; otherwise
                    // getTokenInfo loads the token from file and the click repeats at once,
                    // flipping again from initStatus.
                    if (mSession.getRefreshToken().equals(fileRefreshToken)) {
                        refreshToken(context,mSession,viewIndex);
                    } else {
                        TokenInfoUtil.getTokenInfo(mSession, context);
                        handleClickEvent(mSession, context, viewIndex);
                    }

                    return;
                }
                //更新场景状态 失败后的处理： gridview场景状态，app中存储的数据更新
                List<ScenesInfo> scenesInfoList = mSession.getScenesInfoList();
                // The stored list may have changed while the request ran; if the index no longer
                // fits, only the layout is redrawn.
                if (scenesInfoList == null || viewIndex < 0 || viewIndex >= scenesInfoList.size()) {
                    updateWidgetConfig(context, mSession);
                    return;
                }
                scenesInfoList.get(viewIndex).isProgress = 0;
                scenesInfoList.get(viewIndex).status = initStatus;
                mSession.setScenesInfoList(scenesInfoList);
                updateWidgetConfig(context, mSession);

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // The scene was not triggered, so the tile goes back to how it was before the click.
                List<ScenesInfo> scenesInfoList = mSession.getScenesInfoList();
                // The lower bound was already checked before the request, so only the upper bound
                // is tested here.
                if (scenesInfoList != null && viewIndex < scenesInfoList.size()) {
                    scenesInfoList.get(viewIndex).isProgress = 0;
                    scenesInfoList.get(viewIndex).status = initStatus;
                    mSession.setScenesInfoList(scenesInfoList);
                }
                updateWidgetConfig(context, mSession);
            }
        });

    }

    /*请求成功后 存储的数据初始化
     * */
    private void initSceneData(Context context, Session mSession) {
        // Stored scene config is cleared first, so a missing token or an empty card list redraws
        // the widget from the cleared state.
        mSession.removeSceneConfigInfo();
        if (TextUtils.isEmpty(mSession.getToken())) {
            SmartHomeScenes.this.updateWidgetConfig(context,mSession);
            return;
        }
        List<ConfigInfo.CardInfo> configCardList = mSession.getConfigCardList();
        if (configCardList == null || configCardList.size() == 0) {
            SmartHomeScenes.this.updateWidgetConfig(context,mSession);
            return;
        }
        for (int i = 0; i < configCardList.size(); i++) {
            // Only cards of type "android_scene_1" feed the scene list; if several match, the last
            // one's list is kept, and a matching card with no items saves an empty list and
            // returns without looking at later cards.
            if (configCardList.get(i).type.equals("android_scene_1")) {
                List<ScenesInfo> scenesInfoList = new ArrayList<>();
                if (configCardList.get(i).items == null || configCardList.get(i).items.size() == 0) {
                    mSession.setScenesInfoList(scenesInfoList);
                    SmartHomeScenes.this.updateWidgetConfig(context,mSession);
                    return;
                }
                for (ConfigInfo.ItemInfo itemInfo : configCardList.get(i).items) {
                    ScenesInfo scenesInfo = new ScenesInfo();
                    scenesInfo.id = itemInfo.id;
                    scenesInfo.name = itemInfo.name;
                    // Icon names are lowercased and hyphens become underscores, for example
                    // "Scene-Home" becomes "scene_home"; the check only skips a replace that would
                    // change nothing.
                    if (itemInfo.icon.contains("-")) {
                        scenesInfo.icon = itemInfo.icon.replace("-", "_").toLowerCase();
                    } else {
                        scenesInfo.icon = itemInfo.icon.toLowerCase();
                    }
                    scenesInfo.type = itemInfo.type;
                    // Every rebuilt scene starts with status 0 and no tap in progress.
                    scenesInfo.status = 0;
                    scenesInfoList.add(scenesInfo);
                }
                mSession.setScenesInfoList(scenesInfoList);

            }
        }
        SmartHomeScenes.this.updateWidgetConfig(context,mSession);

    }

    private void refreshToken( final Context context ,final Session mSession, final int viewIndex ){
        // REFRESH_FLAG false means a refresh is already running, and this click is dropped. It is
        // set back to true when the reply arrives or the request fails.
        if(!Contants.REFRESH_FLAG){
            Log.e("refresh info","正在刷新token， 不能继续刷新");
            return;
        }
        // Cleared before the request so a second 401 arriving meanwhile returns at the check above
        // instead of sending another refresh.
        Contants.REFRESH_FLAG = false;

        RefreshTokenBody refreshTokenBody = new RefreshTokenBody();
        //请求json对象数据
        refreshTokenBody.refreshToken = ""+mSession.getTokenType()+" "+mSession.getRefreshToken();
        refreshTokenBody.clientToken = ""+ mSession.getClientToken();
        Call<RefreshTokenInfo> call = HttpClient.refreshToken( refreshTokenBody );
        call.enqueue(new Callback<RefreshTokenInfo>() {
            @Override
            public void onResponse(Call<RefreshTokenInfo> call, Response<RefreshTokenInfo> response) {
                // The guard is released before the status check, so any reply frees it, but only
                // HTTP 200 goes on to resetTokenInfo.
                Contants.REFRESH_FLAG = true;
                if (response.code() == 200) {
                    RefreshTokenInfo info = response.body();
                    resetTokenInfo(context, mSession, info, viewIndex);
                }

            }

            @Override
            public void onFailure(Call<RefreshTokenInfo> call, Throwable t) {
                Contants.REFRESH_FLAG = true;
            }
        });
    }


    private void resetTokenInfo(Context context, Session mSession, RefreshTokenInfo info, int viewIndex) {
        Contants.REFRESH_FLAG = true;
        // The reply body must also carry code "200"; then the new tokens are stored and the click
        // is repeated from the status restored in the 401 branch.
        if (info.code.equals("200")) {
            //如果刷新token，的操作
            TokenInfoUtil.resetTokenInfo(mSession, context, info);
            handleClickEvent(mSession, context, viewIndex);
        } else if (info.code.equals("656")) {

        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
        }
    }
}
