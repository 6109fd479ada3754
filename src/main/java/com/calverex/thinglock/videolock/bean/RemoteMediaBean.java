package com.calverex.thinglock.videolock.bean;

/**
 * Signed URLs of a stored picture and its video, with their encryption keys.
 */
public class RemoteMediaBean {
    public String fileUrl;
    public String fileKey;
    public String mediaUrl;
    public String mediaKey;
}
