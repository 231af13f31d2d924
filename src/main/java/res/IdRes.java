/*
 * Copies view ids from the generated R class into static int fields, so layouts can be wired up
 * through IdRes. Most fields share their id's name. Some use a camelCase name for a differently
 * named id, so look at the right-hand side before searching layouts for an id. Each value is read
 * once, when the class is initialized.
 */
package res;

/**
 * View ids, one static field per id.
 */
public abstract class IdRes {
    /**
     * The three buttons, the QR image and the pay views sit next to the strike prices, whose
     * suffixes run 1 to 3.
     */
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
    /**
     * speedPanel and beatPanel are the containers of the music_speed and music_beat views that
     * follow.
     */
    public static int speedPanel = R.id.music_speed_container;
    public static int beatPanel = R.id.music_beat_container;
    /**
     * The beat fields count from 1 while their ids count from 0: beat1 is music_beat_0 and beat5
     * is music_beat_4.
     */
    public static int beat1 = R.id.music_beat_0;
    public static int beat2 = R.id.music_beat_1;
    public static int beat3 = R.id.music_beat_2;
    public static int beat4 = R.id.music_beat_3;
    public static int beat5 = R.id.music_beat_4;
    /**
     * cycleLoop maps to music_beat_cycle_0 and cycleOnce to music_beat_cycle_2, so the id suffix
     * does not follow the order of the fields.
     */
    public static int cycleLoop = R.id.music_beat_cycle_0;
    public static int cycleOnce = R.id.music_beat_cycle_2;
    /**
     * volumeBar, channelBar and extraOption all point into the music_beat id group, even though
     * their names do not say so.
     */
    public static int volumeBar = R.id.music_beat_volume;
    public static int channelBar = R.id.music_beat_channel;
    public static int extraOption = R.id.music_beat_top;
    /**
     * The edit-screen controls keep the same camelCase names as their ids.
     */
    public static int backButton = R.id.backButton;
    public static int saveButton = R.id.saveButton;
    public static int speedDownButton = R.id.speedDownButton;
    public static int speedUpButton = R.id.speedUpButton;
    public static int pitchDownButton = R.id.pitchDownButton;
    public static int pitchUpButton = R.id.pitchUpButton;
    public static int speedText = R.id.speedText;
    public static int pitchText = R.id.pitchText;
    public static int view_pager = R.id.view_pager;
    /**
     * These ids belong to the recording list and its rows. The item* ids are looked up inside each
     * row's view.
     */
    public static int recordList = R.id.recordList;
    public static int loadingLayout = R.id.loadingLayout;
    public static int itemThumbnail = R.id.itemThumbnail;
    public static int itemDeleteButton = R.id.itemDeleteButton;
    public static int itemName = R.id.itemName;
    public static int itemDuration = R.id.itemDuration;
    public static int itemTime = R.id.itemTime;
    /**
     * These ids belong to the preview screen, with its toolbar, save, delete and share buttons and
     * its video view.
     */
    public static int preview_toolbar = R.id.preview_toolbar;
    public static int btn_save = R.id.btn_save;
    public static int btn_delete = R.id.btn_delete;
    public static int btn_share = R.id.btn_share;
    public static int video_view = R.id.video_view;
    public static int control_layout = R.id.control_layout;
    public static int cover_image = R.id.cover_image;
    public static int top_bar = R.id.top_bar;
    public static int hint_left = R.id.hint_left;
    public static int hint_right = R.id.hint_right;
}
