/*
 * Stores login state, tokens, home identifiers and cached home data in one HashStorage opened
 * under a fixed name. Strings and booleans are read and written directly by key. Lists of cards,
 * devices, equipment, security entries, scenes and sensors are turned into JSON with Gson on write
 * and parsed back with a TypeToken on read. Getters keep no copy, so each call reads the store
 * again, and each setter overwrites the previous value. The remove methods clear groups of keys of
 * different sizes, from one cached list up to clear(), which empties the whole store.
 */
package com.siemens.smarthome.appwidget.Content;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.siemens.smarthome.appwidget.Model.ConfigInfo;
import com.siemens.smarthome.appwidget.Model.DeviceInfo;
import com.siemens.smarthome.appwidget.Model.EquipmentInfo;
import com.siemens.smarthome.appwidget.Model.ScenesInfo;
import com.siemens.smarthome.appwidget.Model.SecurityInfo;

import java.util.List;

public class Session {
    /**
     * Storage name that every Session passes to HashStorage; all keys below are read and written
     * through the store opened with it.
     */
    private static final String FILE_NAME = ".session";

    private HashStorage mHashStorage;

    private static final String AUTHORIZATION = "authorization";

    private static final String KEY_SESSIONID = "SessionID";

    private static final String KEY_SESSION_HASH = "session_hash";

    private static final String KEY_DEVICE_ID = "device_id";

    private static final String KEY_USER_UUID = "user_uuid";

    private static final String KEY_USER_NAMES = "user_names";

    private static final String SERVER_URL = "server_url";

    private static final String KEY_WEB_VERSION = "web_version";

    /**
     * get/setKeyWebUserInfo read and write their value under the key "login", not under a name
     * like the constant's.
     */
    private static final String KEY_WEB_USER_INFO = "login";

    private static final String KEY_USER_COOKIE = "user_cookie";

    /**
     * Only isFirstOpen reads this key, and it passes false as the default.
     */
    private static final String KEY_FIRST = "first_open";

    //token
    private static final String KEY_TOKEN = "token";
    /**
     * removeConfigInfo drops these seven keys; session, user, server and first-open keys stay
     * until clear() is called.
     */
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    private static final String KEY_TOKEN_TYPE = "token_type";
    private static final String KEY_HOME_ID = "home_id";
    private static final String KEY_SERIAL_NO = "serial_no";
    private static final String KEY_CLIENT_TOKEN = "client_token";
    private static final String KEY_HOME_NAME = "home_name";

    //config
    private static final String KEY_CONFIG_CARD_INFO = "config_card_info";
    //deviceInfo
    private static final String KEY_DEVICE_INFO = "device_Info";
    //equipmentInfo
    private static final String KEY_DEVICE_EQUIPMENTINFO = "device_equipmentInfo";
    //SecurityInfo
    private static final String KEY_DEVICE_SECURITY = "device_security";
    //ScenesInfo
    private static final String KEY_DEVICE_SCENES = "device_scenes";
    //SecuritySensor
    private static final String KEY_SECURITY_SENSOR = "security_sensor";
    //SecurityInfoSensor
    private static final String KEY_SENSOR_LIST = "sensor_list";

    /**
     * The HashStorage built here is the class's only state, and every getter and setter goes
     * straight to it.
     */
    public Session(Context context) {
        mHashStorage = new HashStorage(context, FILE_NAME);
    }

    /**
     * Also removes the session, user, server, web version and first-open values, which no remove
     * method touches.
     */
    public void clear() {
        mHashStorage.clear();
    }

    public String getSessionHash() {
        return mHashStorage.getString(KEY_SESSION_HASH);
    }

    public String getSessionID() {
        return mHashStorage.getString(KEY_SESSIONID);
    }

    public String getUserUuid() {
        return mHashStorage.getString(KEY_USER_UUID);
    }

    public String getServerUrl() {
        return mHashStorage.getString(SERVER_URL);
    }

