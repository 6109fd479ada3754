/*
 * Keeps the selected home id in a private SharedPreferences file under CURRENT_HOME_ID, as an enum
 * singleton. Zero doubles as "no home": getCurrentHome returns 0 when the entry is unset or
 * cleared, so checkHomeId is false for a missing entry and for a stored id of 0 alike. Writes use
 * apply(), so they reach disk asynchronously.
 */
package com.siemens.plugins.TuyaThingSmart;

import android.content.Context;
import android.content.SharedPreferences;

public enum HomeModel {

    INSTANCE;
     public static final String CURRENT_HOME_ID = "currentHomeId";

    public final void setCurrentHome(Context context, long homeId) {
        SharedPreferences preferences = context.getSharedPreferences("HomeModel", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong( CURRENT_HOME_ID, homeId );
        editor.apply();
    }

    public static final long getCurrentHome(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("HomeModel", Context.MODE_PRIVATE);
        return preferences.getLong( CURRENT_HOME_ID, 0L );
    }

    public final boolean checkHomeId(Context context) {
        return  getCurrentHome(context) != 0L;
    }

    public final void clear(Context context){
        SharedPreferences preferences = context.getSharedPreferences("HomeModel", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(CURRENT_HOME_ID);
        editor.apply();
    }
}
