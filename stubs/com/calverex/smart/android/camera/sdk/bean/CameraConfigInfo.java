package com.calverex.smart.android.camera.sdk.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in for the maker camera SDK's camera configuration: a world device's {@code camera} entry
 * ({@code {"pickup": bool, "speaker": bool, "talkBackMode": int}}); a device without one has none of these.
 */
public class CameraConfigInfo {
    private final JSONObject camera;

    public CameraConfigInfo(JSONObject camera) {
        this.camera = camera == null ? new JSONObject() : camera;
    }

    /** Whether the camera has a microphone, so its sound can be heard. */
    public boolean isSupportPickup() {
        return camera.getBooleanValue("pickup");
    }

    /** Whether the camera has a speaker, so one can talk through it. */
    public boolean isSupportSpeaker() {
        return camera.getBooleanValue("speaker");
    }

    public int getDefaultTalkBackMode() {
        return camera.getIntValue("talkBackMode");
    }
}
