/*
 * Static null-safe emptiness check for a List: true for null or no elements.
 */
package com.lorvirio.alarmmobile.android.util;

import java.util.List;

/**
 * Helpers for lists.
 */
public final class ListUtils {

    private ListUtils() {
    }

    public static boolean isNullOrEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
