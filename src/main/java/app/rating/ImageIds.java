/*
 * Holds two mutable static integer image identifiers, ICON and BANNER.
 */
package app.rating;

public abstract class ImageIds {

    public static int ICON = 2131231607;
    public static int BANNER = 2131231608;
}
