/*
 * Builds the rows of a home-widget security list from the security entries held by Session, one
 * row per entry. onCreate and onDataSetChanged load mList from the session, and getCount and
 * getViewAt read that same list, so rows follow the latest refresh. Each row's icon, texts,
 * colours and visible views are picked by the entry's enable value, and an alarm row names its
 * source sensor through getLocation, which searches the session's sensor list. Clicks carry the
 * row position and a type string in fill-in intents, which the framework merges into the
 * collection's pending intent template.
 */
package com.siemens.smarthome.appwidget.RemoteViewsFactory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.siemens.smarthome.appwidget.Content.Contants;
import com.siemens.smarthome.appwidget.Content.Session;
import com.siemens.smarthome.appwidget.Model.ConfigInfo;
import com.siemens.smarthome.appwidget.Model.SecurityInfo;
import com.siemens.smarthome.appwidget.R;

import java.util.ArrayList;
import java.util.List;

public class SecurityRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    private final Context mContext;
    /**
     * Shared by every callback; it is null when the session returned null, which getCount and
     * getViewAt treat as an empty list.
     */
    public List<SecurityInfo> mList = new ArrayList<>();
    private final Session mSession;

    public SecurityRemoteViewsFactory(Context context, Intent intent) {
        mContext = context;
        mSession = new Session(context);
    }

    @Override
    public void onCreate() {
        this.mList = mSession.getSecurityList();
    }

    @Override
    public void onDataSetChanged() {
        // A null session list leaves the current rows as they are rather than emptying them.
        if (mSession.getSecurityList() != null) {
            if (mList != null) {
                // Refills in place, so the list object stays the same.
                mList.clear();
                mList.addAll(mSession.getSecurityList());
            } else {
                mList = mSession.getSecurityList();
            }
        }

    }

    @Override
    public void onDestroy() {
        // Clearing this instance's list makes its getCount return 0; other widgets keep their rows.
        if (mList != null) {
            mList.clear();
        }
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public RemoteViews getViewAt(int position) {
        if (mList == null) {
            return null;
        }
        RemoteViews remoteViews = null;
        // Positions outside 0 to size-1 give a null view.
        if (position >= 0 && position < mList.size()) {
            SecurityInfo security = mList.get(position);
            remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.item_widget_security);

            remoteViews.setTextViewText(R.id.locationTv, "test");
            // Hides the optional views first so each case turns on only what it needs; an enable
            // value other than 0, 1 or 2 leaves them hidden with the layout's default texts and
            // icon.
            remoteViews.setViewVisibility(R.id.locationTv, View.GONE);
            remoteViews.setViewVisibility(R.id.pullDownIv, View.GONE);
            remoteViews.setViewVisibility(R.id.roomNameTv, View.GONE);
            remoteViews.setViewVisibility(R.id.loadingPb, View.GONE);
            switch (security.enable) {
                // Disarmed: offers the arm action and shows the pull-down and room selector,
                // naming the entry's room or, when that is empty, the whole house.
                case 0:
                    remoteViews.setTextViewText(R.id.actionAlarmTv, mContext.getString(R.string.security_defense));
                    remoteViews.setTextViewText(R.id.statusTv, mContext.getString(R.string.security_already_close));
                    remoteViews.setImageViewResource(R.id.statusImg, R.mipmap.icon_security_close_40);
                    remoteViews.setTextColor(R.id.statusTv, mContext.getResources().getColor(R.color.text_scenes_default));
                    remoteViews.setTextColor(R.id.actionAlarmTv, mContext.getResources().getColor(R.color.text_scenes_default));
                    remoteViews.setInt(R.id.actionAlarmLl, "setBackgroundResource", R.drawable.shap_item_widget_security_bg);
                    remoteViews.setViewVisibility(R.id.line, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.pullDownIv, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.roomNameTv, View.VISIBLE);
                    if (!TextUtils.isEmpty(security.securityRoom)) {
                        remoteViews.setTextViewText(R.id.roomNameTv, security.securityRoom);
                    } else {
                        remoteViews.setTextViewText(R.id.roomNameTv, mContext.getString(R.string.security_whole_house));
                    }
                    break;
                // Armed: offers the disarm action and hides the room selector.
                case 1:
                    remoteViews.setTextViewText(R.id.actionAlarmTv, mContext.getString(R.string.security_close));
                    remoteViews.setTextViewText(R.id.statusTv, mContext.getString(R.string.security_in_defense));
                    remoteViews.setImageViewResource(R.id.statusImg, R.mipmap.icon_in_defense_open_40);
                    remoteViews.setTextColor(R.id.statusTv, mContext.getResources().getColor(R.color.text_scenes_light));
                    remoteViews.setTextColor(R.id.actionAlarmTv, mContext.getResources().getColor(R.color.text_scenes_default));
                    remoteViews.setInt(R.id.actionAlarmLl, "setBackgroundResource", R.drawable.shap_item_widget_security_bg);
                    remoteViews.setViewVisibility(R.id.line, View.GONE);
                    remoteViews.setViewVisibility(R.id.pullDownIv, View.GONE);
                    remoteViews.setViewVisibility(R.id.roomNameTv, View.GONE);
                    break;
                // Alarm: red texts and alarm background, plus the source location built from the
                // entry's reason.
                case 2:
                    remoteViews.setTextViewText(R.id.actionAlarmTv, mContext.getString(R.string.security_close_warning));
                    remoteViews.setTextViewText(R.id.statusTv, mContext.getString(R.string.security_warning));
                    remoteViews.setImageViewResource(R.id.statusImg, R.mipmap.icon_warning_40);
                    remoteViews.setTextColor(R.id.statusTv, mContext.getResources().getColor(R.color.text_scenes_red));
                    remoteViews.setTextColor(R.id.actionAlarmTv, mContext.getResources().getColor(R.color.text_scenes_red));
                    remoteViews.setInt(R.id.actionAlarmLl, "setBackgroundResource", R.drawable.shap_item_widget_security_alarm_bg);
                    remoteViews.setViewVisibility(R.id.locationTv, View.VISIBLE);
                    remoteViews.setTextViewText(R.id.locationTv, getLocation(security.reason));
                    remoteViews.setViewVisibility(R.id.line, View.GONE);
                    remoteViews.setViewVisibility(R.id.pullDownIv, View.GONE);
                    remoteViews.setViewVisibility(R.id.roomNameTv, View.GONE);
                    break;
            }

            // Runs after the switch, so the progress indicator overlays whichever state was drawn.
            if (security.isLoading) {
                remoteViews.setViewVisibility(R.id.loadingPb, View.VISIBLE);
            } else {
                remoteViews.setViewVisibility(R.id.loadingPb, View.GONE);
            }
            // The action button and room name share one ACTION intent, the pull-down icon sends
            // NAME and the log text sends LOG; each carries the row position as EXTRA_ITEM.
            Bundle actionExtras = new Bundle();
            actionExtras.putInt("com.siemens.smarthome.security.EXTRA_ITEM", position);
            actionExtras.putString("com.siemens.smarthome.security.TYPE", "com.siemens.smarthome.security.ACTION");
            Intent actionIntent = new Intent();
            actionIntent.putExtras(actionExtras);
            remoteViews.setOnClickFillInIntent(R.id.actionAlarmTv, actionIntent);
            remoteViews.setOnClickFillInIntent(R.id.roomNameTv, actionIntent);
            Bundle nameExtras = new Bundle();
            nameExtras.putInt("com.siemens.smarthome.security.EXTRA_ITEM", position);
            nameExtras.putString("com.siemens.smarthome.security.TYPE", "com.siemens.smarthome.security.NAME");
            Intent nameIntent = new Intent();
            nameIntent.putExtras(nameExtras);
            remoteViews.setOnClickFillInIntent(R.id.pullDownIv, nameIntent);

            Bundle logExtras = new Bundle();
            logExtras.putInt("com.siemens.smarthome.security.EXTRA_ITEM", position);
            logExtras.putString("com.siemens.smarthome.security.TYPE", "com.siemens.smarthome.security.LOG");
            Intent logIntent = new Intent();
            logIntent.putExtras(logExtras);
            remoteViews.setOnClickFillInIntent(R.id.logTv, logIntent);
        }
        return remoteViews;
    }

    /**
     * Builds the alarm source text from the sensor whose id equals reason. For example, a match
     * with floor 1, room Kitchen and name Door gives the security_from string, a space, entry 1 of
     * the chosen floor-name array, then ·Kitchen Door. With no match, floor stays 0 and room and
     * sensor stay empty; with no sensor list, only the security_from text, the separator and the
     * spaces remain.
     */
    private String getLocation(String reason) {
        String floorName = "";
        List<ConfigInfo.SensorInfo> sensorList = null;
        String roomName = "", sensorName = "";
        int floor = 0;
        if ((sensorList = mSession.getSensorList()) != null) {
            for (ConfigInfo.SensorInfo info : mSession.getSensorList()) {
                if (info.id.equals(reason)) {
                    floor = info.floor;
                    roomName = info.room;
                    sensorName = info.name;
                    break;
                }
            }
            // Device locale country CN picks the CN floor names and any other country the US ones;
            // floor is used directly as an index, so it must lie within the array.
            if (mContext.getResources().getConfiguration().locale.getCountry().equals("CN")) {
                floorName = Contants.CN_FLOOR_NAME[floor];
            } else {
                floorName = Contants.US_FLOOR_NAME[floor];
            }

        }
        return mContext.getString(R.string.security_from) + " " + floorName + "·" + roomName + " " + sensorName;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Null makes the framework show its default loading view while rows are built.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // Every row inflates the same item_widget_security layout.
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves; with hasStableIds true, the host treats the same
        // position as the same item across refreshes.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
