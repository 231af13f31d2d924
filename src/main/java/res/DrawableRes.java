/*
 * Copies drawable resource ids from the generated R class into plain static int fields, so other
 * code can refer to drawables through DrawableRes. Each field takes its R.drawable value once,
 * when the class is initialized.
 */
package res;

/**
 * Drawable resource ids, one static field per drawable.
 */
public abstract class DrawableRes {
    public static int bg_1 = R.drawable.bg_1;
    public static int bg_2 = R.drawable.bg_2;
    public static int bg_3 = R.drawable.bg_3;
    public static int bg_4 = R.drawable.bg_4;
    public static int bg_5 = R.drawable.bg_5;
    public static int bg_6 = R.drawable.bg_6;
    public static int ic_style_check = R.drawable.ic_style_check;
    public static int style_bass = R.drawable.style_bass;
    public static int style_lead = R.drawable.style_lead;
    public static int style_loop = R.drawable.style_loop;
    public static int style_bass_lead = R.drawable.style_bass_lead;
    public static int style_drum_loop = R.drawable.style_drum_loop;
    public static int style_bass_lead_drum = R.drawable.style_bass_lead_drum;
    public static int default_music_cover = R.drawable.default_music_cover;
    public static int ic_clear = R.drawable.ic_clear;
    public static int ic_save = R.drawable.ic_save;
    public static int ic_delete = R.drawable.ic_delete;
    public static int ic_share = R.drawable.ic_share;
    /**
     * videoThumbnail is the only field whose name differs from its drawable, video_thumbnail, so a
     * search by resource name has to look at the right-hand side.
     */
    public static int videoThumbnail = R.drawable.video_thumbnail;
}
