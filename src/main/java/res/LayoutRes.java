/*
 * Copies layout resource ids from the generated R class into static int fields. Most fields keep
 * the layout's snake_case name, but a few use camelCase.
 */
package res;

/**
 * Layout resource ids, one static field per layout.
 */
public abstract class LayoutRes {
    public static int activity_ali_pay = R.layout.activity_ali_pay;
    public static int activity_music_style_list = R.layout.activity_music_style_list;
    public static int item_music_style = R.layout.item_music_style;
    public static int activity_local_music = R.layout.activity_local_music;
    public static int item_local_music = R.layout.item_local_music;
    /**
     * activityRecodeEdit maps to activity_recode_edit, and the two RecordScreen fields map to the
     * record_screen layouts.
     */
    public static int activityRecodeEdit = R.layout.activity_recode_edit;
    public static int imageshow_layout = R.layout.imageshow_layout;
    public static int activityRecordScreenList = R.layout.activity_record_screen_list;
    public static int itemRecordScreen = R.layout.item_record_screen;
    public static int video_preview_layout = R.layout.video_preview_layout;
}
