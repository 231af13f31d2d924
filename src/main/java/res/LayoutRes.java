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
}
