/*
 * Serializable body whose only field is the client token.
 */
package com.siemens.smarthome.appwidget.Model;

import java.io.Serializable;

//清除报警的类
public class ClearAlarmBody implements Serializable {
    public String clientToken;
}
