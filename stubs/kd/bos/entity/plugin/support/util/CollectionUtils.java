package kd.bos.entity.plugin.support.util;

import java.util.Collection;

/**
 * Stand-in for the host platform: collection checks.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
