/*
 * Package-private static accessor that returns the SetConstants.DEFAULT_SET field on every call.
 */
package app.util;

import java.util.Set;

abstract class Sets extends SetHolderBase
{
    public static Set getSet()
    {
        return SetConstants.DEFAULT_SET;
    }
}
