/*
 * Reads and writes the widget's token record, a JSON object kept in the file widget.info through
 * FileService, and copies its fields into a Session. readRefreshTokenFromFile returns only the
 * stored refresh token, so callers can compare it with the one held in memory. getTokenInfo loads
 * every field into the session. resetTokenInfo merges refreshed tokens with the session's home
 * fields, rewrites the file and updates the session to match.
 */
package com.siemens.smarthome.appwidget.Utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.siemens.smarthome.appwidget.Content.Session;
import com.siemens.smarthome.appwidget.Model.RefreshTokenInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenInfoUtil {

    /**
     * read refresh token
     * @param mContext
     * @return
     */
    public static String readRefreshTokenFromFile(Context mContext){
        String readStr = FileService.readTokenFromSD(mContext, "widget.info");

        // A missing or empty file gives an empty string rather than null, so callers can call
        // equals on the result.
        if (TextUtils.isEmpty(readStr)){
            Log.e("exception", "sdcard获取不到token");
            return "";
        }

        try {
            JSONObject jsonObject = new JSONObject(readStr);

            // getString throws when the key is absent; that case, like malformed text, falls
            // through to the empty-string return below.
            return jsonObject.getString("refreshToken");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * get token info from sdcard
     * @param session
     */
    public static void getTokenInfo(Session session, Context mContext){
        String readStr = FileService.readTokenFromSD(mContext, "widget.info");

        Log.e("Rowan", "token: " + (TextUtils.isEmpty(readStr) ? "empty" : "loaded"));
        // With no file, the token, refresh token and home id are blanked; token type, serial
        // number and client token keep whatever the session already held.
        if (TextUtils.isEmpty(readStr)){
            session.setToken("");
            session.setRefreshToken("");
            session.setHomeId("");
            Log.e("excepti@on", "sdcard获取不到token");
            return;
        }

        try {
            // Only malformed text throws here, and the session then keeps all its earlier values.
            JSONObject jsonObject = new JSONObject(readStr);

            // optString gives an empty string for an absent key, so a partial record still loads
            // and its missing fields become empty.
            String token = jsonObject.optString("token");
            String refreshToken = jsonObject.optString("refreshToken");
            String tokenType = jsonObject.optString("tokenType");
            String homeId = jsonObject.optString("homeId");
            String gwSerialNo = jsonObject.optString("gwSerialNo");
            String clientToken = jsonObject.optString("clientToken");

            session.setToken(token);
            session.setRefreshToken(refreshToken);
            session.setTokenType(tokenType);
            session.setHomeId(homeId);
            session.setSerialNo(gwSerialNo);
            session.setClientToken(clientToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * reset refresh token info
     */
    public static void resetTokenInfo(Session session, Context mContext, RefreshTokenInfo refreshTokenInfo){
        // homeId, gwSerialNo and clientToken are taken from the session, so it must already be
        // loaded, for example by getTokenInfo, or the rewritten file holds whatever the session
        // has for them.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("homeId", session.getHomeId());
            jsonObject.put("gwSerialNo", session.getSerialNo());
            jsonObject.put("clientToken", session.getClientToken());
            jsonObject.put("token", refreshTokenInfo.body.accessToken);
            jsonObject.put("refreshToken", refreshTokenInfo.body.refreshToken);
            jsonObject.put("tokenType", refreshTokenInfo.body.tokenType);
            FileService.writeTokenToSD(mContext, "widget.info", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The session gets the same three token values that were just written, so it agrees with a
        // later getTokenInfo read.
        session.setToken(refreshTokenInfo.body.accessToken);
        session.setRefreshToken(refreshTokenInfo.body.refreshToken);
        session.setTokenType(refreshTokenInfo.body.tokenType);
    }
}
