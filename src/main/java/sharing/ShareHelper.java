package sharing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Sends one file to another app: a chooser over ACTION_SEND that may read the content:// Uri. */
public class ShareHelper {

    public static void share(Context context, Uri uri, String title) {
        String type = context.getContentResolver().getType(uri);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type == null ? "*/*" : type);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, title);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
