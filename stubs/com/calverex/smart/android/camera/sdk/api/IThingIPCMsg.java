package com.calverex.smart.android.camera.sdk.api;

import com.calverex.smart.camera.ipccamerasdk.msgvideo.IThingCloudVideo;

/** Stand-in for the maker camera SDK's message part: players of cloud video messages. */
public interface IThingIPCMsg {
    IThingCloudVideo createVideoMessagePlayer();
}