    /**
     * Uses TextUtils.isEmpty, so both a null and an empty URL count as absent.
     */
    public boolean hasServerUrl() {
        return !TextUtils.isEmpty(getServerUrl());
    }

    public String getUserName() {
        return mHashStorage.getString(KEY_USER_NAMES);
    }

    public String getKeyWebUserInfo() {
        return mHashStorage.getString(KEY_WEB_USER_INFO);
    }

    public void setKeyWebUserInfo(String keyWebUserInfo) {
        mHashStorage.put(KEY_WEB_USER_INFO, keyWebUserInfo);
    }

    public boolean hasSessionHash() {
        return !TextUtils.isEmpty(getSessionHash());
    }

    /**
     * An empty string saved with setToken("") counts as no token, the same as a null.
     */
    public boolean hasToken() {
        return !TextUtils.isEmpty(getToken());
    }

    public void setSessionHash(String sessionHash) {
        mHashStorage.put(KEY_SESSION_HASH, sessionHash);
    }

    public void setDeviceID(String deviceID) {
        mHashStorage.put(KEY_DEVICE_ID, deviceID);
    }

    public String getDeviceID() {
        return mHashStorage.getString(KEY_DEVICE_ID);
    }

    /**
     * Drops the seven token and home keys, the five cached lists and the sensor list. The security
     * sensor flag, session, user, server and first-open values survive.
     */
    public void removeConfigInfo(){
        mHashStorage.remove(KEY_TOKEN);
        mHashStorage.remove(KEY_REFRESH_TOKEN);
        mHashStorage.remove(KEY_TOKEN_TYPE);
        mHashStorage.remove(KEY_HOME_ID);
        mHashStorage.remove(KEY_SERIAL_NO);
        mHashStorage.remove(KEY_CLIENT_TOKEN);
        mHashStorage.remove(KEY_HOME_NAME);
        mHashStorage.remove(KEY_CONFIG_CARD_INFO);
        mHashStorage.remove(KEY_DEVICE_INFO);
        mHashStorage.remove(KEY_DEVICE_EQUIPMENTINFO);
        mHashStorage.remove(KEY_DEVICE_SECURITY);
        mHashStorage.remove(KEY_DEVICE_SCENES);
        mHashStorage.remove(KEY_SENSOR_LIST);
    }

    /**
     * Drops only the five cached lists: cards, devices, equipment, security and scenes. Tokens,
     * home data and the sensor list stay.
     */
    public void removeConfig(){
        mHashStorage.remove(KEY_CONFIG_CARD_INFO);
        mHashStorage.remove(KEY_DEVICE_INFO);
        mHashStorage.remove(KEY_DEVICE_EQUIPMENTINFO);
        mHashStorage.remove(KEY_DEVICE_SECURITY);
        mHashStorage.remove(KEY_DEVICE_SCENES);
    }

    /**
     * This method and the next three each drop a single cached list key and leave the other lists
     * and the tokens in place.
     */
    public void removeDeviceConfigInfo() {
        mHashStorage.remove(KEY_DEVICE_INFO);
    }

    public void removeEquipmentConfigInfo() {
        mHashStorage.remove(KEY_DEVICE_EQUIPMENTINFO);
    }

    public void removeSceneConfigInfo() {
        mHashStorage.remove(KEY_DEVICE_SCENES);
    }

    public void removeSecurityConfigInfo() {
        mHashStorage.remove(KEY_DEVICE_SECURITY);
    }

    public void setWebVersion(String version) {
        mHashStorage.put(KEY_WEB_VERSION, version);
    }

    public String getWebVersion() {
        return mHashStorage.getString(KEY_WEB_VERSION);
    }

    public boolean hasWebVersion() {
        return !TextUtils.isEmpty(getWebVersion());
    }

    public void setSessionID(String sessionID) {
        mHashStorage.put(KEY_SESSIONID, sessionID);
    }

    public void setFirstOpen(boolean first) {
        mHashStorage.put(KEY_FIRST, first);
    }

