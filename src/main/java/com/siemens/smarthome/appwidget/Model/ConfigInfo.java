/*
 * Model for the home configuration: home id and name, the Android card layout and the sensor list.
 * AndroidConfig holds cards, and each card carries a type and ItemInfo entries. CardInfo and
 * SensorInfo are the element types that Session caches as JSON lists. The toString methods nest,
 * so printing a ConfigInfo also prints its cards and their items.
 */
package com.siemens.smarthome.appwidget.Model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//根据configurations里面的内容返回的信息
public class ConfigInfo implements Serializable {
    public String homeId;
    public String homeName;
    /**
     * The field name has the same spelling as the JSON key, and this object holds the card list.
     */
    public AndroidConfig android_os;
    /**
     * Uses the nested SensorInfo type, the same type that Session.setSensorList stores.
     */
    public List<SensorInfo> sensor;

    @Override
    public String toString() {
        return "ConfigInfo{" +
                "homeId='" + homeId + '\'' +
                ", homeName='" + homeName + '\'' +
                ", android_os=" + android_os +
                ", sensor=" + sensor +
                '}';
    }

    /**
     * A non-static inner class, like CardInfo, ItemInfo and SensorInfo below.
     */
    public class AndroidConfig implements Serializable{
        public ArrayList<CardInfo> cards;

        @Override
        public String toString() {
            return "AndroidConfig{" +
                    "cards=" + cards +
                    '}';
        }
    }

    public class CardInfo implements Serializable {
        public String type;
        public ArrayList<ItemInfo> items;

        @Override
        public String toString() {
            return "CardInfo{" +
                    "type='" + type + '\'' +
                    ", items=" + items +
                    '}';
        }
    }

    /**
     * floor is an int, so it reads 0 when the data leaves it out.
     */
    public class ItemInfo implements Serializable {
        public String id;
        public String name;
        public String icon;
        public String type;
        public String irDeviceId;
        public String switchIndex;
        public int floor;
        public String room;

        @Override
        public String toString() {
            return "ItemInfo{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", icon='" + icon + '\'' +
                    ", type='" + type + '\'' +
                    ", irDeviceId='" + irDeviceId + '\'' +
                    ", switchIndex='" + switchIndex + '\'' +
                    ", floor=" + floor +
                    ", room='" + room + '\'' +
                    '}';
        }
    }

    /**
     * Has no toString, so the sensor entries in ConfigInfo.toString print as the default class
     * name and hash.
     */
    public class SensorInfo implements Serializable{
        public String id;
        public String name;
        public String icon;
        public String type;
        public int floor;
        public String room;
    }
}
