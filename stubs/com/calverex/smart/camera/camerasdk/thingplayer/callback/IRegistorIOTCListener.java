package com.calverex.smart.camera.camerasdk.thingplayer.callback;

/** Stand-in for the maker camera SDK's render-view type that a player draws into (the callers only cast to it). */
public interface IRegistorIOTCListener {
}
