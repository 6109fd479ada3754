/*
 * Answers each widget collection bind with a new SecurityRemoteViewsFactory made from the
 * application context and the intent that requested it.
 */
package com.siemens.smarthome.appwidget.RemoteViewService;

import android.content.Intent;
import android.widget.RemoteViewsService;

import com.siemens.smarthome.appwidget.RemoteViewsFactory.SecurityRemoteViewsFactory;

/**
 * 安防控制服务
 */
public class SecurityRemoteViewsService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new SecurityRemoteViewsFactory(getApplicationContext(), intent);
    }
}