    /**
     * Returns false when first_open was never written, so an empty store reads as not first open
     * until setFirstOpen(true) is called.
     */
    public boolean isFirstOpen() {
        return mHashStorage.getBoolean(KEY_FIRST, false);
    }

    public void setUserName(String userName) {
        mHashStorage.put(KEY_USER_NAMES, userName);
    }

    public void setUserUuid(String userUuid) {
        mHashStorage.put(KEY_USER_UUID, userUuid);
    }

    public void setServerURL(String serverURL) {
        mHashStorage.put(SERVER_URL, serverURL);
    }

    public void setToken(String token) {
        mHashStorage.put(KEY_TOKEN, token);
    }

    public String getToken() {
        return mHashStorage.getString(KEY_TOKEN);
    }

    public void setRefreshToken(String refreshToken) {
        mHashStorage.put(KEY_REFRESH_TOKEN, refreshToken);
    }

    public String getRefreshToken() {
        return mHashStorage.getString(KEY_REFRESH_TOKEN);
    }

    public void setTokenType(String tokenType) {
        mHashStorage.put(KEY_TOKEN_TYPE, tokenType);
    }

    public String getTokenType() {
        return mHashStorage.getString(KEY_TOKEN_TYPE);
    }

    public void setHomeId(String homeId) {
        mHashStorage.put(KEY_HOME_ID, homeId);
    }

    public String getHomeId() {
        return mHashStorage.getString(KEY_HOME_ID);
    }

    public void setSerialNo(String serialNo) {
        mHashStorage.put(KEY_SERIAL_NO, serialNo);
    }

    public String getSerialNo() {
        return mHashStorage.getString(KEY_SERIAL_NO);
    }

    public void setClientToken(String clientToken) {
        mHashStorage.put(KEY_CLIENT_TOKEN, clientToken);
    }

    public String getClientToken() {
        return mHashStorage.getString(KEY_CLIENT_TOKEN);
    }

    public void setHomeName(String homeName) {
        mHashStorage.put(KEY_HOME_NAME, homeName);
    }

    public String getHomeName() {
        return mHashStorage.getString(KEY_HOME_NAME);
    }

    public void setSensorFlag(boolean hasSensor) {
        mHashStorage.put(KEY_SECURITY_SENSOR, hasSensor);
    }

    /**
     * Unlike isFirstOpen, this calls the one-argument getBoolean, so for an unset flag it returns
     * whatever default that overload supplies.
     */
    public boolean getSensorFlag() {
        return mHashStorage.getBoolean(KEY_SECURITY_SENSOR);
    }

    /**
     * Serializes data with clazz as its type rather than data's runtime class, then replaces any
     * earlier string under keyStatement.
     */
    public void setData(Object data, Class clazz, String keyStatement) {
        Gson gson = new Gson();
        String gsonString = gson.toJson(data,clazz);
        mHashStorage.put(keyStatement, gsonString);
    }

    /**
     * To read a value back, pass the same key and class that were given to setData. A null or
     * empty stored string gives null, and text that does not fit clazz makes Gson throw
     * JsonSyntaxException.
     */
    public<T> T  getData(Class<? extends T> clazz, String keyStatement) {
        Gson gson = new Gson();
        return gson.fromJson(mHashStorage.getString(keyStatement), clazz);
    }

    /**
     * Writes the list as a JSON array. For example, two cards become an array of two objects, each
     * with type and items.
     */
    public void setConfigCardList(List<ConfigInfo.CardInfo> cardList) {
        Gson gson = new Gson();
        String gsonString = gson.toJson(cardList);
        mHashStorage.put(KEY_CONFIG_CARD_INFO, gsonString);
    }

    /**
     * The anonymous TypeToken subclass keeps the element type, so Gson builds CardInfo objects
     * instead of generic maps. Returns null when the stored string is null or empty.
     */
    public List<ConfigInfo.CardInfo> getConfigCardList() {
        Gson gson = new Gson();
        List<ConfigInfo.CardInfo> cardList = gson.fromJson(mHashStorage.getString(KEY_CONFIG_CARD_INFO), new TypeToken<List<ConfigInfo.CardInfo>>() {
        }.getType());
        return cardList;
    }

