package com.calverex.smart.sdk.optimus.lock.bean;

import java.util.Map;

/**
 * A signed upload: where to PUT the file, with which headers, and the key the cloud stores it under.
 */
public class StorageSign3 {
    public String url;
    public Map<String, String> headers;
    public String cloudKey;
}
