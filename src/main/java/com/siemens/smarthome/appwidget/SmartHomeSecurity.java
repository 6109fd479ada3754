/*
 * Drives the security widget: it builds the widget's views from the list stored in Session and
 * turns the broadcasts it receives into cloud calls. A row tap arrives as COLLECTION_VIEW_ACTION.
 * An action tap toggles or clears that entry, while a range tap opens SelectRangeActivity, whose
 * chosen name returns as UPDATE_SECURITY_NAME and is applied to the entry saved in rangeItem.
 * Every change marks the row loading, sends the request, then reloads the list and redraws all
 * instances. A 401 reply goes through retryAfter401, which refreshes the token when no other
 * refresh is in flight and then repeats the failed step.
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
import android.view.View;
import android.widget.RemoteViews;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.siemens.smarthome.appwidget.Content.Contants;
import com.siemens.smarthome.appwidget.Content.Session;
import com.siemens.smarthome.appwidget.Model.ClearAlarmBody;
import com.siemens.smarthome.appwidget.Model.RefreshTokenBody;
import com.siemens.smarthome.appwidget.Model.RefreshTokenInfo;
import com.siemens.smarthome.appwidget.Model.SecurityInfo;
import com.siemens.smarthome.appwidget.Model.UpdateSecurityConfigBody;
import com.siemens.smarthome.appwidget.Network.HttpClient;
import com.siemens.smarthome.appwidget.RemoteViewService.SecurityRemoteViewsService;
import com.siemens.smarthome.appwidget.Utils.SelectRangeActivity;
import com.siemens.smarthome.appwidget.Utils.TokenInfoUtil;
import com.siemens.smarthome.appwidget.Utils.WidgetConfigTools;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Home-screen widget provider for the home's security entries. Each row's action arms, disarms or
 * clears the alarm of that entry, and its range opens SelectRangeDialog; the entry is addressed by
 * its position in the list.
 */
public class SmartHomeSecurity extends AppWidgetProvider {
    /**
     * Action of the row-click template; the row's fill-in intent adds EXTRA_ITEM, the row
     * position, and TYPE.
     */
    public static final String COLLECTION_VIEW_ACTION = "com.siemens.smarthome.security.COLLECTION_VIEW_ACTION";
    public static final String EXTRA_ITEM = "com.siemens.smarthome.security.EXTRA_ITEM";
    /**
     * TYPE holds TYPE_ACTION or TYPE_NAME, which choose between the entry's action and its range
     * dialog.
     */
    public static final String TYPE = "com.siemens.smarthome.security.TYPE";
    public static final String TYPE_ACTION = "com.siemens.smarthome.security.ACTION";
    public static final String TYPE_NAME = "com.siemens.smarthome.security.NAME";
    /**
     * The entry whose range the dialog was opened for; the dialog's answer names only the range.
     */
    private static int rangeItem;

