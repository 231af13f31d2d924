/*
 * Holds one public static int id, non-final and so reassignable.
 */
package app.ids;

public abstract class ResourceIdsSingle {
    public static int resourceId = 2130904053;
}
