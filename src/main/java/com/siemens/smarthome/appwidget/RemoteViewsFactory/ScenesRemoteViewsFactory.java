/*
 * Supplies scene rows to an app widget collection. The scene list is loaded from Session in
 * onCreate and refilled in onDataSetChanged. getViewAt shows each ScenesInfo with a text colour
 * and icon set by its status, plus a spinner driven by isProgress. A tap on a row passes its
 * position through a fill-in intent under a scene-specific key.
 */
package com.siemens.smarthome.appwidget.RemoteViewsFactory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.siemens.smarthome.appwidget.Content.Session;
import com.siemens.smarthome.appwidget.Model.ScenesInfo;
import com.siemens.smarthome.appwidget.R;
import com.siemens.smarthome.appwidget.Utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *  情景控制适配类
 */
public class ScenesRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    /**
     * Each instance of this factory (one per widget) has its own list, so destroying one leaves
     * what the others show.
     */
    public List<ScenesInfo> mList = new ArrayList<>();
    private final Context mContext;
    private final Session mSession;

    public ScenesRemoteViewsFactory(Context context, Intent intent) {
        mContext = context;
        mSession = new Session(context);
    }

    /**
     * 初始化数据源
     */
    @Override
    public void onCreate() {
        // If the session returns null, mList stays null and the collection shows no rows.
        mList = mSession.getScenesInfoList();
    }

    /**
     * 更新数据源
     */
    @Override
    public void onDataSetChanged() {
        // 新数据为空时保留老数据
        if (mSession.getScenesInfoList() != null) {
            if (mList != null) {
                // 老数据不为空就更新老数据
                mList.clear();
                // Refills the old list in place with a second getScenesInfoList call.
                mList.addAll(mSession.getScenesInfoList());
            } else {
                // 如果老数据为空，则直接赋值新数据
                mList = mSession.getScenesInfoList();
            }
        }
    }

    /**
     * 销毁时清除缓存中的数据
     */
    @Override
    public void onDestroy() {
        if (mList != null) {
            // This clears only this instance's list; other widgets keep their scenes.
            mList.clear();
        }
    }

    /**
     * 获取数据总数
     */
    @Override
    public int getCount() {
        // Null counts as zero rows.
        return mList == null ? 0 : mList.size();
    }

    /**
     * 动态将数据加载到控件显示列表
     */
    @Override
    public RemoteViews getViewAt(int position) {
        if (mList == null) {
            return null;
        }
        RemoteViews rv = null;
        // Any position outside the list returns a null view, for example -1 or 6 in a six-item
        // list.
        if (position >= 0 && mList.size() > position) {
            final ScenesInfo scene = mList.get(position);
            //创建一个动态情景控制布局
            rv = new RemoteViews(mContext.getPackageName(), R.layout.item_widget_scenes);

            //设置设备名称
            rv.setTextViewText(R.id.deviceNameTv, scene.name);

            // Hidden by default, so a status other than 0 or 1 shows no spinner; such a status
            // also sets no colour or icon.
            rv.setViewVisibility(R.id.loadingPb, View.GONE);
            // Status 0 and 1 differ only in text colour. Both pick the icon by passing status to
            // getSceneResourceID, and any nonzero isProgress, such as 1, shows the spinner.
            switch (scene.status) {
                case 0: //情景正常状态
                    if (scene.isProgress == 0)
                        rv.setViewVisibility(R.id.loadingPb, View.GONE);
                    else
                        rv.setViewVisibility(R.id.loadingPb, View.VISIBLE);
                    rv.setTextColor(R.id.deviceNameTv, mContext.getResources().getColor(R.color.text_scenes_default));
                    rv.setImageViewResource(R.id.deviceIconImg, ResourceUtil.getSceneResourceID(mContext, scene.icon, scene.status));
                    break;
                case 1: //情景高亮状态
                    if (scene.isProgress == 0)
                        rv.setViewVisibility(R.id.loadingPb, View.GONE);
                    else
                        rv.setViewVisibility(R.id.loadingPb, View.VISIBLE);
                    rv.setTextColor(R.id.deviceNameTv, mContext.getResources().getColor(R.color.text_scenes_light));
                    rv.setImageViewResource(R.id.deviceIconImg, ResourceUtil.getSceneResourceID(mContext, scene.icon, scene.status));
                    break;
                default:
                    break;
            }

            //将点击事件的Intent,填入到RemoteViews中(子元素显示View单击事件响应)
            final Bundle extras = new Bundle();
            // This scene key differs from the one the device and equipment factories use; the
            // position is merged into the collection's click template on tap.
            extras.putInt("com.siemens.smarthome.scenes.EXTRA_ITEM", position);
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
        // Null selects the framework's default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        //通常然后只返回1
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Each row's id is its position, for example row 0 has id 0.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
