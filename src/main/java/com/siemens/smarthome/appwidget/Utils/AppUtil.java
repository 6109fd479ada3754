/*
 * Returns the application's package name from its ApplicationInfo and logs it, or an empty string
 * if reading it throws.
 */
package com.siemens.smarthome.appwidget.Utils;

import android.content.Context;
import android.util.Log;

public class AppUtil {
    /**
     * 作用:获取包名
     */
    public static String getPackageName(Context context){
        String packageName = "";
        try {
            Log.d("package info", context.getApplicationInfo().packageName);
            packageName= context.getApplicationInfo().packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageName;
    }
}
