/*
 * A static null-safe emptiness check for any Collection; the private constructor blocks instances.
 */
package com.lorvirio.alarmmobile.android.util;

import java.util.Collection;

/**
 * Helpers for collections.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
