/*
 * Response wrapper with a code, a message and a list of strings as its body. It is a different
 * class from ConfigInfo.SensorInfo, the type that Session caches.
 */
package com.siemens.smarthome.appwidget.Model;

import java.io.Serializable;
import java.util.List;

//获取sensor的主体信息
public class SensorInfo implements Serializable {
    public String code;
    public String message;
    public List<String> body;

    @Override
    public String toString() {
        return "SensorInfo{" +
                "code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", body=" + body +
                '}';
    }
}
