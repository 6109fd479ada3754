package com.siemens.smarthome.appwidget.Content;

public class Contants {
    /**
     * True while no token refresh is in flight. The widgets clear it before a refresh request and
     * set it back when the reply arrives or the request fails.
     */
    public static boolean REFRESH_FLAG = true;

    /**
     * Type prefixes (the text before the first '-' or '_') of devices a tap switches directly.
     * Other types open their panel in the app.
     */
    public static String[] DEVICE_TYPE_ARRAY = {"Plug", "Socket", "Switch", "Light"};

    /**
     * Floor names indexed by a sensor's floor; index 0 stands for no known floor.
     */
    public static String[] CN_FLOOR_NAME = {"", "一楼", "二楼", "三楼", "四楼", "五楼", "六楼", "七楼", "八楼", "九楼"};
    public static String[] US_FLOOR_NAME = {"", "1F", "2F", "3F", "4F", "5F", "6F", "7F", "8F", "9F"};
}
