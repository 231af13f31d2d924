/*
 * True only for a non-null list with at least one element.
 */
package helper;

import java.util.List;

public final class ListUtils {

    private ListUtils() {
    }

    public static boolean isNotEmpty(List<?> list) {
        return list != null && !list.isEmpty();
    }
}
