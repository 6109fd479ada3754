/*
 * Creates a fresh EquipmentRemoteViewsFactory for each bound widget collection, passing the
 * application context and intent so the factory can build equipment rows.
 */
package com.siemens.smarthome.appwidget.RemoteViewService;

import android.content.Intent;
import android.widget.RemoteViewsService;

import com.siemens.smarthome.appwidget.RemoteViewsFactory.EquipmentRemoteViewsFactory;

/**
 * 设备控制服务
 */
public class EquipmentRemoteViewsService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new EquipmentRemoteViewsFactory(getApplicationContext(), intent);
    }
}