    /**
     * Redraws each requested widget from the stored list with no network call; the list itself is
     * fetched only by loadSecurity, reached from onReceive.
     */
    @Override
    public void onUpdate(final Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // new Handler() binds to the calling thread's looper, which is the main thread for a
        // receiver. The read runs 4 s later and passes an empty string, where the FROM_JS_UPDATE
        // path passes "security".
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                WidgetConfigTools.getTokenInfoFromFile(context, "");
            }
        }, 4000);
        Session session = new Session(context);
        for (int appWidgetId : appWidgetIds) {
            appWidgetManager.updateAppWidget(appWidgetId, buildViews(context, session, appWidgetId));
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // The base class is called first so the standard widget broadcasts still reach onUpdate;
        // the custom actions below pass through it unhandled.
        super.onReceive(context, intent);
        Session session = new Session(context);
        String action = intent.getAction();
        if (COLLECTION_VIEW_ACTION.equals(action)) {
            // Defaults to 0 when the extra is missing, which addresses the first entry.
            int item = intent.getIntExtra(EXTRA_ITEM, 0);
            if (TYPE_NAME.equals(intent.getStringExtra(TYPE))) {
                // Stored in a static field because each broadcast gets a new provider instance, so
                // the later UPDATE_SECURITY_NAME broadcast can only read it back from there.
                rangeItem = item;
                Intent rangeIntent = new Intent(context, SelectRangeActivity.class);
                rangeIntent.putExtra(EXTRA_ITEM, item);
                // A receiver's context has no activity task, so starting an activity from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                rangeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(rangeIntent);
            } else if (TYPE_ACTION.equals(intent.getStringExtra(TYPE))) {
                handleAction(context, session, item);
            }
        } else if ("com.siemens.UPDATE_WIDGET_CONFIG".equals(action)) {
            // Reloads the list from the cloud and redraws, or only redraws when no token is
            // stored.
            loadSecurity(context, session);
        } else if ("com.siemens.UPDATE_SECURITY_NAME".equals(action)) {
            // room_name carries the chosen range's name; when it is missing, no range matches and
            // nothing is sent.
            applyRange(context, session, rangeItem, intent.getStringExtra("room_name"));
        } else if ("com.siemens.FROM_JS_UPDATE".equals(action)) {
            // The same delayed read as in onUpdate, but 5 s later and with "security"; nothing is
            // redrawn here.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    WidgetConfigTools.getTokenInfoFromFile(context, "security");
                }
            }, 5000);
        }
    }

    /**
     * The same three states as the other widgets: signed out, no entries (add icon) and the list.
     */
    private RemoteViews buildViews(Context context, Session session, int appWidgetId) {
        // Example: a token set but an empty homeId counts as signed out, so the title shows and
        // both addIv and the grid are hidden. Signed in with zero entries, only addIv shows.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.smart_home_security);
        boolean signedIn = !TextUtils.isEmpty(session.getToken()) && !TextUtils.isEmpty(session.getHomeId());
        List<SecurityInfo> list = session.getSecurityList();
        boolean empty = list == null || list.size() == 0;
        views.setViewVisibility(R.id.titleTv, signedIn ? View.GONE : View.VISIBLE);
        views.setViewVisibility(R.id.addIv, signedIn && empty ? View.VISIBLE : View.GONE);
        views.setViewVisibility(R.id.mGridView, signedIn && !empty ? View.VISIBLE : View.GONE);
        // When signed out, default_title stands in the place of the home name.
        views.setTextViewText(R.id.securityHomeNameTv, signedIn ? session.getHomeName() : context.getString(R.string.default_title));

        Intent intent = new Intent(context, SecurityRemoteViewsService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The intent's own URI becomes its data, which makes intents for different widget ids
        // unequal. Otherwise they compare equal, because extras are ignored, and one adapter could
        // serve every widget.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        views.setRemoteAdapter(R.id.mGridView, intent);

        Intent settingIntent = new Intent();
        settingIntent.setData(Uri.parse("siemenssh://setting?homeId=" + session.getHomeId()));
        settingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT gives all instances one shared PendingIntent,
        // whose data is set by the last build.
        PendingIntent settingPI = PendingIntent.getActivity(context, 0, settingIntent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.setting, settingPI);
        // The add icon opens the same PendingIntent as the setting view.
        views.setOnClickPendingIntent(R.id.addIv, settingPI);

        // Row taps come back to this provider as COLLECTION_VIEW_ACTION broadcasts.
        Intent clickIntent = new Intent(context, SmartHomeSecurity.class);
        clickIntent.setAction(COLLECTION_VIEW_ACTION);
        // Mutable, so each row's fill-in intent can add its position and type.
        views.setPendingIntentTemplate(R.id.mGridView, PendingIntent.getBroadcast(context, 0, clickIntent,
                PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return views;
    }

    private void updateWidget(Context context, Session session) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Redraws every instance of this provider, not only the ids of one update.
        int[] appWidgetIds = manager.getAppWidgetIds(new ComponentName(context, SmartHomeSecurity.class));
        for (int appWidgetId : appWidgetIds) {
            manager.updateAppWidget(appWidgetId, buildViews(context, session, appWidgetId));
        }
        // Makes each instance's collection adapter reload its rows, which rebuilding the views
        // alone does not do.
        manager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.mGridView);
    }

    /**
     * Fills the session's security list from the home cloud and shows it.
     */
    private void loadSecurity(final Context context, final Session session) {
        // Without a token nothing is fetched, and the redraw shows the signed-out state.
        if (TextUtils.isEmpty(session.getToken())) {
            updateWidget(context, session);
            return;
        }
        HttpClient.getSecurityList(session.getSerialNo()).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A 401 refreshes the token, then runs this whole load again with a fresh Call.
                if (response.code() == 401) {
                    retryAfter401(context, session, new Runnable() {
                        @Override
                        public void run() {
                            loadSecurity(context, session);
                        }
                    });
                    return;
                }
                // A reply with no body, or without "body", keeps the stored list, but the widget
                // is still redrawn.
                if (response.body() != null && response.body().has("body")) {
                    List<SecurityInfo> list = new Gson().fromJson(response.body().get("body"),
                            new TypeToken<List<SecurityInfo>>() {
                            }.getType());
                    session.setSecurityList(list);
                }
                updateWidget(context, session);
            }

            // On a network failure nothing is stored or redrawn, so rows that send marked as
            // loading keep that mark.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
            }
        });
    }

    /**
     * Arms a disarmed entry, disarms an armed one and clears the alarm of an alarming one.
     */
    private void handleAction(final Context context, final Session session, final int item) {
        List<SecurityInfo> list = session.getSecurityList();
        // A position outside the stored list, such as one from a list that has since shrunk, is
        // ignored.
        if (list == null || item < 0 || item >= list.size()) {
            return;
        }
        SecurityInfo info = list.get(item);
        Call<JsonObject> call;
        // An enable of 2 clears the alarm. Any other value is toggled with the range in use kept:
        // 0 becomes 1, and anything else, 1 included, becomes 0. Example: enable 0 with range id
        // "3" in use sends id=item, enable=1, rangeID=3.
        if (info.enable == 2) {
            ClearAlarmBody body = new ClearAlarmBody();
            // clearAlarm names the home by serialNo and the client by clientToken only; the
            // entry's position is not sent.
            body.clientToken = session.getClientToken();
            call = HttpClient.clearAlarm(body, session.getSerialNo());
        } else {
            call = HttpClient.updateSecurityConfig(configBody(item, info.enable == 0 ? 1 : 0, rangeId(info)), session.getSerialNo());
        }
        // The retry calls handleAction again rather than resending call, because a Retrofit Call
        // can run only once. It re-reads the entry, so it acts on the state stored at that time.
        send(context, session, list, item, call, new Runnable() {
            @Override
            public void run() {
                handleAction(context, session, item);
            }
        });
    }

    /**
     * Applies the range of the given name (as chosen in SelectRangeDialog) to the entry.
     */
    private void applyRange(final Context context, final Session session, final int item, final String rangeName) {
        List<SecurityInfo> list = session.getSecurityList();
        // Nothing is sent for a bad position or for an entry with no ranges.
        if (list == null || item < 0 || item >= list.size() || list.get(item).range == null) {
            return;
        }
        for (SecurityInfo.RangeInfo range : list.get(item).range) {
            // The first range whose name equals rangeName wins. Its id is parsed as an int, and a
            // non-numeric id throws NumberFormatException.
            if (range.name.equals(rangeName)) {
                Call<JsonObject> call = HttpClient.updateSecurityConfig(
                        configBody(item, list.get(item).enable, Integer.parseInt(range.id)), session.getSerialNo());
                send(context, session, list, item, call, new Runnable() {
                    @Override
                    public void run() {
                        applyRange(context, session, item, rangeName);
                    }
                });
                // Stops after the first match; a name that matches nothing sends no request and
                // leaves the views untouched.
                return;
            }
        }
    }

    private UpdateSecurityConfigBody configBody(int item, int enable, int rangeId) {
        UpdateSecurityConfigBody body = new UpdateSecurityConfigBody();
        // The list position is sent as the entry's id, so the request addresses the entry by where
        // it sits in the stored list.
        body.id = item;
        body.enable = enable;
        body.rangeID = rangeId;
        return body;
    }

    /**
     * The id of the entry's range in use, 0 (the whole house) when none is.
     */
    private int rangeId(SecurityInfo info) {
        if (info.range != null) {
            for (SecurityInfo.RangeInfo range : info.range) {
                // Only usedFlag 1 marks the range in use; when several ranges have it, the first
                // one counts.
                if (range.usedFlag == 1) {
                    return Integer.parseInt(range.id);
                }
            }
        }
        return 0;
    }

    /**
     * Shows the entry as loading, sends the change and then reloads the list, which shows the
     * result. On 401 the change is sent again after the token refresh.
     */
    private void send(final Context context, final Session session, List<SecurityInfo> list, int item,
                      Call<JsonObject> call, final Runnable retry) {
        // The loading mark is saved into the session before the redraw, because buildViews reads
        // from the session.
        list.get(item).isLoading = true;
        session.setSecurityList(list);
        updateWidget(context, session);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Any non-401 reply, error codes included, and any failure lead to a reload, whose
                // list shows the outcome.
                if (response.code() == 401) {
                    retryAfter401(context, session, retry);
                } else {
                    loadSecurity(context, session);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                loadSecurity(context, session);
            }
        });
    }

    /**
     * As in the other widgets: an equal refresh token on file means nobody has refreshed yet, so
     * the token is refreshed here; a different one is loaded and used at once.
     */
    private void retryAfter401(final Context context, final Session session, final Runnable retry) {
        if (!session.getRefreshToken().equals(TokenInfoUtil.readRefreshTokenFromFile(context))) {
            TokenInfoUtil.getTokenInfo(session, context);
            retry.run();
            return;
        }
        // Another refresh is already in flight, since the flag is shared by all widgets, so this
        // caller returns and its step is not repeated.
        if (!Contants.REFRESH_FLAG) {
            return;
        }
        // Cleared before the request goes out, so a second 401 arriving meanwhile does not start
        // another refresh.
        Contants.REFRESH_FLAG = false;
        RefreshTokenBody body = new RefreshTokenBody();
        // The refresh token is sent with the token type in front, in the same form as the
        // Authorization header.
        body.refreshToken = session.getTokenType() + " " + session.getRefreshToken();
        body.clientToken = session.getClientToken() + "";
        HttpClient.refreshToken(body).enqueue(new Callback<RefreshTokenInfo>() {
            @Override
            public void onResponse(Call<RefreshTokenInfo> call, Response<RefreshTokenInfo> response) {
                // The flag is set back first, whatever the reply, so a failed refresh does not
                // block later ones.
                Contants.REFRESH_FLAG = true;
                // Both the HTTP status and the body's own code must be 200; otherwise no new
                // tokens are stored and the step is dropped.
                if (response.code() == 200 && response.body() != null && "200".equals(response.body().code)) {
                    TokenInfoUtil.resetTokenInfo(session, context, response.body());
                    retry.run();
                }
            }

            @Override
            public void onFailure(Call<RefreshTokenInfo> call, Throwable t) {
                // A failed request only frees the flag; the step is not retried.
                Contants.REFRESH_FLAG = true;
            }
        });
    }
}
