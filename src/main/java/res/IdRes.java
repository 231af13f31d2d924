package res;

/**
 * View id resources, one static field per id.
 */
public abstract class IdRes {
    public static int local_music_back = R.id.local_music_back;
    public static int local_music_confirm = R.id.local_music_confirm;
    public static int local_music_list = R.id.local_music_list;
    public static int music_item_artist = R.id.music_item_artist;
    public static int music_item_check = R.id.music_item_check;
    public static int music_item_cover = R.id.music_item_cover;
    public static int music_item_info = R.id.music_item_info;
    public static int music_item_title = R.id.music_item_title;
}
