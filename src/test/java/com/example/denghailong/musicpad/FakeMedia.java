package com.example.denghailong.musicpad;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * A MediaStore ("media") for tests, in place of Robolectric's own (which refuses a _data column on
 * insert): queries answer {@link #rows} (title, artist, _data, _size), the last answer is kept in
 * {@link #lastQuery}, inserts are kept in {@link #inserts}.
 */
public class FakeMedia extends ContentProvider {

    static final List<Object[]> rows = new ArrayList<>();
    static final List<ContentValues> inserts = new ArrayList<>();
    static Cursor lastQuery;

    static void install() {
        rows.clear();
        inserts.clear();
        Robolectric.buildContentProvider(FakeMedia.class).create("media");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        MatrixCursor c = new MatrixCursor(new String[]{"title", "artist", "_data", "_size"});
        for (Object[] row : rows) {
            c.addRow(row);
        }
        lastQuery = c;
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        values.put("uri", uri.toString());
        inserts.add(values);
        return Uri.withAppendedPath(uri, String.valueOf(inserts.size()));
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
