package res;

/**
 * Layout resource ids, one static field per layout.
 */
public abstract class LayoutRes {
    public static int activityRecodeEdit = R.layout.activity_recode_edit;
    public static int imageshow_layout = R.layout.imageshow_layout;
    public static int activityRecordScreenList = R.layout.activity_record_screen_list;
    public static int itemRecordScreen = R.layout.item_record_screen;
    public static int video_preview_layout = R.layout.video_preview_layout;
}
