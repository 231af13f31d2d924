package app.rating;

/**
 * When RateAppActivity asks for a rating. 0 or false disables each way.
 */
public class RatingConfig {

    public static RatingConfig current = new RatingConfig();

    /** The prompter may use the back press on a rate screen to ask. */
    public boolean rateOnBackPressed = false;

    /** From this launch count on, the first rate screen of a process asks. */
    public int rateAfterLaunches = 3;

    /** On a return to the foreground the screen in front asks with a chance of 1 in this. */
    public int rateForegroundChance = 4;
}
