package com.calverex.smart.android.base;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the maker SDK's cloud request: API name, version and post data. */
public class ApiParams {
    public final String api;
    public final String version;
    public final Map<String, Object> postData = new LinkedHashMap<>();
    public boolean sessionRequire;

    public ApiParams(String api, String version) {
        this.api = api;
        this.version = version;
    }

    public void putPostData(String key, Object value) {
        postData.put(key, value);
    }

    public void setPostData(Map<String, Object> data) {
        postData.putAll(data);
    }

    public void setSessionRequire(boolean sessionRequire) {
        this.sessionRequire = sessionRequire;
    }
}
