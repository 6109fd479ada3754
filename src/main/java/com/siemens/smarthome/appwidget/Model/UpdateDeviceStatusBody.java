/*
 * Request body that names a device by id and type and carries an untyped payload object.
 */
package com.siemens.smarthome.appwidget.Model;

import java.io.Serializable;

//修改devices状态的类
public class UpdateDeviceStatusBody implements Serializable {
    public String clientToken;
    public String id;
    public String type;
    public Object payload;
}
