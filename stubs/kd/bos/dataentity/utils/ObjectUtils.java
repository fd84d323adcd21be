package kd.bos.dataentity.utils;

import java.util.Collection;

/**
 * Stand-in for the host platform: null and emptiness checks.
 */
public final class ObjectUtils {

    private ObjectUtils() {
    }

    public static boolean isEmpty(Object value) {
        return value == null || value instanceof CharSequence && ((CharSequence) value).length() == 0
                || value instanceof Collection && ((Collection<?>) value).isEmpty();
    }
}
