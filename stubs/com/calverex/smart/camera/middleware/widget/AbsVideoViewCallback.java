package com.calverex.smart.camera.middleware.widget;

/** Stand-in for the maker camera SDK's video-view callback: told when the render view is created. */
public class AbsVideoViewCallback {
    public void onCreated(Object view) {
    }
}
