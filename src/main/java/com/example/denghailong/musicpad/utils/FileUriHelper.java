package com.example.denghailong.musicpad.utils;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/** content:// Uris for the app's recordings, through the app's one FileProvider. */
public class FileUriHelper {

    public static final String AUTHORITY = "com.example.lauchpad.fileprovider";

    /** The file's Uri, or null when the file lies outside the provider's folders. */
    public static Uri getUri(Context context, File file) {
        try {
            return FileProvider.getUriForFile(context.getApplicationContext(), AUTHORITY, file);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
