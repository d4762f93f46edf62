/*
 * Contract exposing an item's integer id, display name and integer status.
 */
package com.lorvirio.alarmmobile.android.util;

public interface MultiStateItem {

    int getItemId();

    String getItemName();

    int getItemStatus();
}
