package res;

/**
 * Raw resource ids, one static field per sound.
 */
public abstract class RawRes {
    public static int default_sound = R.raw.default_sound;
}
