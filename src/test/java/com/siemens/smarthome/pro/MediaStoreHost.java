/*
 * Stands in for the media store under Robolectric: register binds this provider to the MediaStore
 * authority, so the app's inserts and openFile calls land here. Each insert maps a new row Uri to
 * a file under the app's files folder, and the app then writes its bytes into that file through
 * openFile. Tests read the static FILES map to find what was saved. Query, getType, delete and
 * update answer with null or zero.
 */
package com.siemens.smarthome.pro;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

/** The host's media store: takes what the app inserts into MediaStore and keeps the bytes it writes. */
public class MediaStoreHost extends ContentProvider {
    /**
     * Shared by every test in the process and kept in insert order, so the first value is the
     * first thing the app saved.
     */
    public static final Map<Uri, File> FILES = new LinkedHashMap<>();

    public static void register() {
        // Cleared on each register, so a test sees only its own inserts and row ids start again at
        // 1.
        FILES.clear();
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(MediaStoreHost.class).create(info);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri row = ContentUris.withAppendedId(uri, FILES.size() + 1);
        // RELATIVE_PATH "Movies" and DISPLAY_NAME "video_1.mp4" give
        // <files>/media/Movies/video_1.mp4; a missing value is concatenated as the text "null".
        File file = new File(getContext().getFilesDir(), "media/" + values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH)
                + "/" + values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        // Folders are made now, so opening the file for writing later can create it.
        file.getParentFile().mkdirs();
        FILES.put(row, file);
        System.out.println("MediaStore insert " + row + " " + values);
        return row;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(FILES.get(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
