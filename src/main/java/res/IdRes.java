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
}
