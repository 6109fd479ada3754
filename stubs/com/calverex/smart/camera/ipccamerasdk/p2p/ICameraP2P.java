package com.calverex.smart.camera.ipccamerasdk.p2p;

/** Stand-in for the maker camera SDK's P2P camera type; only its play mode is used. */
public interface ICameraP2P {
    /** The stream a snapshot is taken from: the stand-in has the live one only. */
    enum PLAYMODE {
        LIVE
    }
}
