package res;

/**
 * Layout resource ids, one static field per layout.
 */
public abstract class LayoutRes {
    public static int activityRecodeEdit = R.layout.activity_recode_edit;
    public static int imageshow_layout = R.layout.imageshow_layout;
}
