package com.siemens.smarthome.appwidget.Content;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value storage in the app's shared preferences file of the given name. Every storage opened
 * on the same name sees the same values.
 */
public class HashStorage {
    private static Context appContext;
    private final SharedPreferences mPreferences;

    public HashStorage(Context context, String name) {
        appContext = context.getApplicationContext();
        mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * The application context of the last storage opened, for code that has no Context of its own.
     */
    public static Context getContext() {
        return appContext;
    }

    public String getString(String key) {
        return mPreferences.getString(key, null);
    }

    public void put(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return mPreferences.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void remove(String key) {
        mPreferences.edit().remove(key).apply();
    }

    public void clear() {
        mPreferences.edit().clear().apply();
    }
}
