package res;

/**
 * String resource ids, one static field per string.
 */
public abstract class StringRes {
    public static int loading_title = R.string.loading_title;
}
