/*
 * A Robolectric content provider registered under MediaStore's authority. It answers every query
 * with the rows in the static audio list and records each delete's first selection argument.
 * install must run before the code under test, because it clears both lists and registers the
 * provider. addAudio then appends rows whose order must match the cursor columns built in query.
 */
package com.telrelia.liteforbiugo;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's media store: the audio tracks a device holds, and the rows deleted from it.
 */
public class DeviceMediaStore extends ContentProvider {
    public static final List<Object[]> audio = new ArrayList<>();
    public static final List<String> deleted = new ArrayList<>();

    public static void install() {
        audio.clear();
        deleted.clear();
        Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
    }

    /**
     * A track: its file, length in milliseconds and album.
     */
    public static void addAudio(String path, int durationMs, String album) {
        // Row order is duration, path, file name, album and album id; the id counts from 1, so the
        // third track gets 3L.
        audio.add(new Object[]{durationMs, path, new java.io.File(path).getName(), album, audio.size() + 1L});
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The projection, selection and sort order are ignored, so every query gets all five
        // columns and all rows.
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID});
        for (Object[] row : audio) {
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Only the first selection argument is kept, and the count returned is always 1.
        deleted.add(selectionArgs[0]);
        return 1;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
