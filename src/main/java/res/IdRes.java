package res;

/**
 * View ids, one static field per id.
 */
public abstract class IdRes {
    public static int button_one = R.id.button_one;
    public static int button_two = R.id.button_two;
    public static int button_three = R.id.button_three;
    public static int qr_image = R.id.qr_image;
    public static int pay_container = R.id.pay_container;
    public static int pay_label = R.id.pay_label;
    public static int strike_price_1 = R.id.strike_price_1;
    public static int strike_price_2 = R.id.strike_price_2;
    public static int strike_price_3 = R.id.strike_price_3;
    public static int style_list = R.id.style_list;
    public static int style_hint_layout = R.id.style_hint_layout;
    public static int style_item_icon = R.id.style_item_icon;
    public static int style_item_name = R.id.style_item_name;
    public static int style_item_badge = R.id.style_item_badge;
    public static int local_music_back = R.id.local_music_back;
    public static int local_music_confirm = R.id.local_music_confirm;
    public static int local_music_list = R.id.local_music_list;
    public static int music_item_artist = R.id.music_item_artist;
    public static int music_item_check = R.id.music_item_check;
    public static int music_item_cover = R.id.music_item_cover;
    public static int music_item_info = R.id.music_item_info;
    public static int music_item_title = R.id.music_item_title;
}
