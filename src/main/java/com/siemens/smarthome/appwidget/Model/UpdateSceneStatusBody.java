/*
 * Request body made of the client token and a scene id.
 */
package com.siemens.smarthome.appwidget.Model;

import java.io.Serializable;

//修改Scene的状态类
public class UpdateSceneStatusBody implements Serializable {
    public String clientToken;
    public String id;
}
