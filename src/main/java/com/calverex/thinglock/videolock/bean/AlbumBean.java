package com.calverex.thinglock.videolock.bean;

import java.util.List;

/**
 * The pictures and videos the lock has stored in the cloud.
 */
public class AlbumBean {
    public List<FileBucketInfoBean> fileList;
}
