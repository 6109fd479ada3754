/*
 * Response wrapper with a code, a message and a TokenBody. The body's access token, refresh token
 * and token type match the values Session keeps through setToken, setRefreshToken and
 * setTokenType.
 */
package com.siemens.smarthome.appwidget.Model;

import java.io.Serializable;

//刷新token的类
public class RefreshTokenInfo implements Serializable {
    public String code;
    public String message;

    public TokenBody body;

    @Override
    public String toString() {
        return "RefreshTokenInfo{" +
                "code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", body=" + body +
                '}';
    }

    /**
     * Non-static inner class. Its toString prints all three token strings in full.
     */
    public class TokenBody implements Serializable {
        public String accessToken;
        public String refreshToken;
        public String tokenType;

        @Override
        public String toString() {
            return "TokenBody{" +
                    "accessToken='" + accessToken + '\'' +
                    ", refreshToken='" + refreshToken + '\'' +
                    ", tokenType='" + tokenType + '\'' +
                    '}';
        }
    }
}
