package com.calverex.smart.android.ble.api;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the maker SDK's BLE scan setting. */
public class LeScanSetting {
    private long timeout;
    private final List<ScanType> scanTypes = new ArrayList<>();

    public static class Builder {
        private final LeScanSetting setting = new LeScanSetting();

        public Builder setTimeout(long timeout) {
            setting.timeout = timeout;
            return this;
        }

        public Builder addScanType(ScanType type) {
            setting.scanTypes.add(type);
            return this;
        }

        public LeScanSetting build() {
            return setting;
        }
    }
}
