package com.calverex.smart.android.device.bean;

/** Stand-in for the maker SDK's firmware entry: a world device's {@code upgrades} item. */
public class UpgradeInfoBean {
    public int type;
    public String typeDesc;
    public String currentVersion;
    public String version;
    public int upgradeStatus;

    public String getTypeDesc() {
        return typeDesc;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public String getVersion() {
        return version;
    }

    public int getUpgradeStatus() {
        return upgradeStatus;
    }

    @Override
    public String toString() {
        return "UpgradeInfoBean{" + typeDesc + " " + currentVersion + " -> " + version + ", status " + upgradeStatus + "}";
    }
}
