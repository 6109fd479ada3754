package com.calverex.smart.android.device.bean;

/** Stand-in for the maker SDK's dp schema entry: a world device's {@code schema} item {id, code, type}. */
public class SchemaBean {
    public String id;
    public String code;
    public String type;

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }
}