    /**
     * Same JSON round trip as the card list, under device_Info. removeConfig, removeConfigInfo and
     * removeDeviceConfigInfo each drop this key.
     */
    public void setDeviceList(List<DeviceInfo> deviceList) {
        Gson gson = new Gson();
        String gsonString = gson.toJson(deviceList);
        mHashStorage.put(KEY_DEVICE_INFO, gsonString);
    }

    /**
     * The TypeToken makes Gson return DeviceInfo elements, and the result is null if nothing
     * usable is stored.
     */
    public List<DeviceInfo> getDeviceList() {
        Gson gson = new Gson();
        List<DeviceInfo> deviceList = gson.fromJson(mHashStorage.getString(KEY_DEVICE_INFO), new TypeToken<List<DeviceInfo>>() {
        }.getType());
        return deviceList;
    }

    /**
     * Stored under device_equipmentInfo, which removeEquipmentConfigInfo clears on its own.
     */
    public void setEquipmentList(List<EquipmentInfo> equipmentList) {
        Gson gson = new Gson();
        String gsonString = gson.toJson(equipmentList);
        mHashStorage.put(KEY_DEVICE_EQUIPMENTINFO, gsonString);
    }

    public List<EquipmentInfo> getEquipmentList() {
        Gson gson = new Gson();
        List<EquipmentInfo> equipmentList = gson.fromJson(mHashStorage.getString(KEY_DEVICE_EQUIPMENTINFO), new TypeToken<List<EquipmentInfo>>() {
        }.getType());
        return equipmentList;
    }

    /**
     * Stored under device_security, which removeSecurityConfigInfo clears on its own.
     */
    public void setSecurityList(List<SecurityInfo> securityList) {
        Gson gson = new Gson();
        String gsonString = gson.toJson(securityList);
        mHashStorage.put(KEY_DEVICE_SECURITY, gsonString);
    }

    public List<SecurityInfo> getSecurityList() {
        Gson gson = new Gson();
        List<SecurityInfo> securityList = gson.fromJson(mHashStorage.getString(KEY_DEVICE_SECURITY), new TypeToken<List<SecurityInfo>>() {
        }.getType());
        return securityList;
    }

    /**
     * Stored under device_scenes, which removeSceneConfigInfo clears on its own.
     */
    public void setScenesInfoList(List<ScenesInfo> scenesInfoList) {
        Gson gson = new Gson();
        String gsonString = gson.toJson(scenesInfoList);
        mHashStorage.put(KEY_DEVICE_SCENES, gsonString);
    }

    public List<ScenesInfo> getScenesInfoList() {
        Gson gson = new Gson();
        List<ScenesInfo> scenesInfoList = gson.fromJson(mHashStorage.getString(KEY_DEVICE_SCENES), new TypeToken<List<ScenesInfo>>() {
        }.getType());
        return scenesInfoList;
    }

    /**
     * Of the remove methods, only removeConfigInfo drops this key; removeConfig leaves it.
     */
    public void setSensorList(List<ConfigInfo.SensorInfo> sensorList) {
        Gson gson = new Gson();
        String gsonString = gson.toJson(sensorList);
        mHashStorage.put(KEY_SENSOR_LIST, gsonString);
    }

    /**
     * Parses into ConfigInfo.SensorInfo, the nested class, not the top-level SensorInfo response
     * type.
     */
    public List<ConfigInfo.SensorInfo> getSensorList() {
        Gson gson = new Gson();
        List<ConfigInfo.SensorInfo> sensorList = gson.fromJson(mHashStorage.getString(KEY_SENSOR_LIST), new TypeToken<List<ConfigInfo.SensorInfo>>() {
        }.getType());
        return sensorList;
    }
}
