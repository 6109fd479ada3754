package com.calverex.smart.camera.middleware.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.calverex.smart.camera.camerasdk.thingplayer.callback.IRegistorIOTCListener;

/**
 * Stand-in for the maker camera SDK's video view: a frame that makes, on createVideoView, the render view a camera or
 * a cloud player draws into (black: the placeholder devices send no frames), turned by the rotate angle.
 */
public class ThingCameraView extends FrameLayout {
    private AbsVideoViewCallback callback;
    private RenderView renderView;
    private int rotateAngle;

    public ThingCameraView(Context context) {
        super(context);
    }

    public ThingCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewCallback(AbsVideoViewCallback callback) {
        this.callback = callback;
    }

    /** Makes the render view for the device's stream and tells the callback. */
    public void createVideoView(String devId) {
        removeAllViews();
        renderView = new RenderView(getContext());
        renderView.setBackgroundColor(Color.BLACK);
        renderView.setContentDescription(devId);
        renderView.setRotation(rotateAngle);
        addView(renderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (callback != null) {
            callback.onCreated(renderView);
        }
    }

    /** The render view made by createVideoView, or null before it. */
    public Object createdView() {
        return renderView;
    }

    public void setRotateAngle(int angle) {
        rotateAngle = angle;
        if (renderView != null) {
            renderView.setRotation(angle);
        }
    }

    /** The render view draws nothing of its own, so there is no drawing to resume. */
    public void onResume() {
    }

    /** The render view draws nothing of its own, so there is no drawing to pause. */
    public void onPause() {
    }

    static class RenderView extends View implements IRegistorIOTCListener {
        RenderView(Context context) {
            super(context);
        }
    }
}
