package storage;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps its recordings: {@code <dir(type)>/<name>}, with dir(type) the app's external
 * files folder for that type (the internal files folder when no external storage is mounted). The
 * microphone recorder and the recording list both use "BeatRecord", the screen recorder and its list
 * "SaiWuQuan". The folder is not created here.
 */
public class PathHelper {

    public static String getPath(Context context, String type, String name) {
        File dir = context.getExternalFilesDir(type);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return new File(dir, name).getPath();
    }
}
