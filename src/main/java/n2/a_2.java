package n2;

/**
 * Initialization callback the trackers take in init(Context, a_2); no tracker invokes it.
 */
public class a_2 {
}
