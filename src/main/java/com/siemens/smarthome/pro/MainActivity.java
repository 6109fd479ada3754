/*
 * Starts the Cordova web app. Before loading the launch URL, it hands the launching intent to the
 * application object as a URI string.
 */
package com.siemens.smarthome.pro;

import android.os.Bundle;

import com.siemens.plugins.TuyaThingSmart.TuyaApplication;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TuyaApplication) getApplication()).setAlarmPreviewMessage(getIntent().toUri(0));
        loadUrl(launchUrl);
    }
}
