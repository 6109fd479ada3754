package com.calverex.thinglock.videolock.bean;

/**
 * Where the cloud stores a picture the lock took and, for a video message, its video: bucket, path and the key the
 * file is encrypted with.
 */
public class FileBucketInfoBean {
    public String bucket;
    public String filePath;
    public String fileKey;
    public String mediaBucket;
    public String mediaPath;
    public String mediaKey;
}
