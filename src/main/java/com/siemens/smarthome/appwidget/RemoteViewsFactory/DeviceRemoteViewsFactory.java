/*
 * Feeds the device list of an app widget collection. The list is loaded from Session in onCreate
 * and refreshed in onDataSetChanged. getCount and getViewAt read it, and getViewAt turns each
 * DeviceInfo into a row whose look follows its alive and status codes. Tapping a row sends its
 * position through a fill-in intent, and getItemId and hasStableIds report row positions as ids.
 */
package com.siemens.smarthome.appwidget.RemoteViewsFactory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.siemens.smarthome.appwidget.Content.Session;
import com.siemens.smarthome.appwidget.Model.DeviceInfo;
import com.siemens.smarthome.appwidget.R;
import com.siemens.smarthome.appwidget.Utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *  设备控制适配类
 */
public class DeviceRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    /**
     * Each instance of this factory (one per widget) has its own list, so destroying one leaves
     * what the others show.
     */
    public List<DeviceInfo> mList = new ArrayList<>();
    private final Context mContext;
    /**
     * Source of the device list; onDataSetChanged queries it anew on each refresh.
     */
    private final Session mSession;

    public DeviceRemoteViewsFactory(Context context, Intent intent) {
        mContext = context;
        mSession = new Session(context);
    }

    /**
     * 初始化数据源
     */
    @Override
    public void onCreate() {
        // If the session returns null, mList becomes null; getCount and getViewAt both handle
        // that.
        mList = mSession.getDeviceList();
    }

    /**
     * 更新数据源
     */
    @Override
    public void onDataSetChanged() {
        // 新数据为空时保留老数据
        if (mSession.getDeviceList() != null) {
            // Refills the existing list in place, calling getDeviceList again for the copy, so the
            // null check and the data come from separate calls.
            if (mList != null) {
                // 老数据不为空就更新老数据
                mList.clear();
                mList.addAll(mSession.getDeviceList());
            } else {
                // 如果老数据为空，则直接赋值新数据
                mList = mSession.getDeviceList();
            }
        }
    }

    /**
     * 销毁时清除缓存中的数据
     */
    @Override
    public void onDestroy() {
        if (mList != null) {
            // This clears only this instance's list; other widgets keep their items.
            mList.clear();
        }
    }

    /**
     * 获取数据总数
     */
    @Override
    public int getCount() {
        // A null list counts as empty, so the widget shows no rows.
        return mList == null ? 0 : mList.size();
    }

    /**
     * 动态将数据加载到控件显示列表
     *
     * @param position position
     */
    @Override
    public RemoteViews getViewAt(int position) {
        if (mList == null) {
            return null;
        }
        RemoteViews rv = null;
        // Out-of-range positions, such as 5 in a four-item list, fall through and return a null
        // view.
        if (position >= 0 && mList.size() > position) {
            final DeviceInfo device = mList.get(position);
            //创建一个动态设备控制布局
            rv = new RemoteViews(mContext.getPackageName(), R.layout.item_widget_device);

            //设置设备名称
            rv.setTextViewText(R.id.deviceNameTv, device.name);

            // Both markers are hidden first so that an alive code outside 0 to 3 still shows
            // neither; such a code also keeps the layout's own background.
            rv.setViewVisibility(R.id.offlineTv, View.GONE);
            rv.setViewVisibility(R.id.loadingPb, View.GONE);
            // Code 0 greys the row and shows the offline label, 2 shows the spinner, and 1 and 3
            // give a plain white row.
            switch (device.alive) {
                case 0: //离线状态
                    rv.setViewVisibility(R.id.loadingPb, View.GONE);
                    rv.setViewVisibility(R.id.offlineTv, View.VISIBLE);
                    rv.setInt(R.id.rootView, "setBackgroundResource", R.drawable.shap_item_widget_gray_bg);
                    break;
                case 1: //在线状态
                    rv.setViewVisibility(R.id.offlineTv, View.GONE);
                    rv.setViewVisibility(R.id.loadingPb, View.GONE);
                    rv.setInt(R.id.rootView, "setBackgroundResource", R.drawable.shap_item_widget_white_bg);
                    break;
                case 2: //等待状态
                    rv.setViewVisibility(R.id.loadingPb, View.VISIBLE);
                    rv.setViewVisibility(R.id.offlineTv, View.GONE);
                    rv.setInt(R.id.rootView, "setBackgroundResource", R.drawable.shap_item_widget_white_bg);
                    break;
                case 3: //设置默认状态
                    rv.setViewVisibility(R.id.offlineTv, View.GONE);
                    rv.setViewVisibility(R.id.loadingPb, View.GONE);
                    rv.setInt(R.id.rootView, "setBackgroundResource", R.drawable.shap_item_widget_white_bg);
                    break;
                default:
                    break;
            }

            // Icon variant 1 is chosen only when the device is on and not offline: status 1 with
            // alive 2 gives variant 1, status 1 with alive 0 gives 0, and any status other than 0
            // or 1 is treated like 1.
            switch (device.status) {
                case 0: //设备关闭状态
                    rv.setImageViewResource(R.id.deviceIconImg, ResourceUtil.getDeviceResourceID(mContext, device.icon, 0));
                    break;
                case 1: //设备打开状态
                    if (device.alive == 0)
                        rv.setImageViewResource(R.id.deviceIconImg, ResourceUtil.getDeviceResourceID(mContext, device.icon, 0));
                    else
                        rv.setImageViewResource(R.id.deviceIconImg, ResourceUtil.getDeviceResourceID(mContext, device.icon, 1));
                    break;
                default:
                    if (device.alive == 0)
                        rv.setImageViewResource(R.id.deviceIconImg, ResourceUtil.getDeviceResourceID(mContext, device.icon, 0));
                    else
                        rv.setImageViewResource(R.id.deviceIconImg, ResourceUtil.getDeviceResourceID(mContext, device.icon, 1));
                    break;
            }

            //将点击事件的Intent,填入到RemoteViews中(子元素显示View单击事件响应)
            final Bundle extras = new Bundle();
            // The position travels in the fill-in intent under the EXTRA_ITEM key and is merged
            // into the click template set on the collection view.
            extras.putInt("com.siemens.smarthome.EXTRA_ITEM", position);
            Intent fillInIntent = new Intent();
            fillInIntent.putExtras(extras);
            rv.setOnClickFillInIntent(R.id.rootView, fillInIntent);
        }
        return rv;
    }

    /**
     * @return 在显示适配器数据直到调用getviewat（i）为止的很短时间之前显示的临时视图
     */
    @Override
    public RemoteViews getLoadingView() {
        // Null makes the framework show its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        //通常然后只返回1
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Each row's id is its position: row 2 reports id 2.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
