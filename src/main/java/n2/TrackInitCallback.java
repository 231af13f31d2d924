package n2;

/**
 * Initialization callback the trackers take in init(Context, TrackInitCallback); no tracker invokes it.
 */
public class TrackInitCallback {
}
