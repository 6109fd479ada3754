package com.calverex.smart.android.camera.sdk.bean;

/** Stand-in for the maker camera SDK's snapshot settings: where the picture goes and its rotation. */
public class IPCSnapshotConfig {
    private int rotateMode;
    private String fileName;
    private String dictionary;

    public int getRotateMode() {
        return rotateMode;
    }

    public void setRotateMode(int rotateMode) {
        this.rotateMode = rotateMode;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /** The folder the picture is written to (the SDK's name for it). */
    public String getDictionary() {
        return dictionary;
    }

    public void setDictionary(String dictionary) {
        this.dictionary = dictionary;
    }
}
