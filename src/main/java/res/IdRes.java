package res;

/**
 * View ids, one static field per id. RecodeEditActivity's names stand for the ids of its layout
 * (the ones its _ViewBinding names).
 */
public abstract class IdRes {
    public static int speedPanel = R.id.music_speed_container;
    public static int beatPanel = R.id.music_beat_container;
    public static int beat1 = R.id.music_beat_0;
    public static int beat2 = R.id.music_beat_1;
    public static int beat3 = R.id.music_beat_2;
    public static int beat4 = R.id.music_beat_3;
    public static int beat5 = R.id.music_beat_4;
    public static int cycleLoop = R.id.music_beat_cycle_0;
    public static int cycleOnce = R.id.music_beat_cycle_2;
    public static int volumeBar = R.id.music_beat_volume;
    public static int channelBar = R.id.music_beat_channel;
    public static int extraOption = R.id.music_beat_top;
    public static int backButton = R.id.backButton;
    public static int saveButton = R.id.saveButton;
    public static int speedDownButton = R.id.speedDownButton;
    public static int speedUpButton = R.id.speedUpButton;
    public static int pitchDownButton = R.id.pitchDownButton;
    public static int pitchUpButton = R.id.pitchUpButton;
    public static int speedText = R.id.speedText;
    public static int pitchText = R.id.pitchText;
    public static int view_pager = R.id.view_pager;
    public static int recordList = R.id.recordList;
    public static int loadingLayout = R.id.loadingLayout;
    public static int itemThumbnail = R.id.itemThumbnail;
    public static int itemDeleteButton = R.id.itemDeleteButton;
    public static int itemName = R.id.itemName;
    public static int itemDuration = R.id.itemDuration;
    public static int itemTime = R.id.itemTime;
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
