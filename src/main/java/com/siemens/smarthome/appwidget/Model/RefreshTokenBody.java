/*
 * Carries the refresh token and the client token, two values that Session also stores.
 */
package com.siemens.smarthome.appwidget.Model;

import java.io.Serializable;

//刷新token的类
public class RefreshTokenBody implements Serializable {
    public String refreshToken;
    public String clientToken;
}
