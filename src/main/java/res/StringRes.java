/*
 * Copies string resource ids from the generated R class into static int fields. noRecordings is
 * the one camelCase entry.
 */
package res;

/**
 * String resource ids, one static field per string.
 */
public abstract class StringRes {
    public static int loading_title = R.string.loading_title;
    public static int noRecordings = R.string.noRecordings;
    public static int share_result_message = R.string.share_result_message;
    public static int dialog_ok = R.string.dialog_ok;
    public static int video_saved = R.string.video_saved;
    public static int error_message = R.string.error_message;
}
