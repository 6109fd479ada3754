/*
 * Request body made of three ints: enable, id and rangeID.
 */
package com.siemens.smarthome.appwidget.Model;

import java.io.Serializable;

//修改安防状态的类
public class UpdateSecurityConfigBody implements Serializable {
    public int enable;
    public int id;
    public int rangeID;
}
