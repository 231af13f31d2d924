/*
 * Holds three consecutive public static int ids, each non-final and reassignable.
 */
package app.ids;

public abstract class ResourceIdsTriple {
    public static int firstId = 2131099812;
    public static int secondId = 2131099813;
    public static int thirdId = 2131099814;
}
