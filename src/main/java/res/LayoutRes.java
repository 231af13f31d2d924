package res;

/**
 * Layout resource ids, one static field per layout.
 */
public abstract class LayoutRes {
    public static int activity_local_music = R.layout.activity_local_music;
    public static int item_local_music = R.layout.item_local_music;
}
