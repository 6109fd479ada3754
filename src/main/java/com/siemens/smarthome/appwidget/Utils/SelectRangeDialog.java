/*
 * Shows a dialog whose wheel picker lists the names of a SecurityInfo's range entries. Confirming
 * sends the picked name as a broadcast to the SmartHomeSecurity receiver in this app's package and
 * closes the dialog. Cancel only closes it. onCreate reads the stored SecurityInfo and the confirm
 * handler uses the stored context, so both must be set before the dialog is shown.
 */
package com.siemens.smarthome.appwidget.Utils;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.siemens.smarthome.appwidget.Model.SecurityInfo;
import com.siemens.smarthome.appwidget.R;
import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

public class SelectRangeDialog extends Dialog {

    private Context context;
    private WheelView wheelView;
    private SecurityInfo securityInfo;

    /**
     * Sets neither context nor securityInfo, while initWheelview and the confirm handler both rely
     * on them; only the two-argument constructor gives a dialog that can be shown.
     */
    public SelectRangeDialog(Context context) {
        super(context);
    }

    public SelectRangeDialog(Context mContext, SecurityInfo info) {
        super(mContext);
        context = mContext;
        securityInfo = info;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_range);

        // initView must run first because it looks up the wheelView field that initWheelview then
        // fills.
        initView();
        initWheelview();
    }

    private void initView(){
        wheelView = findViewById(R.id.dataWheel);

        findViewById(R.id.cancelTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.nextTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("select data", wheelView.getSelectedItem().toString());
                Intent intent = new Intent("com.siemens.UPDATE_SECURITY_NAME");
                // The selected item is one of the name strings added by initWheelview, sent under
                // the room_name extra.
                intent.putExtra("room_name", wheelView.getSelectedItem().toString());
                // The explicit component sends the broadcast only to that receiver class, in the
                // package returned by AppUtil.
                intent.setComponent(new ComponentName(AppUtil.getPackageName(context), "com.siemens.smarthome.appwidget.SmartHomeSecurity"));
                context.sendBroadcast(intent);
                dismiss();
            }
        });
    }


    private void initWheelview(){
        List<String> dataList = new ArrayList<>();
        // Items keep the order of securityInfo.range, so wheel position i matches range entry i;
        // an empty range gives an empty wheel.
        for (SecurityInfo.RangeInfo info : securityInfo.range) {
            dataList.add(info.name);
        }

        wheelView.setData(dataList);
    }
}
