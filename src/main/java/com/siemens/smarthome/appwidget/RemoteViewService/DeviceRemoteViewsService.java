/*
 * Hands each widget collection bound to this service a new DeviceRemoteViewsFactory, built from
 * the application context and the binding intent, which then supplies the rows.
 */
package com.siemens.smarthome.appwidget.RemoteViewService;

import android.content.Intent;
import android.widget.RemoteViewsService;

import com.siemens.smarthome.appwidget.RemoteViewsFactory.DeviceRemoteViewsFactory;

import java.util.Timer;
import java.util.TimerTask;

/**
 *  设备控制服务
 */
public class DeviceRemoteViewsService extends RemoteViewsService {
    private Timer timer;
    private TimerTask task;

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new DeviceRemoteViewsFactory(getApplicationContext(), intent);
    }
}
