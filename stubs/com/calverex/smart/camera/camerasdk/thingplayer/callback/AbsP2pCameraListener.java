package com.calverex.smart.camera.camerasdk.thingplayer.callback;

import java.nio.ByteBuffer;

/** Stand-in for the maker camera SDK's session listener: each report is empty until a caller overrides it. */
public abstract class AbsP2pCameraListener {
    public void onReceiveSpeakerEchoData(ByteBuffer pcm, int sampleRate) {
    }

    /** sessionStatus 0 is a live session; a negative one is the error that ended or refused it. */
    public void onSessionStatusChanged(Object camera, int sessionId, int sessionStatus) {
    }

    public void receiveFrameDataForMediaCodec(int codec, byte[] frame, int width, int height, byte[] info, boolean keyFrame, int rotation) {
    }
}
