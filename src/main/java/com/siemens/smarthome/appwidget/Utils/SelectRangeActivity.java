package com.siemens.smarthome.appwidget.Utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.siemens.smarthome.appwidget.Content.Session;
import com.siemens.smarthome.appwidget.Model.SecurityInfo;
import com.siemens.smarthome.appwidget.SmartHomeSecurity;

import java.util.List;

/**
 * Hosts SelectRangeDialog for a tap on a security entry's range: a dialog needs an Activity, and the
 * widget's receiver has none. It closes with the dialog.
 */
public class SelectRangeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<SecurityInfo> list = new Session(this).getSecurityList();
        int item = getIntent().getIntExtra(SmartHomeSecurity.EXTRA_ITEM, 0);
        if (list == null || item < 0 || item >= list.size()) {
            finish();
            return;
        }
        SelectRangeDialog dialog = new SelectRangeDialog(this, list.get(item));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                finish();
            }
        });
        dialog.show();
    }
}
