/*
 * Has no fields, so Gson would write an instance as {}.
 */
package com.siemens.smarthome.appwidget.Model;

import java.io.Serializable;

public class UpdateWidgetsConfigBody implements Serializable {
}
